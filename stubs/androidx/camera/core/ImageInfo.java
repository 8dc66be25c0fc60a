// Stand-in for CameraX's androidx.camera.core.ImageInfo (CameraX is not on Maven Central).
package androidx.camera.core;

/** Metadata of a frame or capture. */
public interface ImageInfo {
    /** Clockwise rotation that makes the image upright. */
    int getRotationDegrees();
}
