/*
 * Stand-in for androidx.camera.view.CameraController (CameraX, not served by the registry). The
 * camera is a device stand-in: what it knows of a camera (facing, flash, zoom and exposure
 * compensation ranges) is read from the system's camera2 CameraManager, and the only frames its
 * image analysis delivers are those handed to deliverFrame by the start or a test.
 */
package androidx.camera.view;

import android.content.Context;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.util.Range;
import android.util.Size;

import androidx.camera.core.CameraControl;
import androidx.camera.core.CameraInfo;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ExposureState;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.TorchState;
import androidx.camera.core.ZoomState;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;

public abstract class CameraController {
    public static final class OutputSize {
        private final Size resolution;

        public OutputSize(Size resolution) {
            this.resolution = resolution;
        }

        public Size getResolution() {
            return resolution;
        }
    }

    private static final List<CameraController> boundControllers = new CopyOnWriteArrayList<>();

    private final Context context;
    private CameraSelector cameraSelector = CameraSelector.DEFAULT_BACK_CAMERA;
    private OutputSize targetSize;
    private Executor analysisExecutor;
    private ImageAnalysis.Analyzer analyzer;
    private LifecycleOwner lifecycleOwner;
    private BoundCamera camera;
    /** Size of the frames the camera streams; PreviewView maps its pixels onto it. */
    volatile Size frameSize;

    CameraController(Context context) {
        this.context = context;
    }

    /**
     * Stand-in only, the camera's sensor: hands a luminance frame (one byte a pixel, rows packed)
     * to the analyzer of every bound camera whose lifecycle is started.
     */
    public static void deliverFrame(byte[] luminance, int width, int height) {
        for (CameraController controller : boundControllers) {
            Executor executor = controller.analysisExecutor;
            ImageAnalysis.Analyzer frameAnalyzer = controller.analyzer;
            if (executor == null || frameAnalyzer == null
                    || !controller.lifecycleOwner.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                continue;
            }
            controller.frameSize = new Size(width, height);
            ImageProxy frame = new Frame(luminance.clone(), width, height);
            executor.execute(() -> frameAnalyzer.analyze(frame));
        }
    }

    public void setCameraSelector(CameraSelector cameraSelector) {
        this.cameraSelector = cameraSelector;
        if (lifecycleOwner != null) {
            camera = openCamera();
        }
    }

    public CameraSelector getCameraSelector() {
        return cameraSelector;
    }

    public boolean hasCamera(CameraSelector cameraSelector) {
        return characteristics(cameraSelector) != null;
    }

    public void setImageAnalysisTargetSize(OutputSize targetSize) {
        this.targetSize = targetSize;
        frameSize = targetSize == null ? null : targetSize.getResolution();
    }

    public OutputSize getImageAnalysisTargetSize() {
        return targetSize;
    }

    public void setImageAnalysisAnalyzer(Executor executor, ImageAnalysis.Analyzer analyzer) {
        this.analysisExecutor = executor;
        this.analyzer = analyzer;
    }

    public void clearImageAnalysisAnalyzer() {
        this.analysisExecutor = null;
        this.analyzer = null;
    }

    /** Null while no camera is bound. */
    public CameraInfo getCameraInfo() {
        return camera;
    }

    /** Null while no camera is bound. */
    public CameraControl getCameraControl() {
        return camera;
    }

    void bind(LifecycleOwner owner) {
        lifecycleOwner = owner;
        camera = openCamera();
        if (camera != null && !boundControllers.contains(this)) {
            boundControllers.add(this);
        }
    }

    void unbindCamera() {
        boundControllers.remove(this);
        camera = null;
        lifecycleOwner = null;
    }

    private BoundCamera openCamera() {
        CameraCharacteristics characteristics = characteristics(cameraSelector);
        return characteristics == null ? null : new BoundCamera(characteristics);
    }

