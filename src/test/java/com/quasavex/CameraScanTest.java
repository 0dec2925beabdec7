/*
 * Runs the scanner against Robolectric's emulated cameras. Each test picks a backend (CameraX
 * through autoSelect, android.hardware.Camera, or camera2) and starts it as a scan screen would.
 * It then draws a ZXing QR code into a white luminance frame, pushes that frame into the backend
 * and reads what reaches the results queue. setUp registers a back and a front camera for both
 * platform APIs and resets the shared camera and decoder, which keep their state between tests.
 * tearDown stops them and drains their threads. The Camera2Session and Camera2Image shadows record
 * camera2 repeating requests and make images read out the frame last shown.
 */
package com.quasavex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.media.Image;
import android.os.Handler;
import android.os.Looper;
import android.util.Range;
import android.util.Size;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.camera.camera2.interop.Camera2CameraControl;
import androidx.camera.core.CameraInfo;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.TorchState;
import androidx.camera.view.CameraController;
import androidx.camera.view.LifecycleCameraController;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.quasavex.utils.CDInitProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowCameraCaptureSessionImpl;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowImageReader;
import org.robolectric.shadows.ShadowSurfaceView;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Camera scanning on the three backends: a QR code shown to the camera reaches the
 * decode listener; then the rules the scan rests on and the camera controls of each backend.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {CameraScanTest.Camera2Session.class, CameraScanTest.Camera2Image.class})
public class CameraScanTest {
    // The default frame size, matching the res640x360 that start selects; the CameraX and camera2
    // frames use it, while camera1 frames follow the device's preview size.
    static final int W = 640, H = 360;
    // CDCamera.shared and CDDecoder.shared keep their state from one test to the next, so setUp
    // and tearDown reset what the tests change.
    CDCamera camera;
    CDDecoder decoder;
    // Gets each result array from the decode callback passed to startCamera; next and
    // assertNoResult poll it with a timeout, so a missing result fails the test instead of hanging
    // it.
    final BlockingQueue<CDResult[]> results = new LinkedBlockingQueue<>();
    // The layout returned by startPreview; its child count tells whether a highlight overlay is
    // present beside the preview.
    RelativeLayout layout;

