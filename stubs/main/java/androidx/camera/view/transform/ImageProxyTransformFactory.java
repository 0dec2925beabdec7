/*
 * Stand-in for androidx.camera.view.transform.ImageProxyTransformFactory (CameraX, not served by
 * the registry): the transform of an analysis frame, whose whole area is the normalised frame. The
 * stand-in's frames are never rotated.
 */
package androidx.camera.view.transform;

import android.graphics.Matrix;
import android.graphics.RectF;

import androidx.camera.core.ImageProxy;

public final class ImageProxyTransformFactory {
    public OutputTransform getOutputTransform(ImageProxy imageProxy) {
        Matrix matrix = new Matrix();
        matrix.setRectToRect(new RectF(-1, -1, 1, 1), new RectF(0, 0, imageProxy.getWidth(), imageProxy.getHeight()), Matrix.ScaleToFit.FILL);
        return new OutputTransform(matrix);
    }
}
