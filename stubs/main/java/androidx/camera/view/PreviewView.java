/*
 * Stand-in for androidx.camera.view.PreviewView (CameraX, not served by the registry): a plain
 * FrameLayout that shows nothing. It keeps its scale type and the controller it shows, and gives
 * the transform from its own pixels to the controller's camera frames, on the main thread only.
 */
package androidx.camera.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Looper;
import android.util.Size;
import android.widget.FrameLayout;

import androidx.camera.view.transform.OutputTransform;

public class PreviewView extends FrameLayout {
    public enum ScaleType {
        FILL_START,
        FILL_CENTER,
        FILL_END,
        FIT_START,
        FIT_CENTER,
        FIT_END
    }

    private ScaleType scaleType = ScaleType.FILL_CENTER;
    private CameraController controller;

    public PreviewView(Context context) {
        super(context);
    }

    public void setScaleType(ScaleType scaleType) {
        this.scaleType = scaleType;
    }

    public ScaleType getScaleType() {
        return scaleType;
    }

    public void setController(CameraController controller) {
        this.controller = controller;
    }

    /**
     * Maps the normalised frame (-1..1 on both axes) to this view's pixels, the frame being scaled
     * and placed as the scale type says. Throws off the main thread. Null until the view and the
     * camera's frames have a size.
     */
    public OutputTransform getOutputTransform() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("Not in application's main thread");
        }
        Size frame = controller == null ? null : controller.frameSize;
        if (frame == null || getWidth() == 0 || getHeight() == 0) {
            return null;
        }
        float sx = (float) getWidth() / frame.getWidth();
        float sy = (float) getHeight() / frame.getHeight();
        boolean fill = scaleType.ordinal() <= ScaleType.FILL_END.ordinal();
        float scale = fill ? Math.max(sx, sy) : Math.min(sx, sy);
        float w = frame.getWidth() * scale;
        float h = frame.getHeight() * scale;
        // START places the frame at the top left, CENTER in the middle and END at the bottom right.
        float place = (scaleType.ordinal() % 3) / 2f;
        float left = (getWidth() - w) * place;
        float top = (getHeight() - h) * place;
        Matrix matrix = new Matrix();
        matrix.setRectToRect(new RectF(-1, -1, 1, 1), new RectF(left, top, left + w, top + h), Matrix.ScaleToFit.FILL);
        return new OutputTransform(matrix);
    }
}
