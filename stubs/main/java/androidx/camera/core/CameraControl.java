/*
 * Stand-in for androidx.camera.core.CameraControl (CameraX, not served by the registry): the
 * controls of a bound camera. A value the camera cannot take is ignored.
 */
package androidx.camera.core;

public interface CameraControl {
    /**
     * These return void here; CameraX returns a ListenableFuture for all three.
     */
    void enableTorch(boolean torch);

    void setZoomRatio(float ratio);

    void setExposureCompensationIndex(int value);
}
