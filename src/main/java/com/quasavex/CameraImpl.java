/*
 * Declares the operations every camera backend provides, so that CDCamera can drive any backend
 * the same way. These cover opening, starting, preview and release, the camera views, and reading
 * and setting position, torch, focus, zoom, exposure, sensitivity boost and resolution.
 */
package com.quasavex;

import android.util.Size;
import android.view.View;

import androidx.camera.view.PreviewView;

import com.quasavex.CDCamera.CDFocus;
import com.quasavex.CDCamera.CDPosition;
import com.quasavex.CDCamera.CDResolution;
import com.quasavex.CDCamera.CDTorch;

import java.util.ArrayList;
import java.util.List;

/**
 * A camera backend of CDCamera (CDCamera1, CDCamera2, CameraXController). CDCamera holds the
 * current one in cameraImpl and forwards its public API to it.
 */
interface CameraImpl
{
    /**
     * The flag lets a caller choose whether the call blocks until the work is done.
     */
    void stopCameraPreview(boolean synchronous);
    void releaseCamera(boolean synchronous);
    void refresh();
    /**
     * Takes no argument, so the backend applies a value from its own state; the matching getters
     * report the current value and the list of choices.
     */
    void setSensitivityBoost();
    String getSensitivityBoostValue();
    CDPosition getPosition();
    CDTorch getTorch();
    CDResolution getDecoderResolution();
    CDFocus getFocus();
    List<String> getCameraIds();
    void setScaleType(PreviewView.ScaleType scaleType);
    int getDisplayOrientation();
    List<Size> getSupportedPreviewSizes();
    float[] getFixedFocusRange();
    Size getPreviewSize();
    float[] getZoomRange();
    ArrayList<String> getSensitivityBoostValues();
    int[] getExposureCompensationRange();
    /**
     * Takes no argument, like setSensitivityBoost, so the compensation comes from state the
     * backend reads itself.
     */
    void setExposureCompensation();
    boolean supportsFixedFocus(float focusValue);
    float getZoom();
    void setFixedFocusRange(float focusValue);
    void setZoom(float zoom);
    PreviewView.ScaleType getScaleType();
    long getExposureTime();
    void startCamera();
    View startCameraPreview();
    long[] getExposureTimeRange();
    /**
     * Returns whether the camera could be opened.
     */
    boolean openCamera();
    void setPosition(CDPosition position);
    boolean hasTorch();
    void setTorch(CDTorch torch);
    boolean isFocusSupported(CDFocus focus);
    /**
     * Unlike setTorch, this reports success with a boolean.
     */
    boolean setFocus(CDFocus focus);
    void setDecoderResolution(CDResolution resolution);
    void setVideoCapturing(boolean isCapturing);
    View getCameraView();
    /**
     * Selects a camera by index, while getCameraIds lists the cameras as strings.
     */
    void setCamera(int cameraIndex);
}
