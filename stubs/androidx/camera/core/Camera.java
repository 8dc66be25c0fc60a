// Stand-in for CameraX's androidx.camera.core.Camera (CameraX is not on Maven Central).
package androidx.camera.core;

/** The camera that use cases are bound to (see StubCamera). */
public interface Camera {}
