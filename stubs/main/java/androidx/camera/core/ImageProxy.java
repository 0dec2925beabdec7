/*
 * Stand-in for androidx.camera.core.ImageProxy (CameraX, not served by the registry): a frame of
 * the camera; plane 0 holds its luminance.
 */
package androidx.camera.core;

import java.nio.ByteBuffer;

public interface ImageProxy extends AutoCloseable {
    int getWidth();

    int getHeight();

    PlaneProxy[] getPlanes();

    @Override
    void close();

    interface PlaneProxy {
        ByteBuffer getBuffer();

        int getRowStride();
    }
}
