// Stand-in for CameraX's androidx.camera.core.ImageCapture (CameraX is not on Maven Central).
// A capture is the stand-in camera's picture as JPEG (see StubCamera for the setting).
package androidx.camera.core;

import java.util.concurrent.Executor;

/** Takes still pictures: JPEG bytes in plane 0 of the ImageProxy, which the receiver closes. */
public final class ImageCapture extends UseCase {
    public static final int CAPTURE_MODE_MAXIMIZE_QUALITY = 0;

    /** The stand-in device captures the picture as it is, whatever the ratio and mode. */
    public static final class Builder {
        public Builder setTargetAspectRatio(int aspectRatio) {
            return this;
        }

        public Builder setCaptureMode(int captureMode) {
            return this;
        }

        public ImageCapture build() {
            return new ImageCapture();
        }
    }

    private ImageCapture() {}

    public abstract static class OnImageCapturedCallback {
        public void onCaptureSuccess(ImageProxy image) {}
    }

    /** The callback runs on the executor (later, through it), as on a device. */
    public void takePicture(Executor executor, OnImageCapturedCallback callback) {
        ImageProxy image = StubCamera.picture().capture();
        executor.execute(() -> callback.onCaptureSuccess(image));
    }
}
