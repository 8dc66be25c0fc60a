// Stand-in for CameraX's ImageProxy implementation (CameraX is not on Maven Central): one frame
// or capture of the stand-in camera (see StubCamera).
package androidx.camera.core;

import android.media.Image;

import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

final class StubImageProxy implements ImageProxy {
    private final int format;
    private final int width;
    private final int height;
    private final int rotationDegrees;
    private final Runnable onClose;
    private final Plane[] planes;
    private final AtomicBoolean closed = new AtomicBoolean();
    private MediaImage image;

    StubImageProxy(int format, int width, int height, int rotationDegrees, Runnable onClose, Plane... planes) {
        this.format = format;
        this.width = width;
        this.height = height;
        this.rotationDegrees = rotationDegrees;
        this.onClose = onClose;
        this.planes = planes;
    }

    /** Closing twice is harmless; the first close ends the frame. */
    @Override
    public void close() {
        if (!closed.compareAndSet(false, true)) return;
        synchronized (this) {
            if (image != null) image.close();
        }
        if (onClose != null) onClose.run();
    }

    @Override
    public int getFormat() {
        return format;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public PlaneProxy[] getPlanes() {
        return planes;
    }

    @Override
    public ImageInfo getImageInfo() {
        return () -> rotationDegrees;
    }

    @Override
    public synchronized Image getImage() {
        if (image == null) image = new MediaImage();
        return image;
    }

    static final class Plane implements PlaneProxy {
        private final ByteBuffer buffer;
        private final int rowStride;
        private final int pixelStride;

        Plane(ByteBuffer buffer, int rowStride, int pixelStride) {
            this.buffer = buffer;
            this.rowStride = rowStride;
            this.pixelStride = pixelStride;
        }

        @Override
        public int getRowStride() {
            return rowStride;
        }

        @Override
        public int getPixelStride() {
            return pixelStride;
        }

        @Override
        public ByteBuffer getBuffer() {
            return buffer;
        }
    }

    /** The frame as an android.media.Image over the same buffers. */
    private final class MediaImage extends Image {
        private final Image.Plane[] imagePlanes = new Image.Plane[planes.length];

        MediaImage() {
            for (int i = 0; i < planes.length; i++) {
                StubImageProxy.Plane plane = planes[i];
                imagePlanes[i] = new Image.Plane() {
                    @Override
                    public int getRowStride() {
                        return plane.getRowStride();
                    }

                    @Override
                    public int getPixelStride() {
                        return plane.getPixelStride();
                    }

                    @Override
                    public ByteBuffer getBuffer() {
                        return plane.getBuffer();
                    }
                };
            }
            mIsImageValid = true;
        }

        @Override
        public int getFormat() {
            return format;
        }

        @Override
        public int getWidth() {
            return width;
        }

        @Override
        public int getHeight() {
            return height;
        }

        @Override
        public long getTimestamp() {
            // This stub always gives a timestamp of 0, unlike a camera's android.media.Image,
            // which gives the time the frame was captured, in nanoseconds.
            return 0;
        }

        @Override
        public int getTransform() {
            return 0;
        }

        @Override
        public int getScalingMode() {
            return 0;
        }

        @Override
        public Image.Plane[] getPlanes() {
            return imagePlanes;
        }

        /** Marks the image invalid; the frame itself ends when its ImageProxy is closed. */
        @Override
        public void close() {
            mIsImageValid = false;
        }
    }
}
