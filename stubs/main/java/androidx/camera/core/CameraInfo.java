/*
 * Stand-in for androidx.camera.core.CameraInfo (CameraX, not served by the registry): the state of
 * a bound camera.
 */
package androidx.camera.core;

import androidx.lifecycle.LiveData;

public interface CameraInfo {
    boolean hasFlashUnit();

    LiveData<ZoomState> getZoomState();

    LiveData<Integer> getTorchState();

    ExposureState getExposureState();
}
