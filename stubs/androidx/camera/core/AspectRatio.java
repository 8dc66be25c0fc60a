// Stand-in for CameraX's androidx.camera.core.AspectRatio (CameraX is not on Maven Central).
package androidx.camera.core;

/** Aspect ratio constants for the use case builders. */
public final class AspectRatio {
    public static final int RATIO_4_3 = 0;

    private AspectRatio() {}
}
