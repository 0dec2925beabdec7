/*
 * Stand-in for androidx.camera.view.transform.OutputTransform (CameraX, not served by the
 * registry): the matrix from the normalised frame (-1..1) to an output's pixels.
 */
package androidx.camera.view.transform;

import android.graphics.Matrix;

public final class OutputTransform {
    final Matrix matrix;

    public OutputTransform(Matrix matrix) {
        this.matrix = matrix;
    }
}
