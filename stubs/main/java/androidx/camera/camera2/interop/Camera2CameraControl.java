/*
 * Stand-in for androidx.camera.camera2.interop.Camera2CameraControl (CameraX, not served by the
 * registry): the camera2 capture request values set on a CameraX camera. Each set replaces the
 * previous options.
 */
package androidx.camera.camera2.interop;

import androidx.camera.core.CameraControl;

import java.util.Map;
import java.util.WeakHashMap;

public final class Camera2CameraControl {
    private static final Map<CameraControl, Camera2CameraControl> controls = new WeakHashMap<>();

    private CaptureRequestOptions options = new CaptureRequestOptions.Builder().build();

    private Camera2CameraControl() {
    }

    public static synchronized Camera2CameraControl from(CameraControl cameraControl) {
        Camera2CameraControl control = controls.get(cameraControl);
        if (control == null) {
            control = new Camera2CameraControl();
            controls.put(cameraControl, control);
        }
        return control;
    }

    /**
     * This returns nothing in the stub, unlike CameraX, which returns a ListenableFuture.
     */
    public void setCaptureRequestOptions(CaptureRequestOptions options) {
        this.options = options;
    }

    public CaptureRequestOptions getCaptureRequestOptions() {
        return options;
    }
}
