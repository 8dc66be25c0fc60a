// Stand-in for CameraX's androidx.camera.core.ImageProxy (CameraX is not on Maven Central).
package androidx.camera.core;

import android.media.Image;

import java.nio.ByteBuffer;

/**
 * A frame (YUV_420_888, three planes) or a capture (JPEG, the encoded bytes in plane 0) from the
 * stand-in camera. close() hands the buffers back; ImageAnalysis sends its next frame only then.
 */
public interface ImageProxy extends AutoCloseable {
    @Override
    void close();

    int getFormat();

    int getWidth();

    int getHeight();

    PlaneProxy[] getPlanes();

    ImageInfo getImageInfo();

    /** The same frame as an android.media.Image over the same buffers. */
    @ExperimentalGetImage
    Image getImage();

    interface PlaneProxy {
        int getRowStride();

        int getPixelStride();

        ByteBuffer getBuffer();
    }
}
