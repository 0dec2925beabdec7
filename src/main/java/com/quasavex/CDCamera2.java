/*
 * Runs one camera through the camera2 API for CDCamera: it opens the device, builds a capture
 * session whose outputs are a YUV ImageReader and, when present, a preview surface, and keeps one
 * repeating request that carries every setting. Setters store values on owner and post a rebuild
 * of that request to CDDecoder's background thread. Frames arrive on the same thread, and only
 * while decoding is on and decodeState is 1 is the luma plane copied and a decode posted to the
 * decode handler. The open, preview, stop and release methods must keep previewStarted,
 * cameraDevice and captureSession consistent, because callbacks may run after a stop or a release.
 * Many static helpers take a CameraCharacteristics so that CameraXController can reuse them.
 */
package com.quasavex;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.Image;
import android.media.ImageReader;
import android.os.Build;
import android.util.Range;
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
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Camera2 backend for CDCamera. The camera, its capture session and an ImageReader of YUV frames
 * are driven on CDDecoder's background thread and view work on the main thread. Each frame's luma
 * plane is passed to the decoder. Torch, zoom, focus, exposure compensation, ISO and exposure time
 * are fields of the repeating request, which is rebuilt whenever one of them changes.
 */
class CDCamera2 implements CameraImpl, ImageReader.OnImageAvailableListener
{
    private static final String TAG = "CDL.Camera2";
    private static final String PREVIEW_TAG = "CDL.Camera2Preview";
    /**
     * Built on the first startCameraPreview and holding the CameraPreview at index 0;
     * getCameraView returns it on every later call.
     */
    private RelativeLayout previewLayout;
    /**
     * Guards open, release and per-frame processing.
     */
    private final Object lock = new Object();
    /**
     * Set only by onOpened and cleared by release or by forgetClosedDevice; a non-null value is
     * what openCamera reports as open.
     */
    private CameraDevice cameraDevice;
    /**
     * Filled by openCamera and cleared on release, so getCharacteristics falls back to a lookup by
     * owner.position while no camera is open.
     */
    private CameraCharacteristics characteristics;
    /**
     * Replaced whenever a new session is configured; closeCaptureSession is the only place that
     * closes it and sets it to null.
     */
    private CameraCaptureSession captureSession;
    /**
     * Recreated only when owner.previewSize changes, and closed on release; onImageAvailable
     * ignores frames from any reader that is no longer this one.
     */
    private ImageReader imageReader;
    /**
     * Reused from frame to frame by copyLuma, and reallocated only when width times height
     * changes.
     */
    private ByteBuffer previewByteBuffer;
    private CameraPreview cameraPreview;
    /**
     * Set when a preview has been asked for, even if the camera did not open, so a surface created
     * later can still rebuild the session. previewStarted is set only once the camera is open, and
     * it gates createCaptureSession.
     */
    private boolean previewRequested = false;
    private boolean previewStarted = false;
    /**
     * ISO and exposure time of the last capture result, "" and 0 before the first.
     */
    private String resultIso = "";
    /**
     * Zero until a capture result reports an exposure time, and getExposureTime treats zero as no
     * result.
     */
    private long resultExposureTime = 0;
    private CDCamera owner;

    CDCamera2(CDCamera owner)
    {
        this.owner = owner;
    }

    /**
     * Looked up again on every call from the application context held by PrefUtil.
     */
    private static CameraManager getCameraManager()
    {
        return (CameraManager) PrefUtil.getContext().getSystemService(Context.CAMERA_SERVICE);
    }

    /**
     * The id of the first camera facing that position, or null.
     */
    private String getCameraIdFor(CDPosition position)
    {
        // Any position other than front maps to the back-facing lens.
        int facing = position == CDPosition.front ? CameraMetadata.LENS_FACING_FRONT : CameraMetadata.LENS_FACING_BACK;
        try
        {
            for (String id : getCameraManager().getCameraIdList())
            {
                // Integer.equals compares values and is false when the LENS_FACING characteristic
                // is null, so cameras with no facing are skipped rather than unboxed.
                if (Integer.valueOf(facing).equals(getCameraManager().getCameraCharacteristics(id).get(CameraCharacteristics.LENS_FACING)))
                {
                    return id;
                }
            }
        }
        catch (Exception e)
        {
            // A failing camera service ends the search and returns null, just as when no camera
            // faces that way.
            Debug.error(TAG, "Error in getCameraIdFor(" + position + "): " + e.getMessage());
        }
        return null;
    }

    /**
     * The camera2 characteristics of the camera with that id, or null. Also CameraXController's.
     */
    static CameraCharacteristics getCharacteristics(String cameraId, String tag)
    {
        // Any exception from the camera service, including an unknown id, is logged under the
        // caller's tag and returned as null.
        try
        {
            return getCameraManager().getCameraCharacteristics(cameraId);
        }
        catch (Exception e)
        {
            Debug.error(tag, "Error in getCharacteristics(" + cameraId + "): " + e.getMessage());
            return null;
        }
    }

    /**
     * The characteristics of the open camera, else of the camera owner.position selects, or null.
     */
    private CameraCharacteristics getCharacteristics()
    {
        // Read once into a local, because release may clear the field from another thread between
        // the check and the return.
        CameraCharacteristics c = characteristics;
        if (c != null)
        {
            return c;
        }
        // No open camera: characteristics come from the camera the owner's position selects, so
        // queries about ranges and sizes work before openCamera.
        String id = getCameraIdFor(owner.position);
        return id == null ? null : getCharacteristics(id, TAG);
    }

    private <T> T getCharacteristic(CameraCharacteristics.Key<T> key)
    {
        return getCharacteristic(getCharacteristics(), key);
    }

    /**
     * A characteristic, or null without characteristics.
     */
    static <T> T getCharacteristic(CameraCharacteristics c, CameraCharacteristics.Key<T> key)
    {
        return c == null ? null : c.get(key);
    }