    private CameraCharacteristics characteristics(CameraSelector selector) {
        try {
            CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
            for (String id : manager.getCameraIdList()) {
                CameraCharacteristics characteristics = manager.getCameraCharacteristics(id);
                if (selector.getLensFacing().equals(characteristics.get(CameraCharacteristics.LENS_FACING))) {
                    return characteristics;
                }
            }
        } catch (Exception e) {
            // no camera service: no camera
        }
        return null;
    }

    private static final class BoundCamera implements CameraInfo, CameraControl, ExposureState {
        private final boolean flash;
        private final Range<Float> zoomRange;
        private final Range<Integer> exposureRange;
        private int exposureIndex = 0;
        private final MutableLiveData<ZoomState> zoomState = new MutableLiveData<>();
        private final MutableLiveData<Integer> torchState = new MutableLiveData<>(TorchState.OFF);

        BoundCamera(CameraCharacteristics characteristics) {
            flash = Boolean.TRUE.equals(characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE));
            Range<Float> ratios = characteristics.get(CameraCharacteristics.CONTROL_ZOOM_RATIO_RANGE);
            Float maxDigitalZoom = characteristics.get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM);
            zoomRange = ratios != null ? ratios : new Range<>(1f, maxDigitalZoom != null ? maxDigitalZoom : 1f);
            Range<Integer> compensation = characteristics.get(CameraCharacteristics.CONTROL_AE_COMPENSATION_RANGE);
            exposureRange = compensation != null ? compensation : new Range<>(0, 0);
            zoomState.setValue(zoom(zoomRange.getLower()));
        }

        private ZoomState zoom(float ratio) {
            return new ZoomState() {
                public float getZoomRatio() {
                    return ratio;
                }

                public float getMinZoomRatio() {
                    return zoomRange.getLower();
                }

                public float getMaxZoomRatio() {
                    return zoomRange.getUpper();
                }
            };
        }

        public void enableTorch(boolean torch) {
            if (flash) {
                torchState.setValue(torch ? TorchState.ON : TorchState.OFF);
            }
        }

        public void setZoomRatio(float ratio) {
            // An out-of-range ratio is silently ignored here, unlike CameraX, where the returned
            // future fails with an IllegalArgumentException.
            if (zoomRange.contains(ratio)) {
                zoomState.setValue(zoom(ratio));
            }
        }

        public void setExposureCompensationIndex(int value) {
            // An out-of-range index is silently ignored here, unlike CameraX, where the returned
            // future fails with an IllegalArgumentException.
            if (exposureRange.contains(value)) {
                exposureIndex = value;
            }
        }

        public boolean hasFlashUnit() {
            return flash;
        }

        public LiveData<ZoomState> getZoomState() {
            return zoomState;
        }

        public LiveData<Integer> getTorchState() {
            return torchState;
        }

        public ExposureState getExposureState() {
            return this;
        }

        public int getExposureCompensationIndex() {
            return exposureIndex;
        }
    }

    /**
     * These frames carry a single luminance plane whose row stride equals the width. CameraX
     * analysis frames default to YUV_420_888, with three planes and a row stride that may be wider
     * than the image.
     */
    private static final class Frame implements ImageProxy {
        private final int width;
        private final int height;
        private final PlaneProxy[] planes;

        Frame(byte[] luminance, int width, int height) {
            this.width = width;
            this.height = height;
            ByteBuffer buffer = ByteBuffer.wrap(luminance).asReadOnlyBuffer();
            planes = new PlaneProxy[] {new PlaneProxy() {
                public ByteBuffer getBuffer() {
                    return buffer;
                }

                public int getRowStride() {
                    return width;
                }
            }};
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public PlaneProxy[] getPlanes() {
            return planes;
        }

        /**
         * Closing does nothing in this stub, and deliverFrame sends frames whether or not earlier
         * ones were closed. In CameraX, an analyzer gets no new frame until it closes the one it
         * holds.
         */
        public void close() {
        }
    }
}
