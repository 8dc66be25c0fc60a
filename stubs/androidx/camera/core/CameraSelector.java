// Stand-in for CameraX's androidx.camera.core.CameraSelector (CameraX is not on Maven Central).
package androidx.camera.core;

/** Chooses a camera by lens facing. The stand-in device has one camera (see StubCamera). */
public final class CameraSelector {
    public static final int LENS_FACING_BACK = 1;

    private CameraSelector() {}

    /** Any lens facing selects the device's one camera. */
    public static final class Builder {
        public Builder requireLensFacing(int lensFacing) {
            return this;
        }

        public CameraSelector build() {
            return new CameraSelector();
        }
    }
}