    /**
     * Its callbacks run on the background handler given to openCamera. Every outcome, whether
     * opened, disconnected or error, counts the latch down, so a waiting openCamera returns at
     * once instead of timing out.
     */
    private final CameraDevice.StateCallback stateCallback = new CameraDevice.StateCallback()
    {
        @Override
        public void onOpened(CameraDevice camera)
        {
            Debug.debug(TAG, "onOpened(" + camera.getId() + ")");
            synchronized (lock)
            {
                // Written under lock because onImageAvailable and updateRepeatingRequest read the
                // device on the same lock.
                cameraDevice = camera;
            }
            openLatch.countDown();
        }

        @Override
        public void onDisconnected(CameraDevice camera)
        {
            Debug.error(TAG, "onDisconnected(" + camera.getId() + ")");
            forgetClosedDevice(camera);
            openLatch.countDown();
        }

        @Override
        public void onError(CameraDevice camera, int error)
        {
            Debug.error(TAG, "onError(" + camera.getId() + ", " + error + ")");
            forgetClosedDevice(camera);
            openLatch.countDown();
        }
    };

    /**
     * Starts at zero so that a callback arriving before any open never blocks; openCamera replaces
     * it with a count of one just before each open.
     */
    private CountDownLatch openLatch = new CountDownLatch(0);

    /**
     * Closes a lost or failed device and, if it is the stored one, drops it with its session, so
     * the next open starts afresh.
     */
    private void forgetClosedDevice(CameraDevice camera)
    {
        // Closed even when it is not the stored device, so a late error on an old camera still
        // releases it.
        camera.close();
        synchronized (lock)
        {
            // Only the current device takes its session down with it, so an error on a replaced
            // device leaves the live one alone.
            if (cameraDevice == camera)
            {
                closeCaptureSession();
                cameraDevice = null;
            }
        }
    }

    /**
     * Synchronized on this, so two callers cannot open a camera at the same time. It returns
     * whether a device is stored once the open completes, fails or times out after 5 seconds. The
     * characteristics and preview size are set before the open starts.
     */
    @Override
    public synchronized boolean openCamera()
    {
        Debug.debug(TAG, "openCamera()");

        // Waits up to 5 seconds for a pending release, as CDCamera1 does.
        if (!owner.cameraLock.block(5000))
        {
            Debug.error(TAG, "openCamera(): Timeout waiting for camera to close!");
        }

        // An already open device counts as success, so callers such as getPreviewSize and setFocus
        // can call this just to make sure the camera is open.
        if (cameraDevice != null)
        {
            return true;
        }

        String cameraId = getCameraIdFor(owner.position);
        if (cameraId == null)
        {
            Debug.error(TAG, "Could not open camera! No " + owner.position + " camera");
            return false;
        }

        try
        {
            // Before Android 6.0 the permission is granted at install, so the runtime check runs
            // only from M on; the exception is caught below and makes the method return false.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    && ActivityCompat.checkSelfPermission(PrefUtil.getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
            {
                throw new SecurityException("Requires camera permission to be granted.");
            }

            characteristics = getCameraManager().getCameraCharacteristics(cameraId);
            // Runs after characteristics is set, so the preview size is chosen from this camera's
            // own YUV sizes.
            setDecoderResolution(owner.resolution);

            openLatch = new CountDownLatch(1);
            // The camera answers on the decoder background thread, so a call made on that thread
            // cannot wait for it and reports the camera as not open yet.
            getCameraManager().openCamera(cameraId, stateCallback, CDDecoder.shared.backgroundHandler);
            if (Thread.currentThread() == CDDecoder.shared.backgroundThread)
            {
                Debug.warn(TAG, "openCamera() called on background thread!");
                return false;
            }
            // A timeout is not an error here: the method then returns false, and onOpened may
            // still store the device later.
            openLatch.await(5000, TimeUnit.MILLISECONDS);
        }
        catch (Exception e)
        {
            Debug.error(TAG, "openCamera(): " + e.getMessage());
        }

        // Read without the lock; onOpened sets it under lock on the background thread before
        // counting the latch down.
        return cameraDevice != null;
    }

    /**
     * Tries to open twice before giving up, loads the exposure compensation unless exposure is
     * manual, and pushes the settings into a session that may already exist.
     */
    @Override
    public void startCamera()
    {
        Debug.debug(TAG, "startCamera()");

        if (!openCamera())
        {
            Debug.error(TAG, "startCamera(): could not start camera!");
            // try again
            if (!openCamera())
                return;
        }

        if (!(owner.manualExposure))
        {
            // A null range, when no characteristics are available, keeps the stored value
            // unclamped.
            loadExposureCompensation(owner, getExposureCompensationRange());
        }
        Debug.info("Camera Running", "Camera2");
        // Returns without effect when there is no session yet; onConfigured makes the same call
        // once a session exists.
        updateRepeatingRequest();
    }

    /**
     * Same clamp as CDCamera1: the stored compensation is kept inside the camera's range.
     */
    static void loadExposureCompensation(CDCamera owner, int[] range)
    {
        // Read from the same preference key that CDCamera1 uses, defaulting to zero.
        owner.exposureCompensation = owner.prefs.getInt("custom_exposure_comp_val", 0);
        if (range != null)
        {
            // Clamped to the range, for example a stored 20 with range [-12, 12] becomes 12 and a
            // stored -20 becomes -12.
            owner.exposureCompensation = Math.max(range[0], Math.min(range[1], owner.exposureCompensation));
        }
    }

