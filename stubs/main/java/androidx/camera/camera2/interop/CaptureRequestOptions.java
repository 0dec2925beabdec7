/*
 * Stand-in for androidx.camera.camera2.interop.CaptureRequestOptions (CameraX, not served by the
 * registry): camera2 capture request values for a CameraX camera.
 */
package androidx.camera.camera2.interop;

import android.hardware.camera2.CaptureRequest;

import java.util.HashMap;
import java.util.Map;

public class CaptureRequestOptions {
    private final Map<CaptureRequest.Key<?>, Object> options;

    private CaptureRequestOptions(Map<CaptureRequest.Key<?>, Object> options) {
        this.options = options;
    }

    @SuppressWarnings("unchecked")
    public <ValueT> ValueT getCaptureRequestOption(CaptureRequest.Key<ValueT> key) {
        return (ValueT) options.get(key);
    }

    public static final class Builder {
        private final Map<CaptureRequest.Key<?>, Object> options = new HashMap<>();

        public <ValueT> Builder setCaptureRequestOption(CaptureRequest.Key<ValueT> key, ValueT value) {
            options.put(key, value);
            return this;
        }

        public CaptureRequestOptions build() {
            return new CaptureRequestOptions(new HashMap<>(options));
        }
    }
}
