/*
 * Drives a camera through the legacy android.hardware.Camera API for a CDCamera owner, whose
 * fields hold the shared settings: position, torch, zoom, resolution, focus, the surface holder
 * and cameraLock. openCamera runs openCameraSynchronous on the CDDecoder background thread, which
 * opens a camera whose facing suits owner.position and sets its preview size, focus and metering
 * areas and device-specific keys. startCameraPreview starts the preview only after surfaceCreated
 * has marked the surface present. Each preview frame's luminance goes into a direct buffer that is
 * posted to the decoder. Releasing closes owner.cameraLock, so a later openCamera waits for the
 * release to finish.
 */
package com.quasavex;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.Size;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.camera.view.PreviewView;
import androidx.core.app.ActivityCompat;

import com.quasavex.CDCamera.CDFocus;
import com.quasavex.CDCamera.CDPosition;
import com.quasavex.CDCamera.CDResolution;
import com.quasavex.CDCamera.CDTorch;
import com.quasavex.internal.Debug;
import com.quasavex.utils.PrefUtil;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Frames arrive through Camera.PreviewCallback once setPreviewCallback(this) is registered. On
 * devices that pass the CDDevice legacy check this happens when the camera opens; on others it
 * happens in startCameraPreview.
 */
class CDCamera1 implements CameraImpl, Camera.PreviewCallback
{
    private static final String TAG = "CDL.Camera1";
    private static final String PREVIEW_TAG = "CDL.CameraPreview";
    private RelativeLayout previewLayout;
    /**
     * Guards opening, stopping and releasing the camera, parameter changes in setFocusMode and
     * startCameraPreview, and frame processing in onPreviewFrame.
     */
    private final Object lock = new Object();
    /**
     * The open device, or null while closed. openCameraSynchronous and setCamera set it and
     * releaseCameraSynchronous clears it, and each of them mirrors the value into owner.camera.
     */
    private Camera camera;
    /**
     * Direct buffer that holds the luminance bytes of the latest frame given to the decoder. It is
     * reused from frame to frame and is replaced only when the frame size changes.
     */
    private ByteBuffer previewByteBuffer;
    private byte[] previewBytes;
    private CameraPreview cameraPreview;
    /**
     * Supported flash modes cached when the camera opens. It stays null when the camera reports no
     * flash-mode support, and setPosition clears it.
     */
    private List<String> flashModes;
    /**
     * Supported focus modes cached when the camera opens. While it is null, hasFocusMode opens the
     * camera to fill it.
     */
    private List<String> focusModes = null;
    /**
     * True from a successful camera.autoFocus call until onAutoFocus runs or the preview is
     * stopped. While it is set, startAutoFocus issues no new request.
     */
    private boolean autoFocusing = false;
    /**
     * True while autoFocusRunnable is posted and has not run yet.
     */
    private boolean autoFocusScheduled = false;
    /**
     * Set by startCameraPreview and cleared by stopCameraPreview. If it is still set when the
     * surface appears, resumePreviewIfPending starts the preview.
     */
    private boolean previewRequested = false;
    /**
     * True only after camera.startPreview has succeeded, until stopCameraPreview clears it.
     */
    private boolean previewStarted = false;
    /**
     * Index of the open camera. getDisplayOrientation reads its CameraInfo.
     */
    private int cameraId;
    private CDCamera owner;

    /**
     * Written by onMeasure as the negated translation of the preview view, in pixels.
     */
    private int offsetX = 0;
    private int offsetY = 0;

    /**
     * Registers this object as owner.cameraImpl, so calls the owner routes through cameraImpl
     * reach this backend.
     */
    public CDCamera1(CDCamera owner)
    {
        this.owner = owner;
        this.owner.cameraImpl = this;
    }