    /**
     * Creates the view once, opens the camera, and posts creation of the capture session; it
     * always returns previewLayout, even when the camera fails to open.
     */
    @Override
    public View startCameraPreview()
    {
        Debug.debug(TAG, "startCameraPreview()");
        previewRequested = true;

        // The layout is created only together with the first CameraPreview; a layout that already
        // exists is not given a new preview.
        if (cameraPreview == null)
        {
            cameraPreview = new CameraPreview(PrefUtil.getContext());
            if (previewLayout == null)
            {
                previewLayout = new RelativeLayout(PrefUtil.getContext());
                previewLayout.addView(cameraPreview, 0);
            }
        }

        // A second call while started returns the same layout and does not start another session.
        if (previewStarted && previewLayout != null)
        {
            Debug.debug(TAG, "startPreview() preview already started");
            return previewLayout;
        }

        if (openCamera())
        {
            previewStarted = true;
            // Session creation must run on the background thread, where the device's callbacks and
            // the ImageReader listener also run.
            CDDecoder.shared.postBackground(new Runnable()
            {
                public void run()
                {
                    createCaptureSession();
                }
            });
        }
        return previewLayout;
    }

    /**
     * Outputs are the ImageReader and, once its surface exists, the preview. Runs on the background
     * thread; the repeating request starts when the session is configured.
     */
    private void createCaptureSession()
    {
        // Holds lock for the whole build, so a release or a frame cannot observe a half-replaced
        // ImageReader.
        synchronized (lock)
        {
            // Bails out if a stop or release ran between the post and now.
            if (cameraDevice == null || !previewStarted)
            {
                return;
            }
            // The old session is closed before the ImageReader it uses might be closed and
            // replaced.
            closeCaptureSession();
            try
            {
                Size size = owner.previewSize;
                // The reader is kept across sessions unless the preview size changed, for example
                // after setDecoderResolution.
                if (imageReader == null || imageReader.getWidth() != size.getWidth() || imageReader.getHeight() != size.getHeight())
                {
                    if (imageReader != null)
                    {
                        imageReader.close();
                    }
                    // Room for two images; onImageAvailable takes only the latest and always
                    // closes it, so older frames are dropped rather than queued.
                    imageReader = ImageReader.newInstance(size.getWidth(), size.getHeight(), ImageFormat.YUV_420_888, 2);
                    imageReader.setOnImageAvailableListener(this, CDDecoder.shared.backgroundHandler);
                }
                List<Surface> outputs = new ArrayList<Surface>();
                outputs.add(imageReader.getSurface());
                // Null until the SurfaceView has a valid surface and preferredFocusMode is set;
                // the session then has only the reader, and surfaceCreated builds it again with
                // the preview.
                Surface previewSurface = getPreviewSurface();
                if (previewSurface != null)
                {
                    outputs.add(previewSurface);
                }

                cameraDevice.createCaptureSession(outputs, new CameraCaptureSession.StateCallback()
                {
                    @Override
                    public void onConfigured(CameraCaptureSession session)
                    {
                        synchronized (lock)
                        {
                            // Configuration completes asynchronously, so the device or preview may
                            // be gone by now; the unused session is closed rather than stored.
                            if (cameraDevice == null || !previewStarted)
                            {
                                session.close();
                                return;
                            }
                            // A session configured after another replaces it.
                            closeCaptureSession();
                            captureSession = session;
                        }
                        // Called outside the lock; it takes the lock itself and sends the current
                        // settings to the new session.
                        updateRepeatingRequest();
                    }

                    @Override
                    public void onConfigureFailed(CameraCaptureSession session)
                    {
                        // No retry is made; the old session is already closed, so no frames arrive
                        // until a later createCaptureSession succeeds.
                        Debug.error(TAG, "onConfigureFailed()");
                    }
                }, CDDecoder.shared.backgroundHandler);
            }
            catch (Exception e)
            {
                Debug.error(TAG, "createCaptureSession: " + e.getMessage());
            }
        }
    }

    /**
     * Null when preferredFocusMode is off, with no holder, or when the surface is not valid; both
     * session creation and the repeating request use this same test.
     */
    private Surface getPreviewSurface()
    {
        if (!owner.preferredFocusMode || owner.surfaceHolder == null)
        {
            return null;
        }
        Surface surface = owner.surfaceHolder.getSurface();
        return surface != null && surface.isValid() ? surface : null;
    }

    /**
     * Callers hold lock, except forgetClosedDevice, which calls it inside its own synchronized
     * block.
     */
    private void closeCaptureSession()
    {
        if (captureSession != null)
        {
            Debug.debug(TAG, "captureSession.close()");
            captureSession.close();
            captureSession = null;
        }
    }