    /** Luminance of a w x h white frame, with a QR code of the text at left, top when text is set. */
    static byte[] frame(String text, int w, int h, int left, int top) throws Exception {
        // One byte per pixel, row by row: pixel (x, y) is at y * w + x.
        byte[] y = new byte[w * h];
        // The cast makes 255 the byte -1, whose unsigned value is still 255 (white).
        Arrays.fill(y, (byte) 255);
        if (text != null) {
            // The matrix is at least 150 x 150. A code wider than w - left wraps into the next
            // row, and one taller than h - top runs past the array. For example, left 400 in a
            // 640-wide frame fills columns 400 to 549.
            BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 150, 150);
            for (int r = 0; r < m.getHeight(); r++)
                for (int c = 0; c < m.getWidth(); c++)
                    if (m.get(c, r)) y[(top + r) * w + left + c] = 0;
        }
        return y;
    }

    @Before
    public void setUp() {
        // Robolectric treats permissions as denied until they are granted, so this runs before any
        // camera starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        addCameras();
        // The system creates the manifest's providers; CDInitProvider hands PrefUtil its context.
        Robolectric.setupContentProvider(CDInitProvider.class);
        camera = CDCamera.shared;
        decoder = CDDecoder.shared;
        CDSymbology.QRCode.setQR(true);
        // Together with setDecoding(true) in start, this puts the decoder back in the state each
        // test expects, since earlier tests may have left other values on the shared instance.
        decoder.setBarcodesToDecode(1, true);
        // The scan screens leave a duplicate delay behind; the same code is shown here twice.
        decoder.setDuplicateDelay(0);
        // An empty Rect with both flags false undoes the region that
        // regionOfInterestIsMappedToFramePixels sets, whichever test runs after it.
        decoder.setRegionOfInterest(new Rect(), false, false);
        // Sound and vibration are turned off, so a decode in a test triggers neither.
        CDDevice.shared.setAudio(false);
        CDDevice.shared.setVibration(false);
    }

    @After
    public void tearDown() throws Exception {
        // The camera stops before highlighting and decoding are reset, and idleBackground then
        // lets the close queued on the background thread finish before the next setUp opens a
        // camera.
        camera.stopCamera();
        camera.setHighLightBarcodes(false);
        decoder.setDecoding(false);
        idleBackground();
    }

    /** A back and a front camera, for android.hardware.Camera and for camera2 (which CameraX runs on). */
    static void addCameras() {
        CameraManager manager = (CameraManager) RuntimeEnvironment.getApplication().getSystemService(Context.CAMERA_SERVICE);
        // Index 0 is the back camera and 1 the front one for both APIs. For camera1, facing 0 and
        // 1 are CAMERA_FACING_BACK and CAMERA_FACING_FRONT. For camera2, the id is the index as
        // text, which is why the front-camera tests expect id 1 and "1".
        for (int i = 0; i < 2; i++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = i;
            ShadowCamera.addCameraInfo(i, info);
            CameraCharacteristics c = ShadowCameraCharacteristics.newCameraCharacteristics();
            ShadowCameraCharacteristics s = Shadow.extract(c);
            s.set(CameraCharacteristics.LENS_FACING, i == 0 ? CameraMetadata.LENS_FACING_BACK : CameraMetadata.LENS_FACING_FRONT);
            s.set(CameraCharacteristics.SENSOR_ORIENTATION, 0);
            s.set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
            // A zoom range of 1 to 4 and exposure steps from -12 to 12, so the zoom maximum and
            // the compensation of 3 that the tests set lie inside them.
            s.set(CameraCharacteristics.CONTROL_ZOOM_RATIO_RANGE, new Range<>(1f, 4f));
            s.set(CameraCharacteristics.CONTROL_AE_COMPENSATION_RANGE, new Range<>(-12, 12));
            // AF_MODE_OFF is offered so that setFocus(fixed) can succeed; the CameraX and camera2
            // tests assert CONTROL_AF_MODE_OFF.
            s.set(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES, new int[] {CameraMetadata.CONTROL_AF_MODE_OFF, CameraMetadata.CONTROL_AF_MODE_CONTINUOUS_PICTURE});
            // In camera2, a minimum focus distance of 0 marks a fixed-focus lens, so a nonzero
            // value makes this lens focusable.
            s.set(CameraCharacteristics.LENS_INFO_MINIMUM_FOCUS_DISTANCE, 10f);
            shadowOf(manager).addCamera(String.valueOf(i), c);
        }
    }

    /**
     * Waits for the work queued on the decoder's background thread, where the cameras open and
     * close, and on its decode thread.
     */
    static void idleBackground() throws InterruptedException {
        // The loop runs three rounds, so that a task which posts more background work in one round
        // has that work run in a later round.
        for (int i = 0; i < 3; i++) {
            CountDownLatch done = new CountDownLatch(1);
            CDDecoder.shared.postBackground(done::countDown);
            // await returns false after five seconds without failing the test; a stuck thread only
            // slows the test.
            done.await(5, TimeUnit.SECONDS);
        }
        // The handler is read after the background rounds. Nothing is awaited when it is null or
        // when post returns false because its looper has quit.
        Handler decode = CDDecoder.shared.decodeHandler;
        CountDownLatch decoded = new CountDownLatch(1);
        if (decode != null && decode.post(decoded::countDown)) decoded.await(5, TimeUnit.SECONDS);
    }

    /** As a scan screen does it: start the camera, show its preview (its surface appears) and decode. */
    void start(CDCamera.CDCameraAPI api) throws Exception {
        // Backend and resolution are set before startCamera; the camera1 tests then read back the
        // preview size the device actually took.
        camera.setCameraAPI(api);
        camera.setResolution(CDCamera.CDResolution.res640x360);
        camera.startCamera(results::add);
        layout = (RelativeLayout) camera.startPreview();
        // Robolectric's fake surface holder does not call surfaceCreated on its own, so a
        // SurfaceView preview gets its callbacks run here by hand.
        if (layout.getChildAt(0) instanceof SurfaceView) {
            ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) layout.getChildAt(0)).getFakeSurfaceHolder();
            for (SurfaceHolder.Callback callback : holder.getCallbacks()) callback.surfaceCreated(holder);
        }
        // Frames reach the decoder only with both of these on;
        // framesStopWithVideoCapturingAndResumeWithIt turns the first one off.
        camera.setVideoCapturing(true);
        decoder.setDecoding(true);
    }

    /** Shows the frame to the camera of the current backend, which delivers it while its preview runs. */
    void show(byte[] luminance, int w, int h) throws Exception {
        // Background work is drained first, so the camera opened or reconfigured by the earlier
        // calls is ready to take the frame.
        idleBackground();
        switch (camera.getCameraAPI()) {
            case camera1:
                Camera device = camera1Device();
                // With no camera1 device, or one that is not previewing, the frame is dropped and
                // the test then sees no result.
                if (device == null || !shadowOf(device).isPreviewing()) return;
                Camera.Size size = device.getParameters().getPreviewSize();
                // The frame was built for w x h; this catches a device that took a different
                // preview size.
                assertEquals(w + "x" + h, size.width + "x" + size.height);
                // NV21: the luma plane, then the chroma the decoder ignores
                shadowOf(device).invokePreviewCallback(Arrays.copyOf(luminance, w * h * 3 / 2));
                break;
            case camera2:
                // Draws into the targets of the repeating request; Camera2Image then serves the
                // frame as the image's luminance.
                Camera2Session.deliver(luminance);
                break;
            default:
                // autoSelect and any other value go to CameraX, which is given the frame size
                // explicitly.
                CameraController.deliverFrame(luminance, w, h);
        }
    }

    // Keeps the device after camera.camera is cleared, so show can still find it and see that it
    // no longer previews.
    private Camera lastCamera1;

    /** The open android.hardware.Camera, else the one last open. */
    Camera camera1Device() {
        return camera.camera != null ? (lastCamera1 = camera.camera) : lastCamera1;
    }

    CDResult next() throws Exception {
        // Frames are decoded on another thread, so the poll waits up to five seconds; null means
        // nothing arrived.
        CDResult[] r = results.poll(5, TimeUnit.SECONDS);
        assertNotNull("no result", r);
        return r[0];
    }

    String decoded() throws Exception {
        return next().barcodeData;
    }

    void assertNoResult() throws Exception {
        // Half a second with nothing is taken as no result; a result that arrives later stays in
        // the queue for the next poll.
        assertNull(results.poll(500, TimeUnit.MILLISECONDS));
    }

    @Test
    public void cameraXScansAQrCode() throws Exception {
        // With autoSelect, show takes its default branch and feeds the frame through
        // CameraController.
        start(CDCamera.CDCameraAPI.autoSelect);
        show(frame("camera x", W, H, 100, 100), W, H);
        assertEquals("camera x", decoded());
    }

    @Test
    public void camera1ScansAQrCode() throws Exception {
        start(CDCamera.CDCameraAPI.camera1);
        // The frame uses the preview size the camera1 device chose. The offset of 50 keeps a
        // 150-pixel code inside even 320 x 240, since 50 + 150 = 200 ≤ 240.
        Camera.Size size = camera.camera.getParameters().getPreviewSize();
        show(frame("camera one", size.width, size.height, 50, 50), size.width, size.height);
        assertEquals("camera one", decoded());
    }

    @Test
    public void camera2ScansAQrCode() throws Exception {
        start(CDCamera.CDCameraAPI.camera2);
        show(frame("camera two", W, H, 100, 100), W, H);
        assertEquals("camera two", decoded());
    }

    @Test
    public void decodingStopsAfterAResultUntilItIsEnabledAgain() throws Exception {
        start(CDCamera.CDCameraAPI.autoSelect);
        byte[] qr = frame("again", W, H, 100, 100);
        show(qr, W, H);
        assertEquals("again", decoded());
        show(qr, W, H);
        // The duplicate delay is 0 from setUp, so this silence comes from decoding having turned
        // itself off, not from the repeated code.
        assertNoResult();
        decoder.setDecoding(true);
        show(qr, W, H);
        assertEquals("again", decoded());
    }

    @Test
    public void framesStopWithVideoCapturingAndResumeWithIt() throws Exception {
        for (CDCamera.CDCameraAPI api : new CDCamera.CDCameraAPI[] {CDCamera.CDCameraAPI.autoSelect, CDCamera.CDCameraAPI.camera1, CDCamera.CDCameraAPI.camera2}) {
            // Each round restarts on another backend with no stopCamera in between.
            start(api);
            int w = api == CDCamera.CDCameraAPI.camera1 ? camera.camera.getParameters().getPreviewSize().width : W;
            int h = api == CDCamera.CDCameraAPI.camera1 ? camera.camera.getParameters().getPreviewSize().height : H;
            byte[] qr = frame(api.name(), w, h, 50, 50);
            camera.setVideoCapturing(false);
            // Decoding is enabled on purpose, so that only the disabled video capturing explains
            // the missing result.
            decoder.setDecoding(true);
            show(qr, w, h);
            assertNoResult();
            camera.setVideoCapturing(true);
            decoder.setDecoding(true);
            show(qr, w, h);
            assertEquals(api.name(), decoded());
        }
    }

    @Test
    public void highlightOverlaysAreRemovedOnTheNextFrame() throws Exception {
        start(CDCamera.CDCameraAPI.autoSelect);
        camera.setHighLightBarcodes(true);
        show(frame("highlight", W, H, 100, 100), W, H);
        assertEquals("highlight", decoded());
        // Overlay changes are posted to the main thread; idling runs them before the children are
        // counted.
        shadowOf(Looper.getMainLooper()).idle();
        // The preview plus one highlight overlay.
        assertEquals(2, layout.getChildCount());
        decoder.setDecoding(true);
        // A frame with no code still gives a noDecode result, and that frame is the one that
        // removes the overlay.
        show(frame(null, W, H, 0, 0), W, H);
        assertEquals(CDResult.CDDecodeStatus.noDecode, next().status);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, layout.getChildCount());
    }

    @Test
    public void regionOfInterestIsMappedToFramePixels() throws Exception {
        start(CDCamera.CDCameraAPI.autoSelect);
        // the preview shows the 640 x 360 frame at half size
        layout.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(180, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 320, 180);
        // A region covering the left half of the 320 x 180 view, in view pixels.
        decoder.setRegionOfInterest(new Rect(0, 0, 160, 180), false, true);
        show(frame("right half", W, H, 400, 100), W, H);
        // The first frame comes before the preview's transform is available, so the code on the
        // right gives noDecode.
        assertEquals(CDResult.CDDecodeStatus.noDecode, next().status);
        // the preview gives its transform on the main thread, for the frames after
        shadowOf(Looper.getMainLooper()).idle();
        // The view shows the 640 x 360 frame at scale 0.5, so 160 x 180 view pixels become 320 x
        // 360 frame pixels. A code at x 400 to 549 lies outside that region.
        show(frame("right half", W, H, 400, 100), W, H);
        assertEquals(CDResult.CDDecodeStatus.noDecode, next().status);
        assertEquals(new Rect(0, 0, 320, 360), decoder.getRegionOfInterest());
        // A code at x 100 to 249 lies inside the mapped region.
        show(frame("left half", W, H, 100, 100), W, H);
        assertEquals("left half", decoded());
    }

    @Test
    public void controlsActOnTheCameraXCamera() throws Exception {
        start(CDCamera.CDCameraAPI.autoSelect);
        // Reaches into the CameraX implementation to read back what each control set.
        LifecycleCameraController controller = ((CameraXController) camera.cameraImpl).controller;
        float[] zoom = camera.getSupportedZoomRange();
        camera.setZoom(zoom[1]);
        // A zoom above the top of the range; the assertion below still expects the top, so this
        // value does not take effect.
        camera.setZoom(zoom[1] + 1);
        camera.setTorch(CDCamera.CDTorch.on);
        camera.setExposureCompensation(3);
        assertTrue(camera.setFocus(CDCamera.CDFocus.fixed));
        camera.setResolution(CDCamera.CDResolution.res1280x720);
        CameraInfo info = controller.getCameraInfo();
        assertEquals(TorchState.ON, (int) info.getTorchState().getValue());
        assertEquals(zoom[1], info.getZoomState().getValue().getZoomRatio(), 0);
        assertEquals(3, info.getExposureState().getExposureCompensationIndex());
        assertEquals(CameraMetadata.CONTROL_AF_MODE_OFF, (int) Camera2CameraControl.from(controller.getCameraControl())
                .getCaptureRequestOptions().getCaptureRequestOption(CaptureRequest.CONTROL_AF_MODE));
        assertEquals(new Size(1280, 720), controller.getImageAnalysisTargetSize().getResolution());
        camera.setCameraPosition(CDCamera.CDPosition.front);
        assertEquals(CameraSelector.DEFAULT_FRONT_CAMERA, controller.getCameraSelector());

        // Built at 1280 x 720, the resolution set above.
        byte[] qr = frame("x", 1280, 720, 100, 100);
        camera.stopPreview();
        show(qr, 1280, 720);
        assertNoResult();
        camera.startPreview();
        show(qr, 1280, 720);
        assertEquals("x", decoded());
        camera.stopCamera();
        // Decoding is enabled again, so the missing result comes from the stopped camera alone.
        decoder.setDecoding(true);
        show(qr, 1280, 720);
        assertNoResult();
    }

    @Test
    public void controlsActOnTheCamera1Camera() throws Exception {
        start(CDCamera.CDCameraAPI.camera1);
        Camera device = camera.camera;
        // what this device offers
        Camera.Parameters offered = device.getParameters();
        offered.set("zoom-supported", "true");
        // Zoom ratios are in hundredths, so index 2 is 4x and equals max-zoom. Setting the top of
        // the range should therefore give getZoom() == 2, an index rather than a ratio.
        offered.set("zoom-ratios", "100,200,400");
        offered.set("max-zoom", 2);
        offered.set("min-exposure-compensation", -12);
        offered.set("max-exposure-compensation", 12);
        // With a step of 0.5, a compensation index of 3 means 1.5 EV.
        offered.set("exposure-compensation-step", "0.5");
        offered.set("preview-size-values", "320x240,640x480,1280x720");
        // Written back so that the code under test reads these offers from the device.
        device.setParameters(offered);

        float[] zoom = camera.getSupportedZoomRange();
        camera.setZoom(zoom[1]);
        camera.setTorch(CDCamera.CDTorch.on);
        camera.setExposureCompensation(3);
        camera.setResolution(CDCamera.CDResolution.res1280x720);
        Camera.Parameters p = device.getParameters();
        assertEquals(1280, p.getPreviewSize().width);
        assertEquals(2, p.getZoom());
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, p.getFlashMode());
        assertEquals(3, p.getExposureCompensation());

        camera.setCameraPosition(CDCamera.CDPosition.front);
        // Switching position opens camera 1 and releases the back device it replaced.
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertTrue(shadowOf(device).isReleased());

        Camera front = camera.camera;
        Camera.Size size = front.getParameters().getPreviewSize();
        byte[] qr = frame("one", size.width, size.height, 50, 50);
        camera.stopPreview();
        show(qr, size.width, size.height);
        // show returned early because the front device had stopped previewing.
        assertFalse(shadowOf(front).isPreviewing());
        camera.stopCamera();
        // The release runs on the background thread, hence the wait before checking it.
        idleBackground();
        assertTrue(shadowOf(front).isReleased());
    }

    @Test
    public void controlsActOnTheCamera2Camera() throws Exception {
        start(CDCamera.CDCameraAPI.camera2);
        float[] zoom = camera.getSupportedZoomRange();
        camera.setZoom(zoom[1]);
        camera.setTorch(CDCamera.CDTorch.on);
        camera.setExposureCompensation(3);
        assertTrue(camera.setFocus(CDCamera.CDFocus.fixed));
        // Requests are applied on the background thread; waiting lets the latest repeating request
        // be recorded.
        idleBackground();
        CaptureRequest request = Camera2Session.request();
        assertEquals(zoom[1], request.get(CaptureRequest.CONTROL_ZOOM_RATIO), 0);
        assertEquals(CameraMetadata.FLASH_MODE_TORCH, (int) request.get(CaptureRequest.FLASH_MODE));
        assertEquals(3, (int) request.get(CaptureRequest.CONTROL_AE_EXPOSURE_COMPENSATION));
        assertEquals(CameraMetadata.CONTROL_AF_MODE_OFF, (int) request.get(CaptureRequest.CONTROL_AF_MODE));
        assertEquals(camera.getFixedFocusRange(), request.get(CaptureRequest.LENS_FOCUS_DISTANCE), 0);

        camera.setCameraPosition(CDCamera.CDPosition.front);
        camera.setResolution(CDCamera.CDResolution.res1280x720);
        idleBackground();
        // Relies on close having removed the back camera's session from repeating, so the only
        // entry left is the front camera's.
        assertEquals("1", Camera2Session.device());
        show(frame("two", 1280, 720, 100, 100), 1280, 720);
        assertEquals("two", decoded());

        camera.stopPreview();
        decoder.setDecoding(true);
        show(frame("two", 1280, 720, 100, 100), 1280, 720);
        assertNoResult();
    }

    @Test
    public void switchingTheCameraApiReleasesTheOldCamera() throws Exception {
        start(CDCamera.CDCameraAPI.camera1);
        Camera old = camera.camera;
        // A second start with no stopCamera, so the API switch alone has to release the camera1
        // device.
        start(CDCamera.CDCameraAPI.camera2);
        idleBackground();
        assertTrue(shadowOf(old).isReleased());
        start(CDCamera.CDCameraAPI.autoSelect);
        idleBackground();
        // An empty map means every camera2 session was closed, since close removes its entry.
        assertTrue(Camera2Session.repeating.isEmpty());
        camera.setCameraAPI(CDCamera.CDCameraAPI.camera1);
        decoder.setDecoding(true);
        // After switching to camera1 without a new start, a frame fed straight to the
        // CameraController must no longer reach the results.
        CameraController.deliverFrame(frame("old", W, H, 100, 100), W, H);
        assertNoResult();
    }

    /**
     * Robolectric's camera2 has no sensor: this one records the requests repeating on each session,
     * and draws a frame into their ImageReader surfaces, whose images then hold that frame.
     */
    @Implements(className = "android.hardware.camera2.impl.CameraCaptureSessionImpl", isInAndroidSdk = false)
    public static class Camera2Session extends ShadowCameraCaptureSessionImpl {
        /**
         * Holds one entry per open session, replaced by each new repeating request. It is static,
         * so entries outlive a test unless close removes them. A concurrent map is used because
         * the camera code sets requests on its own thread while the test reads them.
         */
        static final Map<Object, CaptureRequest> repeating = new ConcurrentHashMap<>();
        /**
         * volatile, because it is written on the test thread and read by getPlanes on the thread
         * that acquires the image.
         */
        static volatile byte[] sensorFrame;
        @RealObject Object session;

        @Implementation
        protected int setRepeatingRequest(CaptureRequest request, CameraCaptureSession.CaptureCallback callback, Handler handler) throws android.hardware.camera2.CameraAccessException {
            repeating.put(session, request);
            return super.setRepeatingRequest(request, callback, handler);
        }

        @Implementation
        protected void close() {
            repeating.remove(session);
            super.close();
        }

        /** The request repeating now, or null. */
        static CaptureRequest request() {
            // If several sessions repeat at once, the map's iteration order decides which request
            // is returned.
            return repeating.isEmpty() ? null : repeating.values().iterator().next();
        }

        /** Id of the camera whose session repeats a request. */
        static String device() {
            // Throws NoSuchElementException when no session repeats a request.
            return ((CameraCaptureSession) repeating.keySet().iterator().next()).getDevice().getId();
        }

        static void deliver(byte[] luminance) {
            // Set before drawing, so an image acquired from the posted buffer reads this frame.
            sensorFrame = luminance;
            CaptureRequest request = request();
            // With no repeating request, nothing is drawn and no image appears.
            if (request == null) return;
            for (Surface surface : request.getTargets()) {
                // The canvas stays empty, since the pixels come from sensorFrame through
                // Camera2Image; posting it only produces an image.
                Canvas canvas = surface.lockCanvas(null);
                surface.unlockCanvasAndPost(canvas);
            }
        }
    }

    @Implements(className = "android.media.ImageReader$SurfaceImage", isInAndroidSdk = false)
    public static class Camera2Image extends ShadowImageReader.ShadowSurfaceImage {
        @Implementation
        protected Image.Plane[] getPlanes() {
            // Wraps sensorFrame as it is when getPlanes is called. Only plane 0 (luminance) is
            // given, with a row stride equal to the width and a pixel stride of 1, so rows carry
            // no padding.
            ByteBuffer buffer = ByteBuffer.wrap(Camera2Session.sensorFrame);
            int width = getWidth();
            return new Image.Plane[] {new Image.Plane() {
                public int getRowStride() {
                    return width;
                }

                public int getPixelStride() {
                    return 1;
                }

                public ByteBuffer getBuffer() {
                    return buffer;
                }
            }};
        }
    }
}
