/*
 * Stand-in for androidx.camera.core.ExposureState (CameraX, not served by the registry).
 */
package androidx.camera.core;

public interface ExposureState {
    int getExposureCompensationIndex();
}
