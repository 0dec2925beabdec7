/*
 * Stand-in for androidx.camera.core.ZoomState (CameraX, not served by the registry).
 */
package androidx.camera.core;

public interface ZoomState {
    float getZoomRatio();

    float getMinZoomRatio();

    float getMaxZoomRatio();
}
