/*
 * Stand-in for androidx.camera.view.transform.OutputTransform (CameraX, not served by the
 * registry): the matrix from the normalised frame (-1..1) to an output's pixels.
 */
package androidx.camera.view.transform;

import android.graphics.Matrix;
import android.util.Size;

public final class OutputTransform {
    final Matrix matrix;
    private final Size viewPortSize;

    public OutputTransform(Matrix matrix, Size viewPortSize) {
        this.matrix = matrix;
        this.viewPortSize = viewPortSize;
    }

    public Matrix getMatrix() {
        return new Matrix(matrix);
    }

    public Size getViewPortSize() {
        return viewPortSize;
    }
}
