// Stand-in for CameraX's androidx.camera.core.Preview (CameraX is not on Maven Central).
// The preview shows the stand-in camera's picture (see StubCamera for the setting).
package androidx.camera.core;

import android.graphics.Bitmap;

/** Sends what the camera sees to a SurfaceProvider (a PreviewView) while the camera is open. */
public final class Preview extends UseCase {
    /** Stand-in form: receives the camera's picture on the main thread. */
    public interface SurfaceProvider {
        void onFrame(Bitmap picture);
    }

    /** The stand-in device previews the picture as it is, whatever the ratio. */
    public static final class Builder {
        public Builder setTargetAspectRatio(int aspectRatio) {
            return this;
        }

        public Preview build() {
            return new Preview();
        }
    }

    private SurfaceProvider surfaceProvider;

    private Preview() {}

    public void setSurfaceProvider(SurfaceProvider surfaceProvider) {
        this.surfaceProvider = surfaceProvider;
        if (camera != null && camera.isOpen()) onCameraOpened();
    }

    @Override
    void onCameraOpened() {
        StubCamera.mainHandler().post(() -> {
            SurfaceProvider provider = surfaceProvider;
            if (provider != null && camera != null && camera.isOpen()) {
                provider.onFrame(StubCamera.picture().bitmap);
            }
        });
    }
}