    /**
     * Runs on the background handler for every completed frame and records the sensor's own ISO,
     * exposure time and compensation.
     */
    private final CameraCaptureSession.CaptureCallback captureCallback = new CameraCaptureSession.CaptureCallback()
    {
        @Override
        public void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result)
        {
            // Each key may be missing from a result, so each is checked for null before use.
            Integer iso = result.get(CaptureResult.SENSOR_SENSITIVITY);
            Long exposureTime = result.get(CaptureResult.SENSOR_EXPOSURE_TIME);
            Integer compensation = result.get(CaptureResult.CONTROL_AE_EXPOSURE_COMPENSATION);
            DecodeState ds = DecodeState.getInstance();
            // The first values the camera chose by itself are the initial ones AUTO restores.
            if (iso != null)
            {
                resultIso = String.valueOf(iso);
                if (ds.lastIndex == -1 && !owner.manualExposure) ds.lastIndex = iso;
            }
            if (exposureTime != null)
            {
                resultExposureTime = exposureTime;
                if (ds.lastTime == -1 && !owner.manualExposure) ds.lastTime = exposureTime;
            }
            // Unlike ISO and exposure time, the compensation is recorded even under manual
            // exposure, but likewise only while lastCode is still -1.
            if (compensation != null && ds.lastCode == -1)
            {
                ds.lastCode = compensation;
            }
        }
    };

    /**
     * Rebuilds the repeating request from the owner's settings: focus, torch, zoom, exposure
     * compensation, and ISO and exposure time under manual exposure.
     */
    private void updateRepeatingRequest()
    {
        // Needs both a device and a configured session; a change made before that is applied when
        // onConfigured calls this.
        synchronized (lock)
        {
            if (cameraDevice == null || captureSession == null)
            {
                return;
            }
            try
            {
                // Built from TEMPLATE_PREVIEW each time, so every setting not set below returns to
                // the template's default.
                CaptureRequest.Builder builder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
                // The preview surface is added only when getPreviewSurface gives one, under the
                // same test as in createCaptureSession.
                builder.addTarget(imageReader.getSurface());
                Surface previewSurface = getPreviewSurface();
                if (previewSurface != null)
                {
                    builder.addTarget(previewSurface);
                }

                if (owner.focus == CDFocus.fixed)
                {
                    builder.set(CaptureRequest.CONTROL_AF_MODE, CameraMetadata.CONTROL_AF_MODE_OFF);
                    // Autofocus is off, so the lens holds the focus distance stored in
                    // owner.fixedFocusRange.
                    builder.set(CaptureRequest.LENS_FOCUS_DISTANCE, owner.fixedFocusRange);
                }
                else
                {
                    builder.set(CaptureRequest.CONTROL_AF_MODE, CameraMetadata.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
                }

                // Torch is the only flash mode used; any other value of owner.torch turns the
                // flash off.
                builder.set(CaptureRequest.FLASH_MODE, owner.torch == CDTorch.on ? CameraMetadata.FLASH_MODE_TORCH : CameraMetadata.FLASH_MODE_OFF);

                // From Android 11 a camera listing a zoom ratio range takes owner.zoom directly as
                // a ratio.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && getCharacteristic(CameraCharacteristics.CONTROL_ZOOM_RATIO_RANGE) != null)
                {
                    builder.set(CaptureRequest.CONTROL_ZOOM_RATIO, owner.zoom);
                }
                else
                {
                    // Older cameras zoom by cropping the centre of the active array.
                    Rect active = getCharacteristic(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
                    if (active != null)
                    {
                        // Half the cropped margin on each side: with a 4000 by 3000 array and zoom
                        // 2, dx is 1000 and dy is 750, giving Rect(1000, 750, 3000, 2250). A zoom
                        // of 1 gives the full array.
                        int dx = (int) (active.width() * (1 - 1 / owner.zoom) / 2);
                        int dy = (int) (active.height() * (1 - 1 / owner.zoom) / 2);
                        builder.set(CaptureRequest.SCALER_CROP_REGION, new Rect(dx, dy, active.width() - dx, active.height() - dy));
                    }
                }

                // Set on every request, whether exposure is automatic or manual.
                builder.set(CaptureRequest.CONTROL_AE_EXPOSURE_COMPENSATION, owner.exposureCompensation);
                if (owner.manualExposure)
                {
                    builder.set(CaptureRequest.CONTROL_AE_MODE, CameraMetadata.CONTROL_AE_MODE_OFF);
                    // An empty ISO leaves sensitivity unset; text that does not parse throws
                    // NumberFormatException, which is logged below and leaves the previous
                    // repeating request running.
                    if (!owner.currentIso.isEmpty())
                    {
                        builder.set(CaptureRequest.SENSOR_SENSITIVITY, Integer.parseInt(owner.currentIso));
                    }
                    // Zero or a negative value leaves the exposure time unset.
                    if (owner.exposureTimeValue > 0)
                    {
                        builder.set(CaptureRequest.SENSOR_EXPOSURE_TIME, owner.exposureTimeValue);
                    }
                }

                // Replaces any earlier repeating request; results go to captureCallback on the
                // background thread.
                captureSession.setRepeatingRequest(builder.build(), captureCallback, CDDecoder.shared.backgroundHandler);
            }
            catch (Exception e)
            {
                Debug.error(TAG, "updateRepeatingRequest: " + e.getMessage());
            }
        }
    }

    /**
     * Closes only the session; the device and ImageReader stay open, so startCameraPreview can
     * start again without reopening the camera.
     */
    @Override
    public void stopCameraPreview(boolean synchronous)
    {
        Debug.debug(TAG, "stopCameraPreview(synchronous " + synchronous + ")");

        // Cleared first, so a surfaceCreated arriving after the stop does not rebuild the session.
        previewRequested = false;

        if (cameraDevice != null && previewStarted)
        {
            // Clearing previewStarted before the close also makes an onConfigured still in flight
            // discard its session.
            previewStarted = false;
            Runnable stop = new Runnable()
            {
                public void run()
                {
                    synchronized (lock)
                    {
                        closeCaptureSession();
                    }
                }
            };
            // Synchronous closes on the calling thread under lock; otherwise the close is posted
            // behind any session creation already queued.
            if (synchronous)
            {
                stop.run();
            }
            else
            {
                CDDecoder.shared.postBackground(stop);
            }
        }
        else
        {
            Debug.debug(TAG, "stopCameraPreview(): Preview is already stopped");
        }
    }

    /**
     * Closes the session, then the reader it used, then the device, all under lock so no frame is
     * processed halfway. Opening cameraLock at the end releases an openCamera waiting on it.
     */
    private void releaseCameraSynchronous()
    {
        Debug.debug(TAG, "releaseCameraSynchronous()");
        synchronized (lock)
        {
            closeCaptureSession();
            if (imageReader != null)
            {
                imageReader.close();
                imageReader = null;
            }
            if (cameraDevice != null)
            {
                Debug.debug(TAG, "cameraDevice.close()");
                cameraDevice.close();
                cameraDevice = null;
            }
            characteristics = null;
            owner.cameraLock.open();
        }
    }

    /**
     * Clears previewStarted before checking the device, so callbacks already queued stop building
     * sessions even when no camera is open.
     */
    @Override
    public void releaseCamera(boolean synchronous)
    {
        Debug.debug(TAG, "releaseCamera(synchronous " + synchronous + ")");

        previewStarted = false;
        if (cameraDevice == null)
        {
            Debug.debug(TAG, "releaseCamera(): camera already closed");
            return;
        }

        if (synchronous)
        {
            releaseCameraSynchronous();
        }
        else
        {
            // Closed before posting, so an openCamera that runs before the posted release waits up
            // to 5 seconds for it instead of reusing the device being closed.
            owner.cameraLock.close();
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
     * Runs on the background handler for each frame the reader has ready.
     */
    @Override
    public void onImageAvailable(ImageReader reader)
    {
        Debug.verbose(TAG, "onImageAvailable()");
        // Takes the newest frame and drops older ones; null means none was ready.
        Image image = reader.acquireLatestImage();
        if (image == null)
        {
            return;
        }

        try
        {
            if (!takeFrame(owner, TAG, "onImageAvailable"))
            {
                return;
            }

            synchronized (lock)
            {
                // Frames from a reader replaced by a resize or closed by a release are ignored.
                if (reader == imageReader)
                {
                    processImage(image);
                }
            }
        }
        catch (Exception e)
        {
            Debug.error(TAG, "Error in onImageAvailable:" + e.getMessage());
        }
        finally
        {
            // Always closed, whether the frame was dropped, processed or failed, so the two-image
            // reader never runs out of images.
            image.close();
        }
    }

    /**
     * Whether a frame goes on to the decoder: it is dropped while decoding is off. A taken frame
     * first has the highlight overlays of the last result removed. Also CameraXController's.
     */
    static boolean takeFrame(final CDCamera owner, String tag, String caller)
    {
        if (!CDDecoder.shared.getDecoding())
        {
            Debug.verbose(tag, caller + "(): Dropping frame while decoding is disable");
            return false;
        }

        // Removal is posted for every taken frame while region listeners exist.
        if ((owner.regionListeners != null) && (owner.regionListeners.size() > 0))
        {
            // The highlight overlays of the last result are removed on the main thread.
            CDDecoder.shared.mainHandler.post(() -> LocatorOverlay.removeLocatorOverlays2(owner.regionListeners));
        }
        return true;
    }

    /**
     * The buffer is refilled only while decodeState is 1. handOffFrame is called for every frame
     * because it also updates the AGC counters.
     */
    private void processImage(Image image)
    {
        int width = image.getWidth();
        int height = image.getHeight();
        if (CDDecoder.shared.decodeState == 1)
        {
            Image.Plane plane = image.getPlanes()[0];
            previewByteBuffer = copyLuma(previewByteBuffer, plane.getBuffer(), plane.getRowStride(), width, height);
        }
        // Passes the buffer, which may still be null before any copy, but handOffFrame posts a
        // decode only when decodeState is 1, which is exactly when a copy has just been made.
        handOffFrame(previewByteBuffer, width, height, TAG, "onImageAvailable");
    }

    /**
     * Copies the luma plane into previewByteBuffer, or into a new direct buffer when the frame's
     * size changed, and returns the copy. Callers copy only while decodeState is 1, so the buffer a
     * posted decode reads is not overwritten. Rows are copied one by one to drop the row padding.
     * Also CameraXController's.
     */
    static ByteBuffer copyLuma(ByteBuffer previewByteBuffer, ByteBuffer luma, int rowStride, int width, int height)
    {
        // Reallocated when the size changes, for example from 640 by 480 (307200 bytes) to 1280 by
        // 720 (921600 bytes). The data is tightly packed, one byte per pixel.
        if (previewByteBuffer == null || previewByteBuffer.capacity() != width * height)
        {
            previewByteBuffer = ByteBuffer.allocateDirect(width * height);
        }
        // One row buffer per frame; with width 640 and rowStride 704, each row skips 64 padding
        // bytes.
        byte[] row = new byte[width];
        previewByteBuffer.rewind();
        for (int y = 0; y < height; y++)
        {
            // Rows start rowStride bytes apart, so positioning is absolute; reading only width
            // bytes keeps the last row from running past the end of the plane.
            luma.position(y * rowStride);
            luma.get(row, 0, width);
            previewByteBuffer.put(row);
        }
        // Rewound so the decoder reads from the first byte.
        previewByteBuffer.rewind();
        return previewByteBuffer;
    }

    /**
     * Counts the frame for the AGC mode and, while decodeState is 1, posts a decode of the copied
     * luma plane to the decode thread. Also CameraXController's.
     */
    static void handOffFrame(final ByteBuffer previewByteBuffer, final int width, final int height, final String tag, final String caller)
    {
        // Decoding off: neither the AGC counters nor the decode state change.
        CDDecoder decoder = CDDecoder.shared;
        if (!decoder.getDecoding())
        {
            return;
        }

        // MODE1 counts flags only; MODE2 counts flags and errors together.
        CDCamera camera = CDCamera.shared;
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

        if (decoder.decodeState == 1 && decoder.decodeHandler != null)
        {
            // Cleared before posting, so at most one decode is pending. Until decodeState is 1
            // again, later frames are neither copied nor posted, and the buffer the posted decode
            // reads stays unchanged.
            decoder.decodeState = 0;
            decoder.decodeHandler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    CDDecoder decoder = CDDecoder.shared;
                    // Checked again on the decode thread, because decoding may have stopped
                    // between the post and the run.
                    if (!decoder.getDecoding())
                    {
                        Debug.verbose(tag, caller + " dropping frame while decoding is disable");
                        return;
                    }
                    // The row stride passed is width, because copyLuma removed the padding.
                    decoder.decodeFrame(previewByteBuffer, width, height, width);
                }
            });
        }
    }

    /**
     * Applies the exposure time, owner.exposureTimeValue.
     */
    @Override
    public void refresh()
    {
        postRepeatingRequest();
    }

    /**
     * Applies the ISO, owner.currentIso.
     */
    @Override
    public void setSensitivityBoost()
    {
        postRepeatingRequest();
    }

    /**
     * Every setter goes through this, so the request is rebuilt on the background thread, in order
     * with session creation.
     */
    private void postRepeatingRequest()
    {
        CDDecoder.shared.postBackground(new Runnable()
        {
            public void run()
            {
                updateRepeatingRequest();
            }
        });
    }

    /**
     * The ISO the camera last reported, else the one last applied, else the lowest it has.
     */
    @Override
    public String getSensitivityBoostValue()
    {
        // The value from the latest capture result comes first, so under automatic exposure this
        // reports what the sensor actually chose.
        if (!resultIso.isEmpty())
        {
            return resultIso;
        }
        return getSensitivityBoostValue(owner, getCharacteristics());
    }

    /**
     * The ISO last applied, else the lowest the sensor has. Also CameraXController's.
     */
    static String getSensitivityBoostValue(CDCamera owner, CameraCharacteristics c)
    {
        if (!owner.currentIso.isEmpty())
        {
            return owner.currentIso;
        }
        // The list's first entry is the sensor's lower bound; without characteristics the result
        // is an empty string.
        ArrayList<String> isoValues = getSensitivityBoostValues(c);
        return isoValues == null || isoValues.isEmpty() ? "" : isoValues.get(0);
    }

    @Override
    public ArrayList<String> getSensitivityBoostValues()
    {
        return getSensitivityBoostValues(getCharacteristics());
    }

    /**
     * ISO steps of the sensor's range, doubling from its lower bound and ending at its upper
     * bound: [100, 800] gives 100, 200, 400, 800. Null when the range is unknown.
     */
    static ArrayList<String> getSensitivityBoostValues(CameraCharacteristics c)
    {
        Range<Integer> range = getCharacteristic(c, CameraCharacteristics.SENSOR_INFO_SENSITIVITY_RANGE);
        if (range == null)
        {
            return null;
        }
        ArrayList<String> isoValues = new ArrayList<String>();
        // Doubling from the lower bound: [50, 3200] gives 50 to 1600 and then 3200. A range of
        // [100, 1000] gives 100, 200, 400, 800 and then 1000, so the last step is not a doubling.
        for (int iso = range.getLower(); iso < range.getUpper(); iso *= 2)
        {
            isoValues.add(String.valueOf(iso));
        }
        // The upper bound is always the last entry, even when it is not a doubling of the lower
        // bound.
        isoValues.add(String.valueOf(range.getUpper()));
        return isoValues;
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

    @Override
    public List<String> getCameraIds()
    {
        return getCameraIds(TAG);
    }

    /**
     * The camera2 ids, or none when the camera service fails. Also CameraXController's.
     */
    static List<String> getCameraIds(String tag)
    {
        try
        {
            // A fixed-size list backed by the id array.
            return Arrays.asList(getCameraManager().getCameraIdList());
        }
        catch (Exception e)
        {
            Debug.error(tag, "Error in getCameraIds(): " + e.getMessage());
            return new ArrayList<String>();
        }
    }

    /**
     * Camera2 has no scale type here: the setter only warns, and the getter warns and returns
     * null.
     */
    @Override
    public void setScaleType(PreviewView.ScaleType scaleType)
    {
        Debug.warn("setScaleType()", "Scaling can only be used with cameraX api");
    }

    @Override
    public PreviewView.ScaleType getScaleType()
    {
        Debug.warn("getScaleType()", "Scaling can only be used with cameraX api");
        return null;
    }

    @Override
    public int getDisplayOrientation()
    {
        return getDisplayOrientation(getCharacteristics(), owner.position == CDPosition.front);
    }

    /**
     * Same rule as CDCamera1: the sensor orientation against the display rotation, mirrored for a
     * front camera. Also CameraXController's.
     */
    static int getDisplayOrientation(CameraCharacteristics c, boolean front)
    {
        WindowManager wm = (WindowManager) PrefUtil.getContext().getSystemService(Context.WINDOW_SERVICE);
        if (wm == null)
        {
            return 0;
        }
        // Indexed by the Surface rotation constants 0 to 3; any other value counts as 0 degrees.
        int[] degrees = {0, 90, 180, 270};
        int rotation = wm.getDefaultDisplay().getRotation();
        int displayDegrees = rotation >= Surface.ROTATION_0 && rotation <= Surface.ROTATION_270 ? degrees[rotation] : 0;
        Integer sensor = getCharacteristic(c, CameraCharacteristics.SENSOR_ORIENTATION);
        int orientation = sensor == null ? 0 : sensor;
        if (front)
        {
            // Front: a sensor at 270 with the display at 0 gives (360 - 270) % 360 = 90.
            return (360 - (orientation + displayDegrees) % 360) % 360;
        }
        // Back: a sensor at 90 with the display turned 90 gives (90 - 90 + 360) % 360 = 0, and
        // with the display at 0 it gives 90.
        return (orientation - displayDegrees + 360) % 360;
    }

    @Override
    public List<Size> getSupportedPreviewSizes()
    {
        return getSupportedPreviewSizes(getCharacteristics());
    }

    /**
     * The camera's YUV_420_888 output sizes. Also CameraXController's.
     */
    static List<Size> getSupportedPreviewSizes(CameraCharacteristics c)
    {
        // Without characteristics or YUV output sizes, the result is an empty list, and
        // setDecoderResolution then falls back to the requested size.
        StreamConfigurationMap map = getCharacteristic(c, CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
        if (map == null || map.getOutputSizes(ImageFormat.YUV_420_888) == null)
        {
            return new ArrayList<Size>();
        }
        // Copied into an ArrayList, so callers may change the returned list.
        return new ArrayList<Size>(Arrays.asList(map.getOutputSizes(ImageFormat.YUV_420_888)));
    }

    @Override
    public Size getPreviewSize()
    {
        // Opens the camera as a side effect; null means it could not be opened.
        if (!openCamera())
        {
            return null;
        }
        return owner.previewSize;
    }

    @Override
    public float[] getFixedFocusRange()
    {
        return getFixedFocusRange(getCharacteristics());
    }

    /**
     * Lens focus distances in diopters from infinity (0) to the closest the lens focuses, or an
     * empty range for a fixed-focus lens. Also CameraXController's.
     */
    static float[] getFixedFocusRange(CameraCharacteristics c)
    {
        Float closest = getCharacteristic(c, CameraCharacteristics.LENS_INFO_MINIMUM_FOCUS_DISTANCE);
        // A minimum focus distance of 0 means a fixed-focus lens. For example, 10 diopters gives
        // [0, 10], that is, from infinity down to 10 cm.
        return closest == null || closest <= 0 ? new float[0] : new float[] {0f, closest};
    }

    @Override
    public boolean supportsFixedFocus(float focusValue)
    {
        return supportsFixedFocus(getCharacteristics(), focusValue);
    }

    /**
     * Whether the lens focuses at that distance. Also CameraXController's.
     */
    static boolean supportsFixedFocus(CameraCharacteristics c, float focusValue)
    {
        float[] range = getFixedFocusRange(c);
        // Both bounds are inclusive, and an empty range supports no distance.
        return range.length == 2 && focusValue >= range[0] && focusValue <= range[1];
    }

    @Override
    public void setFixedFocusRange(float focusValue)
    {
        // Only checks that the value is in range and posts a rebuild; the distance sent is the one
        // stored in owner.fixedFocusRange.
        if (!supportsFixedFocus(focusValue))
        {
            Debug.error(TAG, "Fixed focus range not supported: " + focusValue);
            return;
        }
        postRepeatingRequest();
    }

    @Override
    public float[] getZoomRange()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
        {
            // Ratio ranges may start below 1 on cameras with a wide lens.
            Range<Float> ratios = getCharacteristic(CameraCharacteristics.CONTROL_ZOOM_RATIO_RANGE);
            if (ratios != null)
            {
                return new float[] {ratios.getLower(), ratios.getUpper()};
            }
        }
        // Fallback for older devices: from 1 up to the maximum digital zoom, matching the
        // crop-region zoom in updateRepeatingRequest.
        Float maxDigitalZoom = getCharacteristic(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM);
        return maxDigitalZoom == null ? null : new float[] {1f, maxDigitalZoom};
    }

    @Override
    public float getZoom()
    {
        return owner.zoom;
    }

    @Override
    public void setZoom(float zoom)
    {
        float[] zoomRange = getZoomRange();
        // Out-of-range values are logged and not stored, so owner.zoom always stays within the
        // camera's range.
        if (zoomRange == null || zoom > zoomRange[1] || zoom < zoomRange[0])
        {
            Debug.error(TAG, "Passed zoom value in setZoom is not in the supported range");
            return;
        }
        owner.zoom = zoom;
        postRepeatingRequest();
    }

    @Override
    public int[] getExposureCompensationRange()
    {
        return getExposureCompensationRange(getCharacteristics());
    }

    /**
     * The lowest and highest exposure compensation index, or null. Also CameraXController's.
     */
    static int[] getExposureCompensationRange(CameraCharacteristics c)
    {
        Range<Integer> range = getCharacteristic(c, CameraCharacteristics.CONTROL_AE_COMPENSATION_RANGE);
        return range == null ? null : new int[] {range.getLower(), range.getUpper()};
    }

    @Override
    public void setExposureCompensation()
    {
        postRepeatingRequest();
    }

    /**
     * The exposure time the camera last reported, else the one last applied.
     */
    @Override
    public long getExposureTime()
    {
        // The measured value comes first; before any capture result, it is the configured
        // owner.exposureTimeValue.
        return resultExposureTime != 0 ? resultExposureTime : owner.exposureTimeValue;
    }

    @Override
    public long[] getExposureTimeRange()
    {
        return getExposureTimeRange(getCharacteristics());
    }

    /**
     * The shortest and longest exposure time in nanoseconds, or null. Also CameraXController's.
     */
    static long[] getExposureTimeRange(CameraCharacteristics c)
    {
        Range<Long> range = getCharacteristic(c, CameraCharacteristics.SENSOR_INFO_EXPOSURE_TIME_RANGE);
        return range == null ? null : new long[] {range.getLower(), range.getUpper()};
    }

    @Override
    public void setPosition(CDPosition position)
    {
        // An unavailable position changes nothing, not even owner.position.
        if (getCameraIdFor(position) == null)
        {
            System.out.println(position + " position not supported");
            return;
        }
        if (owner.position == position) return;

        CDDecoder decoder = CDDecoder.shared;
        // Taken before anything is stopped, so the new camera can be returned to the same state.
        boolean wasDecoding = decoder.getDecoding();
        // A preview that was requested but never started still counts, so it is started on the new
        // camera.
        boolean wasPreviewActive = previewRequested || previewStarted;
        boolean wasActive = cameraDevice != null;

        // As in CDCamera1: decoding stops, the camera closes, and the other one opens in its state.
        if (wasActive)
        {
            // Stopping runs synchronously, so the old device is closed before the new position is
            // stored and opened.
            decoder.stopDecoding2();
            stopCameraPreview(true);
            releaseCamera(true);
        }

        // With no camera open, only the position changes, and the next openCamera uses it.
        owner.position = position;

        if (wasActive)
        {
            // If the new camera fails to open, the preview and decoding stay off.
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

    @Override
    public boolean hasTorch()
    {
        // Null or false both give false.
        return Boolean.TRUE.equals(getCharacteristic(CameraCharacteristics.FLASH_INFO_AVAILABLE));
    }

    @Override
    public void setTorch(CDTorch torch)
    {
        Debug.debug(TAG, "setTorch(" + torch + ")");
        // Without an open device the torch value is not stored at all, not even for a later open.
        if (cameraDevice == null)
        {
            return;
        }
        owner.torch = torch;
        postRepeatingRequest();
    }

    @Override
    public boolean isFocusSupported(CDFocus focus)
    {
        return isFocusSupported(getCharacteristics(), focus);
    }

    /**
     * Auto focus is continuous-picture autofocus; fixed focus needs a lens that focuses. Also
     * CameraXController's.
     */
    static boolean isFocusSupported(CameraCharacteristics c, CDFocus focus)
    {
        // Only auto and fixed can be supported; any other focus value returns false.
        switch (focus)
        {
            case auto:
                int[] modes = getCharacteristic(c, CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES);
                if (modes == null)
                {
                    return false;
                }
                for (int mode : modes)
                {
                    if (mode == CameraMetadata.CONTROL_AF_MODE_CONTINUOUS_PICTURE)
                    {
                        return true;
                    }
                }
                return false;
            case fixed:
                // Fixed focus needs a lens that can change focus distance, that is, a range of two
                // values.
                return getFixedFocusRange(c).length == 2;
            default:
                return false;
        }
    }

    @Override
    public boolean setFocus(CDFocus focus)
    {
        Debug.debug(TAG, "cameraV2 setFocus(" + focus + ")");
        // Opens the camera as a side effect and leaves owner.focus unchanged when the focus is not
        // supported.
        if (!openCamera() || !isFocusSupported(focus))
        {
            return false;
        }
        owner.focus = focus;
        postRepeatingRequest();
        return true;
    }

    /**
     * The preview size is the camera's YUV size equal to the resolution, else the closest in area
     * with its aspect ratio; without a size list the resolution itself.
     */
    @Override
    public void setDecoderResolution(CDResolution resolution)
    {
        Debug.debug(TAG, "setDecoderResolution(" + resolution + ")");

        // Stored even with no camera open, so openCamera applies it.
        owner.resolution = resolution;

        // The YUV sizes come from getCharacteristics, so before any open they are those of the
        // camera for owner.position.
        Size wanted = CDUtilities.sizeForResolution(resolution);
        Size best = null;
        for (Size size : getSupportedPreviewSizes())
        {
            // Same aspect ratio by cross-multiplying, with no floating point: wanting 1920 by
            // 1080, a size of 1440 by 1080 is skipped, since 1440 × 1080 differs from 1080 × 1920.
            if (size.getWidth() * wanted.getHeight() != size.getHeight() * wanted.getWidth())
            {
                continue;
            }
            // Among sizes of the same ratio, the one with the smallest width difference wins, and
            // the first one found wins ties; for 1920 by 1080, the sizes 1280 by 720 and 1920 by
            // 1080 give 1920 by 1080.
            if (best == null || Math.abs(size.getWidth() - wanted.getWidth()) < Math.abs(best.getWidth() - wanted.getWidth()))
            {
                best = size;
            }
        }
        // No matching size means the requested size is used as is, and the ImageReader is then
        // created at that size.
        owner.previewSize = best != null ? best : wanted;

        // A started preview gets a session with an ImageReader of the new size.
        if (previewStarted)
        {
            CDDecoder.shared.postBackground(new Runnable()
            {
                public void run()
                {
                    createCaptureSession();
                }
            });
        }
    }

    @Override
    public void setVideoCapturing(boolean isCapturing)
    {
        setVideoCapturing(this, owner, isCapturing);
    }

    /**
     * Stops or restarts that backend's preview and decoding. Also CameraXController's.
     */
    static void setVideoCapturing(CameraImpl camera, CDCamera owner, boolean isCapturing)
    {
        // Turning capture off stops the preview asynchronously and stops decoding, but leaves the
        // camera open.
        if (!isCapturing) // moved to camera inactive -- turn off video capturing
        {
            camera.stopCameraPreview(false);
            owner.videoCapturing = false;
            CDDecoder.shared.stopDecoding2();
        }
        else // moved to camera active -- turn video capture back on
        {
            // Turning capture on opens the camera, then starts the preview; decoding is not
            // restarted here.
            camera.startCamera();
            camera.startCameraPreview();
            owner.videoCapturing = true;
        }
    }

    @Override
    public View getCameraView()
    {
        // Creates and starts the preview on first use; later calls return the same layout.
        if (previewLayout == null)
        {
            previewLayout = (RelativeLayout) startCameraPreview();
        }
        return previewLayout;
    }

    @Override
    public void setCamera(int cameraIndex)
    {
        // The index is taken as a camera2 id in text form, so it works only where ids are plain
        // numbers.
        String cameraId = String.valueOf(cameraIndex);
        Integer facing = null;
        try
        {
            facing = getCameraManager().getCameraCharacteristics(cameraId).get(CameraCharacteristics.LENS_FACING);
        }
        catch (Exception e)
        {
            Debug.error(TAG, "Error at setting camera: " + cameraIndex + " \nException: " + e.getMessage());
        }
        // Unknown ids or failed lookups change nothing.
        if (facing == null)
        {
            return;
        }
        // setPosition returns early when the position is the same, but the open and the preview
        // start below still run.
        setPosition(facing == CameraMetadata.LENS_FACING_FRONT ? CDPosition.front : CDPosition.back);
        openCamera();
        startCameraPreview();
    }

    /**
     * SurfaceView that shows the preview. Its surface callbacks drive preferredFocusMode, and a
     * new surface joins the capture session.
     */
    public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback
    {
        /**
         * Registers its holder on owner, where getPreviewSurface reads it, so the surface joins
         * the session only once it exists.
         */
        private CameraPreview(Context context)
        {
            super(context);
            owner.surfaceHolder = getHolder();
            owner.surfaceHolder.addCallback(this);
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder)
        {
            Debug.debug(PREVIEW_TAG, "surfaceCreated()");
            // This flag is what getPreviewSurface checks, so from now on sessions and requests
            // include the preview surface.
            owner.preferredFocusMode = true;
            // The session is rebuilt only when a preview was requested; createCaptureSession still
            // needs previewStarted.
            if (previewRequested)
            {
                CDDecoder.shared.postBackground(new Runnable()
                {
                    public void run()
                    {
                        createCaptureSession();
                    }
                });
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
        {
            Debug.debug(PREVIEW_TAG, "surfaceChanged(" + width + ", " + height + ")");
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder)
        {
            Debug.debug(PREVIEW_TAG, "surfaceDestroyed");
            // Cleared first, so any session built after this leaves the destroyed surface out.
            owner.preferredFocusMode = false;
            // owner.keepPreview decides whether the session is closed at once on this thread or in
            // a post to the background thread.
            CDCamera2.this.stopCameraPreview(owner.keepPreview);
        }
    }
}
