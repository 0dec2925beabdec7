/*
 * Stand-in for androidx.camera.core.ExposureState (CameraX, not served by the registry).
 */
package androidx.camera.core;

import android.util.Range;

public interface ExposureState {
    int getExposureCompensationIndex();

    Range<Integer> getExposureCompensationRange();

    boolean isExposureCompensationSupported();
}
