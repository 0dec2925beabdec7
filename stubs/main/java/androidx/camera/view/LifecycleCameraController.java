/*
 * Stand-in for androidx.camera.view.LifecycleCameraController (CameraX, not served by the
 * registry): binds the stand-in camera (CameraController) to a lifecycle owner.
 */
package androidx.camera.view;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

public final class LifecycleCameraController extends CameraController {
    public LifecycleCameraController(Context context) {
        super(context);
    }

    public void bindToLifecycle(LifecycleOwner lifecycleOwner) {
        bind(lifecycleOwner);
    }

    public void unbind() {
        unbindCamera();
    }
}
