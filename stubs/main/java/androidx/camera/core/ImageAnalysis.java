/*
 * Stand-in for androidx.camera.core.ImageAnalysis (CameraX, not served by the registry): only its
 * Analyzer, which receives the camera's frames.
 */
package androidx.camera.core;

public final class ImageAnalysis {
    public interface Analyzer {
        void analyze(ImageProxy image);
    }

    private ImageAnalysis() {
    }
}
