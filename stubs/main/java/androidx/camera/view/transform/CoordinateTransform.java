/*
 * Stand-in for androidx.camera.view.transform.CoordinateTransform (CameraX, not served by the
 * registry): maps coordinates of one output (source) to another (target) through the normalised
 * frame both transforms describe. Both map methods work in place.
 */
package androidx.camera.view.transform;

import android.graphics.Matrix;
import android.graphics.RectF;

public final class CoordinateTransform {
    private final Matrix matrix = new Matrix();

    public CoordinateTransform(OutputTransform source, OutputTransform target) {
        source.matrix.invert(matrix);
        matrix.postConcat(target.matrix);
    }

    public void mapRect(RectF rect) {
        matrix.mapRect(rect);
    }

    public void mapPoints(float[] points) {
        matrix.mapPoints(points);
    }
}
