/*
 * Declares the camera operations behind the CameraX preview: preview and overlay views, zoom,
 * focus, torch, exposure, resolution, scale type, camera position, preview state and lifecycle.
 * Most types in the signatures are CDCamera enums or Android and CameraX types.
 */
package com.quasavex;

import android.util.Size;
import android.view.View;

import androidx.camera.view.PreviewView;

import java.util.ArrayList;
import java.util.List;

/**
 * Camera control interface used with the CameraX preview.
 */
interface CameraControl {

    View getPreviewView();
    void setEnabled(boolean enable);
    void release();
    void setZoomRatio2(float ratio);
    void setCameraPosition2(CDCamera.CDPosition posToSet);
    List<String> getDeviceNames();
    CDCamera.CDPosition getCameraPosition();
    void setZoom(float level);

    void resetZoom();

    float getZoomLevel();

    float[] getZoomLimits();

    void setAutoFocus(boolean enabled);

    void setExposureCompensation2(int index);

    void setTorchEnabled(boolean enabled);

    boolean isTorchOn();

    ArrayList<String> getSupportedOptions();

    List<Size> getSupportedSizes();

    void setScaleType2(PreviewView.ScaleType scaleType);

    void setResolution2(CDCamera.CDResolution resToSet);

    CDCamera.CDResolution getResolution();

    /**
     * Returns a boolean, unlike setTorch2 and setResolution2, so callers can check the result of a
     * focus-mode change.
     */
    boolean setFocusMode2(CDCamera.CDFocus value);

    void setTorch2(CDCamera.CDTorch torchEnabled);

    CDCamera.CDTorch getTorch();

    PreviewView.ScaleType getScaleType2();

    int[] getPreviewDimensions();

    boolean isFocusModeSupported(CDCamera.CDFocus focusMode);

    void startPreview2();

    long getTimestamp();

    Size getCaptureSize();

    String getStatusText();

    long[] getExposureTimes();

    View getOverlayView();

    boolean isRunning();

    CDCamera.CDFocus getFocusMode2();

    float [] getCropRegion();

    int getRotation2();

    /**
     * Returns a boolean, unlike setZoom, so callers can tell whether the zoom value was applied.
     */
    boolean trySetZoom(float valueToSet);

    void unbind();
}
