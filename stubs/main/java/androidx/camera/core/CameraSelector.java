/*
 * Stand-in for androidx.camera.core.CameraSelector (CameraX, not served by the registry): the
 * back or front camera, by the camera2 lens facing.
 */
package androidx.camera.core;

import android.hardware.camera2.CameraCharacteristics;

public final class CameraSelector {
    public static final CameraSelector DEFAULT_BACK_CAMERA = new CameraSelector(CameraCharacteristics.LENS_FACING_BACK);
    public static final CameraSelector DEFAULT_FRONT_CAMERA = new CameraSelector(CameraCharacteristics.LENS_FACING_FRONT);

    private final int lensFacing;

    private CameraSelector(int lensFacing) {
        this.lensFacing = lensFacing;
    }

    public Integer getLensFacing() {
        return lensFacing;
    }
}