    /**
     * Runs once per autofocus cycle. It is either posted after a delay from autoFocusCallback or
     * called directly from processPreviewFrame. autoFocusScheduled is cleared only after
     * startAutoFocus has returned, so a frame arriving meanwhile cannot start a second cycle.
     */
    private Runnable autoFocusRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            Debug.debug(TAG, "doAutoFocus.run()");
            startAutoFocus();
            autoFocusScheduled = false;
        }
    };
    /**
     * Closes the autofocus loop. When the camera reports a result, autoFocusing is cleared so a
     * new request is allowed, and while autofocus is enabled the next cycle is queued on the
     * decoder background thread.
     */
    Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback()
    {
        @Override
        public void onAutoFocus(boolean success, Camera camera)
        {
            autoFocusing = false;
            Debug.debug(TAG, "onAutoFocus(success " + success + ")");

            if (owner.autoFocusEnabled)
            {
                autoFocusScheduled = true;
                // With a focusInterval of 2000, for example, the next autoFocus request goes out
                // about two seconds after the previous one finished.
                CDDecoder.shared.postBackgroundDelayed(autoFocusRunnable, owner.focusInterval);
            }
        }
    };

    /**
     * Opens a camera and configures it on the calling thread, holding lock. It returns whether
     * camera is non-null afterwards. openCamera normally reaches it on the decoder background
     * thread.
     */
    private boolean openCameraSynchronous()
    {
        Debug.debug(TAG, "openCameraSynchronous()");

        synchronized (lock)
        {
            int numberOfCameras = Camera.getNumberOfCameras();
            // The camera == null condition ends the scan at the first camera that opens. A camera
            // that throws leaves camera null, so the scan moves on to the next index.
            for (int i = 0; i < numberOfCameras && camera == null; i++)
            {
                CameraInfo info = new CameraInfo();
                Camera.getCameraInfo(i, info);
                // A back-facing camera qualifies only when position is back, and a front-facing
                // one only when position is front. A camera with any other facing passes both
                // tests, whatever the position.
                if ((info.facing != CameraInfo.CAMERA_FACING_BACK || owner.position == CDPosition.back)
                        && (info.facing != CameraInfo.CAMERA_FACING_FRONT || owner.position == CDPosition.front))
                {
                    Debug.debug(TAG, "mCamera = Camera.open(" + i + ")");
                    try
                    {
                        // From Android M on, the runtime CAMERA permission is checked first.
                        // Without it, the SecurityException is logged by the catch below and the
                        // scan moves on.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                        {
                            if (ActivityCompat.checkSelfPermission(PrefUtil.getContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)
                            {
                                camera = Camera.open(i);
                            }
                            else
                            {
                                throw new SecurityException("Requires camera permission to be granted.");
                            }
                        }
                        else
                        {
                            camera = Camera.open(i);
                        }
                        // If open returns null, the method gives up at once instead of trying the
                        // remaining cameras.
                        if (camera == null)
                        {
                            Debug.error(TAG, "Could not open camera!");
                            return false;
                        }
                        cameraId = i;
                        owner.camera = camera;

                        Camera.Parameters p = camera.getParameters();

                        // getSupportedFlashModes returns null when the camera has no flash-mode
                        // setting, which hasTorch treats as no torch.
                        flashModes = p.getSupportedFlashModes();
                        focusModes = p.getSupportedFocusModes();
                        // On devices that pass the legacy check, the frame callback is registered
                        // here at open time and kept until release. On other devices
                        // startCameraPreview registers it.
                        if (CDDevice.isNexus5Legacy()) {
                            Debug.debug(TAG, "mCamera.setPreviewCallback(this)");
                            camera.setPreviewCallback(this);
                        }

                        // Applies the stored owner.resolution now that a camera exists; the owner
                        // fields keep the value from earlier calls made with no camera open.
                        setDecoderResolution(owner.resolution);

                        // startCameraPreview creates the preview views the first time it runs, so
                        // it is posted to mainHandler rather than called on this thread.
                        // requestLayout then makes CameraPreview measure itself against the new
                        // preview size.
                        CDDecoder.shared.mainHandler.post(new Runnable()
                        {
                            public void run()
                            {
                                Debug.debug(TAG, "getCameraPreview().requestLayout();");
                                startCameraPreview().requestLayout();
                            }
                        });


                        // The focus and metering areas are set after the preview size, each in its
                        // own parameter round trip, so a rejected area leaves the size in place.
                        setCenterFocus();
                        setCenterMetering();

                        // Devices that pass the CDDevice high-end-model check get the
                        // device-specific key settings. All others only have video stabilisation
                        // switched on.
                        if (CDDevice.isSamsungHighEndModel())
                        {
                            setGalaxyParameters();
                        }
                        else
                        {
                            setEis(true);
                        }

                    }
                    catch (Exception e)
                    {
                        Debug.error(TAG, "Camera.open(): " + e.getMessage());
                    }
                }
            }

            return camera != null;
        }
    }

    private void setCenterFocus()
    {
        List<Camera.Area> areas = new ArrayList<>();
        // Camera.Area coordinates span -1000 to 1000 on each axis, so this box covers the middle
        // quarter of the width and height, with weight 1.
        Rect cameraBounds = new Rect(-250, -250, 250, 250);
        Camera.Area focusArea = new Camera.Area(cameraBounds, 1);
        areas.add(focusArea);
        try
        {
            Camera.Parameters params = camera.getParameters();
            // A maximum of 0 means focus areas are not supported. The parameters are still written
            // back unchanged.
            if (params.getMaxNumFocusAreas() > 0)
            {
                params.setFocusAreas(areas);
            }
            camera.setParameters(params);
        }
        catch (Exception e)
        {
            Debug.error(TAG, "Error in setCenterFocus(): " + e.getMessage());
        }
    }

    private void setCenterMetering()
    {
        List<Camera.Area> areas = new ArrayList<>();
        Rect cameraBounds = new Rect(-250, -250, 250, 250);
        Camera.Area focusArea = new Camera.Area(cameraBounds, 1);
        areas.add(focusArea);
        try
        {
            Camera.Parameters params = camera.getParameters();
            // A maximum of 0 means metering areas are not supported. In that case the write-back
            // changes nothing.
            if (params.getMaxNumMeteringAreas() > 0 )
            {
                params.setMeteringAreas(areas);
            }
            camera.setParameters(params);
        }
        catch (Exception e)
        {
            Debug.error(TAG, "Error in setCenterMetering(): " + e.getMessage());
        }
    }

    /**
     * Sets device-specific string keys that the platform Parameters class has no typed accessors
     * for. Each key is changed only when its companion key listing supported values is present.
     * Afterwards it sets electronic and optical stabilisation and zero-shutter-lag.
     */
    private void setGalaxyParameters()
    {
        try {
            Camera.Parameters params = camera.getParameters();

            // Phase-detect autofocus is switched on only when the camera advertises
            // phase-af-values and the current value is not already on.
            if ((params.get("phase-af-values") != null && !params.get("phase-af").equals("on"))) {
                params.set("phase-af", "on");
            }

            // Spot metering is chosen when either the metering or the auto-exposure value list is
            // present and non-empty.
            if (params.get("metering-values") != null && !params.get("metering-values").isEmpty()
                    || params.get("auto-exposure-values") != null && !params.get("auto-exposure-values").isEmpty()) {
                if (!params.get("metering").equals("spot")) {
                    params.set("metering", "spot");
                }
            }
            if (params.get("denoise-values") != null && !params.get("denoise-values").isEmpty()) {
                if (!params.get("denoise").equals("denoise-off")) {
                    params.set("denoise", "denoise-off");
                }
            }

            camera.setParameters(params);

            // Electronic stabilisation is switched off in both branches. Optical stabilisation is
            // set to still mode except on devices that pass the CDDevice flagship check, where it
            // is switched off.
            if (!CDDevice.isSamsungFlagshipModel())
            {
                setEis(false);
                setOis(true);
            }
            else
            {
                setEis(false);
                setOis(false);
            }

            setZsl(true);

        } catch (Exception e) {
            Debug.error(TAG, "Error in setGalaxyParameters(): " + e.getMessage());
        }
    }

    private void startAutoFocus()
    {
        Debug.debug(TAG, "startAutoFocus() mCamera=" + camera
                + " mFocusMode=" + owner.focus
                + " mPreviewStarted=" + previewStarted);
        // autoFocus is requested only in "auto" mode, while the preview runs and no focus is in
        // progress.
        if (camera != null && ("auto".equals(getFocusMode())) && previewStarted && !autoFocusing)
        {
            try
            {
                Debug.debug(TAG, "mCamera.autoFocus(autoFocusCallback)");
                camera.autoFocus(autoFocusCallback);
                autoFocusing = true;
            }
            catch (Exception e)
            {
                Debug.error(TAG, "mCamera.autoFocus(autoFocusCallback): " + e.getMessage());
            }
        }
        else
        {
            Debug.debug(TAG, "Skipping mCamera.autoFocus(autoFocusCallback)");
        }
    }


    /**
     * Does the actual stop under lock. It is either called directly or posted to the background
     * thread by stopCameraPreview, and releaseCameraSynchronous calls it first. A null camera is
     * logged and ignored.
     */
    private void stopCameraPreviewSynchronous()
    {
        Debug.debug(TAG, "stopCameraPreviewSynchronous()");
        try
        {
            synchronized (lock)
            {
                if (camera == null)
                {
                    Debug.error(TAG, "stopCameraPreviewSynchronous(): mCamera is null!");
                    return;
                }

                // On legacy-check devices the callback stays registered across stop and start. It
                // is removed only in releaseCameraSynchronous.
                if (!CDDevice.isNexus5Legacy()) {
                Debug.debug(TAG, "mCamera.setPreviewCallback(null)");
                camera.setPreviewCallback(null);
                }

                Debug.debug(TAG, "mCamera.stopPreview()");
                camera.stopPreview();

                // Clearing the flag lets startAutoFocus issue a fresh request after the next
                // preview start.
                autoFocusing = false;
            }
        }
        catch (Exception e)
        {
            Debug.error(TAG, "Error in stopCameraPreviewSynchronous(): " + e.getMessage());
        }
    }

    /**
     * Marks the preview as stopped at once, then stops the camera either on the calling thread or
     * on the decoder background thread.
     */
    @Override
    public void stopCameraPreview(boolean synchronous)
    {
        Debug.debug(TAG, "stopCameraPreview(synchronous " + synchronous + ")");

        // Cleared first and unconditionally, so a later surfaceCreated does not restart a preview
        // that was asked to stop.
        previewRequested = false;

        if (camera != null && previewStarted)
        {
            // previewStarted is cleared before the stop runs, even in the posted case. A
            // startCameraPreview call made meanwhile therefore does not return early as already
            // started.
            previewStarted = false;

            // An autofocus request in progress is cancelled on the calling thread before the stop
            // itself.
            if (this.autoFocusing)
            {
                this.camera.cancelAutoFocus();
                Debug.debug(TAG, "cancelled auto focus");
            }

            try
            {
                if (synchronous)
                {
                    stopCameraPreviewSynchronous();
                }
                else
                {
                    // The asynchronous stop returns before stopPreview has run.
                    CDDecoder.shared.postBackground(new Runnable()
                    {
                        public void run()
                        {
                            stopCameraPreviewSynchronous();
                        }
                    });
                }
            }
            catch (Exception e)
            {
                Debug.error(TAG, "Error in stopCameraPreview(): " + e.getMessage());
            }
        }
        else
        {
            Debug.debug(TAG, "stopCameraPreview(): Preview is already stopped");
        }
    }

    /**
     * Returns whether the cached focusModes contains mode. If nothing is cached yet, it opens the
     * camera first. A failed open or any exception gives false.
     */
    private boolean hasFocusMode(String mode)
    {
        try
        {
            if (focusModes == null)
            {
                if (!openCamera())
                {
                    return false;
                }
            }

            for (String testMode: focusModes)
            {
                if (testMode.equals(mode))
                {
                    return true;
                }
            }
        }
        catch (Exception e)
        {
            Debug.error(TAG, "Error in hasFocusMode(" + mode + "): " + e.getMessage());
        }
        return false;
    }

    /**
     * Writes the focus mode under lock and returns true when no exception occurs. camera must be
     * open; a null camera throws, which is logged and gives false.
     */
    private boolean setFocusMode(String focusMode)
    {
        try
        {
            synchronized (lock)
            {
                Camera.Parameters params = camera.getParameters();
                params.setFocusMode(focusMode);
                camera.setParameters(params);

                // startAutoFocus acts only when the new mode is auto and the preview is running,
                // so other modes start no focus cycle.
                startAutoFocus();

                return true;
            }
        }
        catch (Exception e)
        {
            Debug.error(TAG, "Error in setFocusMode(" + focusMode + "): " + e.getMessage());
            return false;
        }
    }

    /**
     * Writes the parameters back even when stabilisation is unsupported, in which case nothing
     * changes.
     */
    private void setEis(boolean status)
    {
        try {
            Camera.Parameters params = camera.getParameters();
            if (params.isVideoStabilizationSupported())
                params.setVideoStabilization(status);
            camera.setParameters(params);
        }
        catch (Exception e)
        {
            Debug.error(TAG, "Error in setEIS("+status+"): " + e.getMessage());
        }
    }

    /**
     * Optical stabilisation uses the device-specific ois-supported and ois keys. True selects
     * still mode and false writes 0. If ois-supported is absent, the equals call throws and the
     * catch logs it.
     */
    private void setOis(boolean status)
    {
        try {
            Camera.Parameters params = camera.getParameters();
            if (params.get("ois-supported").equals("true")) {
                if (status) {
                    params.set("ois", "still");
                }
                else {
                    params.set("ois", 0);
                }
            }
            camera.setParameters(params);
        }
        catch (Exception e)
        {
            Debug.error(TAG, "Error in setOIS("+status+"): " + e.getMessage());
        }
    }

    /**
     * Zero-shutter-lag is changed only when the camera lists zsl-values.
     */
    private void setZsl(boolean status)
    {
        try {
            Camera.Parameters params = camera.getParameters();
            if (params.get("zsl-values") != null) {
                if (status)
                    params.set("zsl", "on");
                else
                    params.set("zsl", "off");
            }
            camera.setParameters(params);
        }
        catch (Exception e)
        {
            Debug.error(TAG, "Error in setZSL("+status+"): " + e.getMessage());
        }
    }


    /**
     * Returns null when the parameters cannot be read. startAutoFocus compares it with
     * "auto".equals, so a null simply skips focusing.
     */
    private String getFocusMode()
    {
        try
        {
            Camera.Parameters params = camera.getParameters();
            return params.getFocusMode();
        }
        catch (Exception e)
        {
            Debug.error(TAG, "Error in getFocusMode(): " + e.getMessage());
            return null;
        }
    }

    /**
     * Stops the preview, then releases the device under lock. owner.cameraLock is closed while the
     * release runs and opened when it finishes, which wakes any openCamera waiting on it.
     */
    void releaseCameraSynchronous()
    {
        Debug.debug(TAG, "releaseCameraSynchronous()");
        try
        {
            stopCameraPreviewSynchronous();

            synchronized (lock)
            {
                // The lock is opened even when there is nothing to release, so waiters do not run
                // into the 5-second timeout.
                if (camera == null)
                {
                    Debug.debug(TAG, "releaseCamera(): camera already closed");
                    owner.cameraLock.open();
                    return;
                }

                // The lock is closed again here because this method can also be called directly,
                // without releaseCamera having closed it.
                owner.cameraLock.close();

                // The legacy-check path removes the callback only now, because
                // stopCameraPreviewSynchronous leaves it registered on those devices.
                if (CDDevice.isNexus5Legacy()) {
                    Debug.debug(TAG, "mCamera.setPreviewCallback(null)");
                    camera.setPreviewCallback(null);
                }

                Debug.debug(TAG, "mCamera.release()");
                camera.release();
                camera = null;
                owner.camera = null;

                owner.cameraLock.open();
            }
        }
        catch (Exception e)
        {
            Debug.error(TAG, "Error in releaseCameraSynchronous(): " + e.getMessage());
        }
    }

    /**
     * Starts a release unless one is already pending, and closes cameraLock before returning so
     * that openCamera waits until the release finishes.
     */
    @Override
    public void releaseCamera(boolean synchronous)
    {
        Debug.debug(TAG, "releaseCamera(synchronous " + synchronous + ")");

        if (camera == null)
        {
            Debug.debug(TAG, "releaseCamera(): camera already closed");
            owner.cameraLock.open();
            return;
        }

        // Waiting 1 ms on cameraLock works as a test. If the lock is not open, a release has
        // closed it and has not finished yet, so this call returns.
        if (!owner.cameraLock.block(1))
        {
            Debug.debug(TAG, "releaseCamera(): releaseCamera() already pending");
            return;
        }
        owner.cameraLock.close();

        if (synchronous)
        {
            releaseCameraSynchronous();
        }
        else
        {
            CDDecoder.shared.postBackground(new Runnable()
            {
                public void run()
                {
                    releaseCameraSynchronous();
                }
            });
        }
    }

    /**
     * Does nothing for this backend.
     */
    @Override
    public void refresh() {

    }

    /**
     * Writes owner.currentIso into the device-specific iso key. A camera that does not accept the
     * value throws on setParameters, which is logged.
     */
    @Override
    public void setSensitivityBoost()
    {
        try
        {
            Camera.Parameters params = camera.getParameters();
            params.set("iso", owner.currentIso);
            camera.setParameters(params);
        }
        catch (Exception e)
        {
            Debug.error(TAG, "Error in setting Sensitivity Boost(ISO): " + e.getMessage());
        }
    }

    /**
     * When status is true, isoMode is applied as the white-balance mode and then recorded in the
     * owner. When status is false, only the flag is cleared and the camera setting is left as it
     * is. startCamera and startCameraPreview replay these owner fields.
     */
    public void setWhiteBalance(boolean status, String isoMode)
    {
        try {
            Camera.Parameters parameters = camera.getParameters();
            if (parameters != null) {
                if (status) {
                    parameters.setWhiteBalance(isoMode);
                    camera.setParameters(parameters);
                    owner.videoCapturingFlag = true;
                    owner.isoMode = isoMode;
                } else {
                    owner.videoCapturingFlag = false;
                }
            }
        } catch (Exception e) {
            Debug.error(TAG, "Could not set White Balance mode to " + isoMode + ":" + e.getMessage());
        }
    }

    /**
     * Returns the raw value of the iso key, null when the camera has no such key, or "" when the
     * parameters cannot be read.
     */
    @Override
    public String getSensitivityBoostValue() {
        try
        {
            Camera.Parameters params = camera.getParameters();
            String ISO = params.get("iso");
            return ISO;
        }
        catch (Exception e)
        {
            Debug.error(TAG, "Error in getSensitivityBoostValue: " + e.getMessage());
            return "";
        }
    }

    @Override
    public CDPosition getPosition()
    {
        return owner.position;
    }

    @Override
    public CDTorch getTorch()
    {
        return owner.torch;
    }

    @Override
    public CDResolution getDecoderResolution()
    {
        return owner.resolution;
    }

    @Override
    public CDFocus getFocus()
    {
        return owner.focus;
    }

    /**
     * Builds 1-based strings, for example "1" and "2" for two cameras, in a fixed-size list.
     */
    @Override
    public List<String> getCameraIds()
    {
        int noOfCams = Camera.getNumberOfCameras();
        String[] temp = new String[noOfCams];
        for ( int i = 0; i < noOfCams; i++)
            temp[i] = String.valueOf(i + 1);
        List<String> cameraSize = Arrays.asList(temp);
        return cameraSize;
    }

    @Override
    public void setScaleType(PreviewView.ScaleType scaleType) {
        Log.w("setScaleType()", "Scaling can only be used with cameraX api");
        return;
    }

    /**
     * Computes the degrees to pass to setDisplayOrientation from the display rotation and the open
     * camera's mounting orientation. A missing WindowManager gives 0.
     */
    @Override
    public int getDisplayOrientation()
    {
    	WindowManager wm = (WindowManager) PrefUtil.getContext().getSystemService(Context.WINDOW_SERVICE);
        if (wm == null)
        {
            return 0;
        }
    	
        int displayRotation = wm.getDefaultDisplay().getRotation();
        int displayDegrees = 0;

        // Surface rotation constants are mapped to degrees; any other value stays 0.
        switch (displayRotation)
        {
            case Surface.ROTATION_0:
                displayDegrees = 0;
                break;
            case Surface.ROTATION_90:
                displayDegrees = 90;
                break;
            case Surface.ROTATION_180:
                displayDegrees = 180;
                break;
            case Surface.ROTATION_270:
                displayDegrees = 270;
                break;
            default:
                break;
        }

        CameraInfo cameraInfo = new CameraInfo();
        Camera.getCameraInfo(cameraId, cameraInfo);

        Debug.debug(TAG, "Camera rotation " + cameraInfo.orientation);
        Debug.debug(TAG, "Display rotation " + displayDegrees);

        // Front cameras are mirrored, so the sum is negated. For example, orientation 270 with the
        // display at 0 gives (360 - 270) % 360 = 90.
        if (cameraInfo.facing == CameraInfo.CAMERA_FACING_FRONT) {
            return (360 - (cameraInfo.orientation + displayDegrees) % 360) % 360;
        } else {
            // Back camera example: orientation 90 with the display rotated 90 gives (90 - 90 +
            // 360) % 360 = 0.
            return (cameraInfo.orientation - displayDegrees + 360) % 360;
        }
    }

    /**
     * Converts the camera's supported preview sizes to android.util.Size. On any failure it
     * returns the sizes collected so far, possibly an empty list.
     */
    @Override
    public List<Size> getSupportedPreviewSizes()
    {
        List<Size> sizes = new ArrayList<Size>();

        try
        {
            Camera.Parameters params = camera.getParameters();
            List<Camera.Size> cameraSizes = params.getSupportedPreviewSizes();

            for (Camera.Size size: cameraSizes)
            {
                sizes.add(new Size(size.width, size.height));
            }
        }
        catch (Exception e)
        {
            Debug.error(TAG, "Could not retrieve the list of Camera1 preview sizes supported: " + e.getMessage());
        }

        return sizes;
    }

    /**
     * This backend has no fixed focus range, so an empty array is returned.
     */
    @Override
    public float[] getFixedFocusRange()
    {
        Debug.error(TAG, "Since using Camera1, Could not support fixed focus range");
        return new float[0];
    }

    /**
     * Opens the camera if needed, so onMeasure can call it before any explicit open. Returns null
     * when the open or the parameter read fails.
     */
    @Override
    public Size getPreviewSize()
    {
        if (!openCamera())
        {
            return null;
        }

        try
        {
            Camera.Parameters params = camera.getParameters();
            Camera.Size cameraSize = params.getPreviewSize();
            return new Size(cameraSize.width, cameraSize.height);
        }
        catch (Exception e)
        {
            Debug.error(TAG, "Error in getPreviewSize(): " + e.getMessage());
            return null;
        }
    }

    /**
     * Zoom ratios are in hundredths, so a list running from 100 to 400 gives {1.0, 4.0}. Any
     * failure, such as a null camera, returns null.
     */
    @Override
    public float[] getZoomRange()
    {
        try {
            Camera.Parameters params = camera.getParameters();
            List<Integer> zoomRatios = params.getZoomRatios();
            return new float[] {zoomRatios.get(0)/100f, zoomRatios.get(zoomRatios.size()-1)/100f};
        }
        catch (Exception e)
        {
            Debug.error(TAG, "Error in retrieving Zoom Ratios: " + e.getMessage());
            return null;
        }
    }

    /**
     * Splits the device-specific iso-values key on commas, so "auto,100,200" gives three entries.
     * It returns an empty list when the key is missing or empty, and null when reading fails.
     */
    @Override
    public ArrayList<String> getSensitivityBoostValues()
    {
        try
        {
            Camera.Parameters params = camera.getParameters();
            String parameterString = params.get("iso-values");

            if(parameterString != null && !parameterString.equals(""))
            {
                ArrayList<String> isoModes = new ArrayList<String>();
                String[] array = parameterString.split(",");
                for(String string: array)
                {
                    isoModes.add(String.copyValueOf(string.toCharArray()));
                }
                return isoModes;
            }else //If there is no iso values
                return new ArrayList<String>();

        }catch (Exception e)
        {
            Debug.error(TAG, "Error in retrieving ISO values: " + e.getMessage());
            return null;
        }
    }

    /**
     * Returns {min, max} in exposure-compensation steps, or null when the parameters cannot be
     * read.
     */
    @Override
    public int[] getExposureCompensationRange()
    {
        try {
            Camera.Parameters params = camera.getParameters();
            int maxExposure = params.getMaxExposureCompensation();
            int minExposure = params.getMinExposureCompensation();

            return (new int[]{minExposure, maxExposure});
        } catch (Exception e) {
            Debug.error(TAG, "Error in getExposureCompensationRange(): " + e.getMessage());
            return null;
        }
    }

    /**
     * Applies owner.exposureCompensation without clamping it; startCamera and startCameraPreview
     * clamp it to the range beforehand.
     */
    @Override
    public void setExposureCompensation()
    {
        try
        {
            Camera.Parameters params = camera.getParameters();
            int minExposure = params.getMinExposureCompensation();
            int maxExposure = params.getMaxExposureCompensation();
            float exposuresteps = params.getExposureCompensationStep();

            // A range of 0 to 0 or a non-positive step means the camera does not support exposure
            // compensation, so nothing is written.
            if (((maxExposure != 0 || minExposure != 0)) && (exposuresteps > 0))
            {
                params.setExposureCompensation(owner.exposureCompensation);
                camera.setParameters(params);
            }
        }
        catch (Exception e)
        {
            Debug.error(TAG, "Error in setExposureCompensation(): " + e.getMessage());
        }
    }
        
    @Override
    public boolean supportsFixedFocus(float focusValue)
    {
        Debug.error(TAG, "Since using Camera1, Could not support fixed focus range: " + focusValue);
        return false;
    }

    @Override
    public float getZoom()
    {
        return owner.zoom;
    }

    @Override
    public void setFixedFocusRange(float focusValue)
    {
        Debug.error(TAG, "Since using Camera1, Could not set fixed focus range to " + focusValue);
    }

    /**
     * Converts a zoom factor to an index into the camera's zoom ratio list. Values outside
     * getZoomRange are rejected. A null range makes the comparison throw, which the catch logs.
     */
    @Override
    public void setZoom(float zoom)
    {
        try
        {
            float[] zoomRange = getZoomRange();

            if(zoom > zoomRange[1] || zoom < zoomRange[0])
            {
                Debug.error(TAG, "Passed zoom value in setZoom is not in the supported range");
                return;
            }

            Camera.Parameters parameters = camera.getParameters();
            // The ratios are in hundredths, so 1.75 becomes 175.
            int zoomValue = (int)(zoom*100);

            // owner.zoom is recorded before the index is resolved, so it keeps the requested
            // factor even when the camera ends up on a neighbouring ratio.
            owner.zoom = zoom;
            List<Integer> zoomRatios =  parameters.getZoomRatios();

            float[] zoomRatiosFloat = new float[zoomRatios.size()];
            for (int i = 0; i < zoomRatios.size(); i++)
            {
                zoomRatiosFloat[i] = zoomRatios.get(i);
            }

            // For ratios {100, 150, 200, 300} and 175, binarySearch returns -(2) - 1 = -3, and
            // abs(-3) - 1 = 2 selects ratio 200, the next ratio up. An exact 150 gives index 1
            // directly.
            int zoomIndex = Arrays.binarySearch(zoomRatiosFloat, zoomValue);
            if(zoomIndex < 0)// this value that not in the list, must be bound by other values
            {
                zoomIndex = Math.abs(zoomIndex) -1;
            }

            // The ratio list holds getMaxZoom() + 1 entries, so a valid index lies in 0..maxZoom.
            int maxZoom = parameters.getMaxZoom();
            if(zoomIndex <= maxZoom && zoomIndex >= 0)
            {
                parameters.setZoom(zoomIndex);
                camera.setParameters(parameters);
            }
        }catch (Exception e)
        {
            Debug.error(TAG, "Error in setting Camera Zoom: " + e.getMessage());
        }
    }

    @Override
    public PreviewView.ScaleType getScaleType()
    {
        Log.w("getScaleType()", "Scaling can only be used with cameraX api");
        return null;
    }

    @Override
    public long getExposureTime()
    {
        return 0;
    }

    /**
     * Preview callback. It drops frames from a camera other than the current one and frames
     * arriving while decoding is off. It then processes the frame under lock.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera cameraParam)
    {
        Debug.verbose(TAG, "onPreviewFrame()");

        if (cameraParam != camera)
        {
            Debug.error(TAG, "Got preview frame for wrong camera!");
            return;
        }

        if (!CDDecoder.shared.getDecoding())
        {
            Debug.verbose(TAG, "onPreviewFrame(): Dropping frame while decoding is disable");
            return;
        }

        if ((owner.regionListeners != null) && (owner.regionListeners.size() > 0))
        {
            try {
                // The highlight overlays of the last result are removed on the main thread for every
                // frame that passes the checks above.
                new Handler(Looper.getMainLooper()).post(() -> {
                    LocatorOverlay.removeLocatorOverlays2(owner.regionListeners);
                });
            } catch (Exception e) {
                Debug.error(TAG, e.getMessage());
            }
        }

        try {
            // Holding lock keeps a frame from being processed while the camera is being stopped,
            // released or reconfigured under the same lock.
            synchronized (lock) {
                processPreviewFrame(data);
            }
        } catch (Exception e) {
            Debug.error(TAG, "Error in onPreviewFrame:" + e.getMessage());
        }
    }

    /**
     * Opens the camera, retrying once. It then sets orientation and zoom, and, while the preview
     * surface exists, replays torch, focus, white balance and exposure. It does not start the
     * preview.
     */
    @Override
    public void startCamera()
    {
        Debug.debug(TAG, "startCamera()");

        if (!openCamera())
        {
            Debug.error(TAG, "startCameraPreview(): could not start camera!");
            // try again
            if (!openCamera())
                return;
        }

        try {
            synchronized (lock) {

                int deg = getDisplayOrientation();

                Debug.debug(TAG, "mCamera.setDisplayOrientation(" + deg + ")");
                camera.setDisplayOrientation(deg);
                Debug.info("Camera Running", "Camera1");

                setZoom(owner.zoom);

                // owner.preferredFocusMode is set true in surfaceCreated and false in
                // surfaceDestroyed, so these steps run only while the preview surface exists.
                if (owner.preferredFocusMode) {
                    setTorch(owner.torch);
                    setFocus(owner.focus);
                    setWhiteBalance(owner.videoCapturingFlag, owner.isoMode);
                    if (!(owner.manualExposure)) {
                        // The stored value is clamped to the camera's range. With a range of
                        // -12..12, a stored 20 becomes 12 and -30 becomes -12. A null range throws
                        // here, and the catch below logs it.
                        owner.exposureCompensation = owner.prefs.getInt("custom_exposure_comp_val", 0);
                        if (owner.exposureCompensation >= getExposureCompensationRange()[1]) {
                            owner.exposureCompensation = getExposureCompensationRange()[1];
                        } else if (owner.exposureCompensation <= getExposureCompensationRange()[0]) {
                            owner.exposureCompensation = getExposureCompensationRange()[0];
                        }
                        setExposureCompensation();
                    }
                }
            }
        }
        catch (Exception e)
        {
            Debug.error(TAG, "startCamera: " + e.getMessage());
        }
    }

    /**
     * Returns the RelativeLayout holding the preview view, creating both the first time. The
     * camera is started only when the surface exists; otherwise previewRequested lets
     * surfaceCreated call this again.
     */
    @Override
    public View startCameraPreview()
    {
        Debug.debug(TAG, "startCameraPreview()");
        previewRequested = true;

        // The SurfaceView is created only once and placed at index 0 of a new layout.
        if (cameraPreview == null)
        {
            cameraPreview = new CameraPreview(PrefUtil.getContext());
            if (previewLayout == null)
            {
                previewLayout = new RelativeLayout(PrefUtil.getContext());
                previewLayout.addView(cameraPreview, 0);
            }
        }

        // An already running preview returns the layout at once without touching the camera.
        if (previewStarted && previewLayout != null)
        {
                Debug.debug(TAG, "startPreview() preview already started");
                return previewLayout;
        }

        try
        {
            synchronized (lock)
            {
                Debug.debug(TAG, "mHolder " + owner.surfaceHolder);
                Debug.debug(TAG, "mSurfaceCreated " + owner.preferredFocusMode);

                // The holder is attached only while the surface exists; attaching a holder whose
                // surface is gone would fail.
                if (owner.surfaceHolder != null && owner.preferredFocusMode)
                {
                    Debug.debug(TAG, "mCamera.setPreviewDisplay(mHolder)");
                    camera.setPreviewDisplay(owner.surfaceHolder);
                }

                int deg = getDisplayOrientation();

                Debug.debug(TAG, "mCamera.setDisplayOrientation(" + deg + ")");
                camera.setDisplayOrientation(deg);
                Debug.info("Camera Running", "Camera1");

                setZoom(owner.zoom);

                // Without a surface the preview is not started here. previewRequested stays true,
                // and surfaceCreated calls this method again through resumePreviewIfPending.
                if (owner.preferredFocusMode)
                {
                    Debug.debug(TAG, "mCamera.startPreview()");
                    camera.startPreview();
                    previewStarted = true;

                    // Torch, focus, white balance and exposure are applied after startPreview.
                    // setFocus needs previewStarted to be true for its autofocus request to go
                    // out.
                    setTorch(owner.torch);
                    setFocus(owner.focus);
                    setWhiteBalance(owner.videoCapturingFlag, owner.isoMode);
                    if (!(owner.manualExposure))
                    {
                        owner.exposureCompensation = owner.prefs.getInt("custom_exposure_comp_val", 0);

                        if(owner.exposureCompensation >= getExposureCompensationRange()[1] ) {
                            owner.exposureCompensation = getExposureCompensationRange()[1];
                        }
                        else if(owner.exposureCompensation <= getExposureCompensationRange()[0] ) {
                            owner.exposureCompensation = getExposureCompensationRange()[0];
                        }
                        setExposureCompensation();
                    }
                }

                // On devices other than the legacy-check ones, the frame callback is registered on
                // every start, because stopCameraPreviewSynchronous removes it.
                if (!CDDevice.isNexus5Legacy())
                {
                    Debug.debug(TAG, "mCamera.setPreviewCallback(this)");
                    camera.setPreviewCallback(this);
                }
            }
        }
        catch (Exception e)
        {
            Debug.error(TAG, "startCameraPreview: " + e.getMessage());
        }
        return previewLayout;
    }

    @Override
    public long[] getExposureTimeRange()
    {
        return null;
    }

    /**
     * Returns true when a camera is open, opening one on the decoder background thread if needed
     * and waiting up to 5 seconds for it. It is synchronized, so concurrent callers open at most
     * one camera.
     */
    @Override
    public synchronized boolean openCamera()
    {
        Debug.debug(TAG, "openCamera()");

        // Waits up to 5 seconds for a pending release to open cameraLock. On timeout it logs and
        // continues anyway.
        if (!owner.cameraLock.block(5000))
        {
            Debug.error(TAG, "openCamera(): Timeout waiting for camera to close!");
        }


        if (camera != null)
        {
            return true;
        }

        // On the background thread itself, posting and then waiting would block that thread while
        // the posted task waits behind it, so the open runs directly.
        if (Thread.currentThread() == CDDecoder.shared.backgroundThread)
        {
            Debug.warn(TAG, "openCamera() called on background thread!");
            return openCameraSynchronous();
        }

        // The latch and the one-element array carry the result back from the posted task.
        final CountDownLatch latch = new CountDownLatch(1);

        final boolean[] results = new boolean[1];

        CDDecoder.shared.postBackground(new Runnable()
        {
            @Override
            public void run()
            {
                results[0] = openCameraSynchronous();
                latch.countDown();
            }
        });

        Debug.debug(TAG, "Waiting for camera to open...");

        try
        {
            // The await result is not checked. After a timeout, results[0] still holds its default
            // false unless the task has finished, so the call reports failure.
            latch.await(5000, TimeUnit.MILLISECONDS);
            return results[0] && camera != null;
        }
        catch (InterruptedException e)
        {
            Debug.error(TAG, "Timeout waiting for camera to open");
        }
        return false;
    }

    /**
     * Switches between front and back cameras. If a camera is open, decoding is stopped and the
     * camera released, the new position stored, and then the camera reopened with the earlier
     * preview and decoding state restored. Unavailable or unchanged positions do nothing.
     */
    @Override
    public void setPosition(CDPosition position)
    {
        if(!isPositionAvailable(position))
        {
            System.out.println(position + " position not supported");
            return;
        }
        if (owner.position == position) return;

        CDDecoder decoder = CDDecoder.shared;

        // The state is captured before teardown, because stopCameraPreview clears both preview
        // flags.
        boolean wasDecoding = decoder.getDecoding();
        boolean wasPreviewActive = previewRequested || previewStarted;

        boolean wasActive = camera != null;

        // The synchronous stop and release finish before the position changes, so the reopen
        // cannot wait on cameraLock for this release.
        if (wasActive)
        {
            decoder.stopDecoding2();

            stopCameraPreview(true);
            releaseCamera(true);
        }

        owner.position = position;
        // The cached mode lists belong to the old camera. Clearing them makes hasTorch and
        // hasFocusMode reload them from the new one.
        flashModes = null;
        focusModes = null;

        // With no camera open, only the position changes, and the next openCamera picks a camera
        // from it.
        if (wasActive)
        {
            // try to reopen
            if (!openCamera())
            {
                return;
            }
            if (wasPreviewActive)
            {
                startCameraPreview();
            }

            if (wasDecoding)
            {
                decoder.startDecoding2();
            }
        }
    }

    /**
     * Scans every camera and returns true at the first whose facing matches position. Cameras with
     * other facings never match.
     */
    public boolean isPositionAvailable(CDPosition position)
    {
        int numberOfCameras = Camera.getNumberOfCameras();
        for (int i = 0; i < numberOfCameras; i++)
        {
            CameraInfo info = new CameraInfo();
            Camera.getCameraInfo(i, info);
            if (info.facing == CameraInfo.CAMERA_FACING_BACK && position == CDPosition.back)
            {
                return true;
            }
            if (info.facing == CameraInfo.CAMERA_FACING_FRONT && position == CDPosition.front)
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Reports whether the cached flash modes include torch, opening the camera first if nothing is
     * cached.
     */
    @Override
    public boolean hasTorch()
    {
        Debug.debug(TAG, "hasTorch()");

        if (flashModes == null)
        {
            // After a successful open, a null flashModes means the camera has no flash-mode
            // support.
            if (!openCamera() || flashModes == null)
            {
                return false;
            }
        }

        try {
            for (String mode : flashModes) {
                if (mode.equals(Camera.Parameters.FLASH_MODE_TORCH)) {
                    return true;
                }
            }
        } catch (RuntimeException e) {
            Debug.debug(TAG, "Error in retreiving supported flash modes");
        }
        return false;
    }

    /**
     * Switches the flash between torch and off and records the choice in owner.torch. With no
     * camera open it returns without recording anything.
     */
    @Override
    public void setTorch(CDTorch torch)
    {
        Debug.debug(TAG, "setTorch(" + torch + ")");

        // The field is read once into a local for the null check.
        Camera camera = this.camera;
        if (camera == null)
        {
            return;
        }

        try
        {
            Camera.Parameters parameters = camera.getParameters();

            // owner.torch is set before setParameters, so it holds the requested value even if the
            // camera rejects it.
            owner.torch = torch;
            switch (torch)
            {
                case on:
                    Debug.verbose(TAG, "parameters.setFlashMode(FLASH_MODE_TORCH)");
                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                    break;

                case off:
                    Debug.verbose(TAG, "parameters.setFlashMode(FLASH_MODE_OFF)");
                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                    break;
                // Other CDTorch values leave the flash mode as it is; the parameters are still
                // written back.
                default:
                    break;
            }

            this.camera.setParameters(parameters);
        }
        catch (RuntimeException e)
        {
            Debug.error(TAG, "Could not set flash mode to " + torch + ":" + e.getMessage());
        }
    }

    /**
     * Auto focus counts as supported when any of the continuous-picture, continuous-video or auto
     * modes exists, and fixed when the fixed mode exists. Each check may open the camera.
     */
    @Override
    public boolean isFocusSupported(CDFocus focus)
    {
        switch (focus)
        {
            case auto:
                return hasFocusMode("continuous-picture") || hasFocusMode("continuous-video") || hasFocusMode("auto");
            case fixed:
                return hasFocusMode("fixed");
            default:
                return false;
        }
    }

    /**
     * Opens the camera if needed and selects a focus mode for focus. It returns true only when a
     * mode was set through one of the paths below, and false otherwise.
     */
    @Override
    public boolean setFocus(CDFocus focus)
    {
        Debug.debug(TAG, "cameraV1 setFocus(" + focus + ")");

        // The open goes through owner.cameraImpl, which the constructor points at this object.
        if (!(this.owner.cameraImpl.openCamera()))
        {
            return false;
        }

        try
        {
            // When owner.autoFocusEnabled is set, the auto mode is used whatever focus asks for.
            // The method returns true whatever setFocusMode returned.
            if (owner.autoFocusEnabled)
            {
                Debug.debug(TAG, "setFocusMode(FOCUS_MODE_AUTO)");
                setFocusMode("auto");
                owner.focus = focus;
                return true;
            }

            switch (focus)
            {
                case auto:
                    // Continuous-picture is tried first and continuous-video second. owner.focus
                    // changes only when setting a mode succeeds.
                    if (focusModes.contains("continuous-picture"))
                    {
                        Debug.debug(TAG, "setFocusMode(FOCUS_MODE_CONTINUOUS_PICTURE)");
                        if (setFocusMode("continuous-picture"))
                        {
                            owner.focus = focus;
                            return true;
                        }
                    }
                    if (focusModes.contains("continuous-video"))
                    {
                        Debug.debug(TAG, "setFocusMode(FOCUS_MODE_CONTINUOUS_VIDEO)");
                        if (setFocusMode("continuous-video"))
                        {
                            owner.focus = focus;
                            return true;
                        }
                    }
                    break;

                // Fixed and any other value fall through to false without changing the camera.
                default:
                    break;
            }
        }
        catch (Exception e)
        {
            Debug.error(TAG, "setFocus: " + e.getMessage());
            return false;
        }
        return false;
    }

    @Override
    public void setDecoderResolution(CDResolution resolution)
    {
        Debug.debug(TAG, "setDecoderResolution(" + resolution + ")");

		// Stored even with no camera open, so openCameraSynchronous applies it at the next open.
		owner.resolution = resolution;

        applyDecoderResolution(resolution);
    }

    /**
     * Looks up the camera preview size closest to the resolution's suggested size, records it in
     * the owner and applies it as both preview and picture size. Does nothing while no camera is
     * open.
     */
    private void applyDecoderResolution(CDResolution resolution)
    {
    	if (camera == null)
    	{
    		return;
    	}
    	
    	try
    	{
    		Size suggestedSize = CDUtilities.sizeForResolution(resolution);
            Size bestSize = CDUtilities.getBestPreviewSize(camera, suggestedSize.getWidth(), suggestedSize.getHeight());

            if (bestSize == null)
            {
                Debug.debug(TAG, "Could not retreive best size in setDecoderResolution");
                // With no matching preview size, the suggested size is recorded instead: width in
                // previewWidth and height in previewHeight, the same mapping as below.
                owner.previewHeight = suggestedSize.getHeight();
                owner.previewWidth = suggestedSize.getWidth();
                return;
            }

            // The owner fields are written before setParameters, so they keep bestSize even if the
            // camera rejects it.
            owner.previewWidth = bestSize.getWidth();
            owner.previewHeight = bestSize.getHeight();

    		Camera.Parameters p = camera.getParameters();

            Debug.debug(TAG, "p.setPreviewSize(" + bestSize.getWidth() + ", " + bestSize.getHeight() + ")");

    		p.setPreviewSize(bestSize.getWidth(), bestSize.getHeight());
            owner.previewSize = bestSize;
            
            // The picture size is written in a second setParameters call. A camera that rejects
            // that size makes only this call fail, and the preview size set just before stays.
            camera.setParameters(p);

            try
            {
                // attempt to set the picture size to the same size as the preview size
                p.setPictureSize(bestSize.getWidth(), bestSize.getHeight());
                camera.setParameters(p);
            }
            catch (Exception e)
            {
                Debug.error(TAG, "Could not set picture size to match preview size: " + e.getMessage());
            }
    	}
    	catch (Exception e)
    	{
    		Debug.error(TAG, "setDecoderResolution(" + resolution + "):" + e.getMessage());
    	}
    }

    /**
     * Stops or restarts the camera feed that the decoder reads. Stopping posts an asynchronous
     * preview stop, then removes the callback and stops decoding. Starting opens the camera,
     * starts the preview and registers the callback again.
     */
    @Override
    public void setVideoCapturing(boolean isCapturing)
    {
        if (!isCapturing) // moved to camera inactive -- turn off video capturing
        {
            stopCameraPreview(false);

            // On legacy-check devices only the preview is stopped; the callback,
            // owner.videoCapturing and decoding are left as they are.
            if (!CDDevice.isNexus5Legacy()) {
                Debug.debug(TAG, "setVideoCapturing - mCamera.setPreviewCallback(null)");
                camera.setPreviewCallback(null);

                owner.videoCapturing = false;

                CDDecoder.shared.stopDecoding2();

            }
        }

        if (isCapturing) // moved to camera active -- turn video capture back on
        {
            // startCamera opens and configures, and startCameraPreview then starts the preview if
            // the surface exists.
            startCamera();
            startCameraPreview();

            if (!CDDevice.isNexus5Legacy()) {
                Debug.debug(TAG, "setVideoCapturing - mCamera.setPreviewCallback(null)");
                camera.setPreviewCallback(this);

                owner.videoCapturing = true;
            }
        }
    }

    /**
     * Creates the preview layout on first use by calling startCameraPreview, which also tries to
     * start the camera preview.
     */
    @Override
    public View getCameraView()
    {
        if (previewLayout == null)
        {
            previewLayout = (RelativeLayout) startCameraPreview();
        }
        return previewLayout;
    }

    /**
     * Opens the camera at cameraIndex directly on the calling thread. It first tears down the
     * current one and sets owner.position to match the new camera's facing. It then repeats the
     * configuration that openCameraSynchronous does.
     */
    @Override
    public void setCamera(int cameraIndex)
    {
        // The stop and release are synchronous, so the old device is released before Camera.open
        // is called for the new index.
        stopCameraPreview(true);
        releaseCamera(true);

        CameraInfo cameraInfo = new CameraInfo();
        Camera.getCameraInfo(cameraIndex, cameraInfo);

        // Position follows the chosen camera's facing, so a later setPosition or reopen uses the
        // same direction. Other facings leave the position unchanged.
        if (cameraInfo.facing == CameraInfo.CAMERA_FACING_BACK
                && owner.position != CDPosition.back)
        {
            owner.position = CDPosition.back;
        }

        if (cameraInfo.facing == CameraInfo.CAMERA_FACING_FRONT
                && owner.position != CDPosition.front)
        {
            owner.position = CDPosition.front;
        }

        Debug.debug(TAG, "mCamera = Camera.open(" + cameraIndex + ")");

        try
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            {
                if (ActivityCompat.checkSelfPermission(PrefUtil.getContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)
                {
                    camera = Camera.open(cameraIndex);
                }
                else
                {
                    throw new SecurityException("Requires camera permission to be granted.");
                }
            }
            else
            {
                camera = Camera.open(cameraIndex);
            }

            if (camera == null)
            {
                Debug.error(TAG, "Could not open camera!");
                return;
            }
            cameraId = cameraIndex;
            owner.camera = camera;

            Camera.Parameters p = camera.getParameters();

            flashModes = p.getSupportedFlashModes();
            focusModes = p.getSupportedFocusModes();

            if (CDDevice.isNexus5Legacy()) {
                Debug.debug(TAG, "mCamera.setPreviewCallback(this)");
                camera.setPreviewCallback(this);
            }

            // The same configuration sequence as openCameraSynchronous: resolution, a layout pass
            // on mainHandler, focus and metering areas, then the device-specific keys or
            // stabilisation.
            setDecoderResolution(owner.resolution);

            CDDecoder.shared.mainHandler.post(new Runnable()
            {
                public void run()
                {
                    Debug.debug(TAG, "getCameraPreview().requestLayout();");
                    startCameraPreview().requestLayout();
                }
            });

            setCenterFocus();
            setCenterMetering();

            if (CDDevice.isSamsungHighEndModel())
            {
                setGalaxyParameters();
            }
            else
            {
                setEis(true);
            }

            // openCamera first waits up to 5 seconds on cameraLock, which the release above
            // opened when it finished.
            openCamera();
            // Starts the preview now if the surface exists; otherwise previewRequested lets
            // surfaceCreated start it later.
            startCameraPreview();

        }
        catch (Exception e)
        {
            Debug.error(TAG, "Error at setting camera: " + cameraIndex +  " \nException: " + e.getMessage());
        }
    }

    /**
     * Keeps one heap array and one direct buffer of width * height bytes, and reallocates both
     * only when that size changes. A 1280 x 720 preview needs 921,600 bytes, and later frames of
     * the same size reuse them.
     */
    private void allocateBuffers(int width, int height)
    {
        int size = width * height;
        long start = System.currentTimeMillis();

        if (previewBytes == null || previewBytes.length != size)
        {
            previewBytes = new byte[size];

            previewByteBuffer = ByteBuffer.allocateDirect(size);
        }

        Debug.verbose(TAG, "Allocation time " + (System.currentTimeMillis() - start) + " ms");
    }

    /**
     * Copies the frame's luminance into previewByteBuffer and hands it to the decoder when the
     * decoder accepts a frame. It also drives autofocus from the frame stream. Called under lock
     * from onPreviewFrame.
     */
    void processPreviewFrame(byte[] data)
    {
        Debug.verbose(TAG, "cameraV1 onPreviewFrame2()");

        CDDecoder decoder = CDDecoder.shared;
        if (!decoder.getDecoding())
        {
            Debug.verbose(TAG, "onPreviewFrame2 dropping frame while decoding is disable");
            return;
        }

        long start = System.currentTimeMillis();

        // The preview size is read from the camera on every frame, so buffers follow a size change
        // made by applyDecoderResolution.
        Camera.Parameters p = camera.getParameters();
        Camera.Size previewSize = p.getPreviewSize();

        int width = previewSize.width;
        int height = previewSize.height;

        allocateBuffers(width, height);

        // Only when decodeState is 1 is the frame copied. Frames arriving while it is 0 leave the
        // buffer untouched, so the decoder's pending copy is not overwritten.
        if (decoder.decodeState == 1)
        {
            // rewind buffers in preparation for next frame
            previewByteBuffer.rewind();

            // The first width * height bytes of an NV21 frame are the luminance plane, which the
            // decoder reads as a grayscale image.
            previewByteBuffer.put(data, 0, width*height);
            previewByteBuffer.rewind();
        }

        Debug.verbose(TAG, "NV21 to grayscale conversion time " + (System.currentTimeMillis() - start) + " ms");

        // Decoding is checked again because it may have been switched off during the copy.
        if (!decoder.getDecoding())
        {
            Debug.verbose(TAG, "onPreviewFrame2 dropping frame while decoding is disable");
            return;
        }

        CDCamera camera = CDCamera.shared;

        // The DecodeState counters grow for every frame that reaches here, whether or not it is
        // handed to the decoder.
        if (camera.getAGCMode() == CDCamera.CDAGCMode.MODE1)
        {
            DecodeState.getInstance().flags++;
        }
        if (camera.getAGCMode() == CDCamera.CDAGCMode.MODE2)
        {
            DecodeState state = DecodeState.getInstance();
            state.flags++;
            state.errors++;
        }

        if (decoder.decodeState == 1)
        {
            // Resetting decodeState to 0 marks the buffer as taken, so later frames skip the copy
            // and the post.
            decoder.decodeState = 0;

            if(owner.torchEnabled) {
                // exposureMode counts frames handed to the decoder while the torch is enabled.
                // Counting from 0, the first 20 skip the focus trigger and later ones run it when
                // no focus is running or scheduled.
                if(owner.exposureMode >= 20 && !autoFocusing && !autoFocusScheduled){
                    setFocusMode("auto");
                    // This runs startAutoFocus directly on the calling thread instead of posting
                    // it. The lock held by onPreviewFrame is reentrant, so setFocusMode taking it
                    // again does not block.
                    autoFocusRunnable.run();
                }
                owner.exposureMode++;
            } else if(owner.autoFocusEnabled && !autoFocusing && !autoFocusScheduled) {
                    setFocusMode("auto");
                    autoFocusRunnable.run();
            }

            // Decoding runs on the decoder's own handler. It reads previewByteBuffer after this
            // method has returned, which is why decodeState guards the buffer.
            decoder.decodeHandler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    CDDecoder decoder = CDDecoder.shared;
                    if (!decoder.getDecoding())
                    {
                        Debug.verbose(TAG, "onPreviewFrame2 dropping frame while decoding is disable");
                        return;
                    }
                    // The row stride passed equals width, because the luminance rows were copied
                    // without padding.
                    decoder.decodeFrame(previewByteBuffer, width, height, width);
                }
            });

        }
    }

    /**
     * The SurfaceView that shows the preview. Its surface callbacks set owner.preferredFocusMode,
     * which startCameraPreview checks before attaching the display and starting the camera.
     */
    public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback
    {
        private CameraPreview(Context context)
        {
            super(context);
                
            Debug.debug(PREVIEW_TAG, "CameraPreview(Context)");

            // The holder is stored in the owner, where startCameraPreview reads it for
            // setPreviewDisplay.
            owner.surfaceHolder = getHolder();
            owner.surfaceHolder.addCallback(this);
            owner.surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }

        /**
         * Restarts a preview that was requested while no surface existed; a stopped or already
         * running preview is left alone.
         */
        private void resumePreviewIfPending() {
            if (previewRequested && !previewStarted) {
                startCameraPreview();
            }
        }

        /**
         * Sizes the view so the camera image covers the measured area at its own aspect ratio,
         * overflowing on one axis. The view is then shifted so the overflow is split evenly on
         * both sides.
         */
        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
        {
            Debug.debug(PREVIEW_TAG, "onMeasure()");
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);

            int width = getMeasuredWidth();
            int height = getMeasuredHeight();

            Debug.debug(PREVIEW_TAG, "onMeasure(): super-measured size: " + width + " x " + height);

            // Going through owner.cameraImpl may open the camera; with no preview size the default
            // measurement stands.
            Size previewSize = owner.cameraImpl.getPreviewSize();
            if (previewSize == null)
            {
                return;
            }

            // swap sizes since camera preview sizes assume landscape
            int previewWidth = previewSize.getWidth();
            int previewHeight = previewSize.getHeight();
            int degree = getDisplayOrientation();

            // Width and height are exchanged unless the display orientation is 90 or 270 degrees.
            if (degree != 90 && degree != 270)
            {
                int swap = previewWidth;
                previewWidth = previewHeight;
                previewHeight = swap;
            }
            Debug.debug(PREVIEW_TAG, "onMeasure(): camera image size: " + previewHeight
                    + " x " + previewWidth);
                
            int finalWidth = width;
            int finalHeight = height;

            // For a 1080 x 2000 area and a 1920 x 1080 preview at 90 degrees, 1080 * 1920 =
            // 2,073,600 is less than 2000 * 1080 = 2,160,000. The width therefore grows to 2000 *
            // 1080 / 1920 = 1125, and the height stays 2000.
            if (width * previewWidth < height * previewHeight) // compare w/h
            {
                finalWidth = height * previewHeight / previewWidth;
            }
            else
            {
                finalHeight = width * previewWidth / previewHeight;
            }
            setMeasuredDimension(finalWidth, finalHeight);

            Debug.debug(PREVIEW_TAG, "onMeasure: window final size: " + finalWidth + " x " + finalHeight);

            // center the scaled preview inside the measured area
            float translationX = (width - finalWidth) / 2.0f;
            float translationY = (height - finalHeight) / 2.0f;

            // In that example translationX is (1080 - 1125) / 2 = -22.5, so offsetX becomes 22 and
            // offsetY 0.
            offsetX = (int) -translationX;
            offsetY = (int) -translationY;

            Debug.debug(PREVIEW_TAG, String.format(Locale.getDefault(), "onMeasure: offset %f %f", translationX, translationY));

            setTranslationX(translationX);
            setTranslationY(translationY);
        }

        /**
         * Marks the surface as gone, then stops the preview. It stops synchronously when
         * owner.keepPreview is set and otherwise posts the stop to the background thread.
         */
        @Override
        public void surfaceDestroyed(SurfaceHolder holder)
        {
            Debug.debug(PREVIEW_TAG, "surfaceDestroyed");
            owner.preferredFocusMode = false;
            CDCamera1.this.stopCameraPreview(owner.keepPreview);
        }

        /**
         * Reapplies the display orientation after a surface change. With no camera open, the
         * resulting exception is logged.
         */
        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
        {

            Debug.debug(PREVIEW_TAG, "surfaceChanged(" + width + ", " + height + ")");

            int deg = getDisplayOrientation();
            try {
                camera.setDisplayOrientation(deg);
            } catch (Exception e) {
                Debug.error(PREVIEW_TAG, "setDisplayOrientation() is called on a null Camera1 object");
            }
        }

        /**
         * Marks the surface as present first, so that the resumed startCameraPreview attaches the
         * holder and starts the camera.
         */
        @Override
        public void surfaceCreated(SurfaceHolder holder)
        {
            Debug.debug(PREVIEW_TAG, "surfaceCreated()");

            owner.preferredFocusMode = true;
            resumePreviewIfPending();
        }
    }
}
