// Stand-in for CameraX's androidx.camera.core.UseCase (CameraX is not on Maven Central).
package androidx.camera.core;

/** Base of Preview, ImageAnalysis and ImageCapture: what can be bound to the camera. */
public abstract class UseCase {
    /** The camera this use case is bound to, or null. Set by StubCamera. */
    StubCamera camera;

    /** Called on the main thread when the bound camera opens (lifecycle started). */
    void onCameraOpened() {}
}
