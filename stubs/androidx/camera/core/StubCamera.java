// Stand-in for the camera device behind CameraX (CameraX is not on Maven Central; Robolectric has
// no camera).
//
// HOW TO POINT THE CAMERA AT A PICTURE: set the Java system property "camera.stub.image"
// (StubCamera.IMAGE_PROPERTY) to the path of an image file (JPEG or PNG), e.g.
//   System.setProperty("camera.stub.image", "/path/page.jpg")   in a test, or
//   -Dcamera.stub.image=/path/page.jpg                          on the command line.
// The file is read when a frame or capture is made, so a test may change it between captures.
// With the property unset (or the file unreadable) a frame or capture throws IllegalStateException.
//
// What the device delivers once use cases are bound to a started lifecycle:
// - Preview: the picture, shown in the PreviewView.
// - ImageAnalysis: the picture as YUV_420_888 frames (NV21 layout: Y plane, then U and V planes
//   that interleave in one buffer with pixelStride 2, as most phones deliver), rotationDegrees 0,
//   width and height rounded down to even. The first frame is posted to the main looper when the
//   camera opens or an analyzer is set; the next one FRAME_INTERVAL_MS after the analyzer closes
//   the previous frame (one frame out at a time). In a Robolectric test: idle the main looper
//   (shadowOf(getMainLooper()).idleFor(Duration.ofMillis(StubCamera.FRAME_INTERVAL_MS))) to get
//   the next frame. The analyzer runs on the executor given to setAnalyzer.
// - ImageCapture: the file's JPEG bytes (a PNG is encoded to JPEG) as plane 0, format JPEG.
package androidx.camera.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The stand-in camera: the use cases bound for one lifecycle owner. */
public final class StubCamera implements Camera, LifecycleEventObserver {
    public static final String IMAGE_PROPERTY = "camera.stub.image";
    public static final long FRAME_INTERVAL_MS = 33;

    private final LifecycleOwner owner;
    private final List<UseCase> useCases = new ArrayList<>();

    public StubCamera(LifecycleOwner owner) {
        this.owner = owner;
        owner.getLifecycle().addObserver(this);
    }

    public void bind(UseCase... cases) {
        for (UseCase useCase : cases) {
            if (useCases.contains(useCase)) continue;
            useCases.add(useCase);
            useCase.camera = this;
            if (isOpen()) useCase.onCameraOpened();
        }
    }

    public boolean isBound(UseCase useCase) {
        return useCases.contains(useCase);
    }

    public void unbind(UseCase... cases) {
        for (UseCase useCase : cases) {
            if (useCases.remove(useCase)) useCase.camera = null;
        }
    }

    public void unbindAll() {
        unbind(useCases.toArray(new UseCase[0]));
    }

    /** The camera is open while its lifecycle is at least started. */
    boolean isOpen() {
        return owner.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED);
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_START) {
            for (UseCase useCase : new ArrayList<>(useCases)) useCase.onCameraOpened();
        } else if (event == Lifecycle.Event.ON_DESTROY) {
            unbindAll();
            owner.getLifecycle().removeObserver(this);
        }
    }

    static Handler mainHandler() {
        return new Handler(Looper.getMainLooper());
    }

    private static Picture cached;

    /** The picture the camera sees: the file named by IMAGE_PROPERTY, decoded once per version. */
    static synchronized Picture picture() {
        String path = System.getProperty(IMAGE_PROPERTY);
        if (path == null) {
            throw new IllegalStateException("No camera picture: set the system property " + IMAGE_PROPERTY);
        }
        File file = new File(path);
        if (cached == null || !cached.matches(file)) {
            cached = new Picture(file);
        }
        return cached;
    }

    /** One version of the picture file, with its bitmap, JPEG bytes and NV21 frame data. */
    static final class Picture {
        private final String path;
        private final long modified;
        private final long length;
        final Bitmap bitmap;
        private final byte[] jpeg;
        private final int frameWidth;
        private final int frameHeight;
        private final byte[] luma;
        private final byte[] chroma;

        Picture(File file) {
            path = file.getAbsolutePath();
            modified = file.lastModified();
            length = file.length();
            byte[] bytes;
            try {
                bytes = Files.readAllBytes(file.toPath());
            } catch (IOException e) {
                throw new IllegalStateException("Cannot read the camera picture " + path, e);
            }
            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            if (bitmap == null) {
                throw new IllegalStateException("Cannot decode the camera picture " + path);
            }
            if (bytes.length > 1 && (bytes[0] & 0xff) == 0xff && (bytes[1] & 0xff) == 0xd8) {
                jpeg = bytes;
            } else {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
                jpeg = out.toByteArray();
            }
            frameWidth = bitmap.getWidth() & ~1;
            frameHeight = bitmap.getHeight() & ~1;
            luma = new byte[frameWidth * frameHeight];
            chroma = new byte[frameWidth * frameHeight / 2];
            toNv21();
        }

        boolean matches(File file) {
            return path.equals(file.getAbsolutePath()) && modified == file.lastModified()
                    && length == file.length();
        }

        /** RGB to BT.601 video-range YUV 4:2:0, chroma averaged over each 2x2 block, V before U. */
        private void toNv21() {
            int w = frameWidth;
            int h = frameHeight;
            int[] argb = new int[w * h];
            bitmap.getPixels(argb, 0, w, 0, 0, w, h);
            for (int i = 0; i < w * h; i++) {
                int r = (argb[i] >> 16) & 0xff;
                int g = (argb[i] >> 8) & 0xff;
                int b = argb[i] & 0xff;
                luma[i] = (byte) (((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
            }
            for (int y = 0; y < h; y += 2) {
                for (int x = 0; x < w; x += 2) {
                    int r = 0;
                    int g = 0;
                    int b = 0;
                    for (int k = 0; k < 4; k++) {
                        int p = argb[(y + k / 2) * w + x + k % 2];
                        r += (p >> 16) & 0xff;
                        g += (p >> 8) & 0xff;
                        b += p & 0xff;
                    }
                    r /= 4;
                    g /= 4;
                    b /= 4;
                    int at = (y / 2) * w + x;
                    chroma[at] = (byte) (((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
                    chroma[at + 1] = (byte) (((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
                }
            }
        }

        /** A new YUV_420_888 frame over fresh direct buffers: planes Y, U, V. */
        ImageProxy frame(Runnable onClose) {
            int w = frameWidth;
            ByteBuffer y = ByteBuffer.allocateDirect(luma.length);
            y.put(luma).rewind();
            ByteBuffer vu = ByteBuffer.allocateDirect(chroma.length);
            vu.put(chroma).rewind();
            // As on a device: V and U interleave in one block, each plane's buffer is one byte
            // shorter than the block and U starts one byte after V.
            vu.limit(chroma.length - 1);
            ByteBuffer v = vu.slice();
            vu.position(1).limit(chroma.length);
            ByteBuffer u = vu.slice();
            return new StubImageProxy(ImageFormat.YUV_420_888, w, frameHeight, 0, onClose,
                    new StubImageProxy.Plane(y, w, 1),
                    new StubImageProxy.Plane(u, w, 2),
                    new StubImageProxy.Plane(v, w, 2));
        }

        /** A capture: the JPEG bytes in plane 0. */
        ImageProxy capture() {
            ByteBuffer data = ByteBuffer.allocateDirect(jpeg.length);
            data.put(jpeg).rewind();
            return new StubImageProxy(ImageFormat.JPEG, bitmap.getWidth(), bitmap.getHeight(), 0, null,
                    new StubImageProxy.Plane(data, 0, 0));
        }
    }
}
