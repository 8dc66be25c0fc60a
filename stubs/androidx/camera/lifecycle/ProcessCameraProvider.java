// Stand-in for CameraX's androidx.camera.lifecycle.ProcessCameraProvider (CameraX is not on
// Maven Central). Binds use cases to the stand-in camera (androidx.camera.core.StubCamera, which
// says how to point it at an image file).
package androidx.camera.lifecycle;

import android.content.Context;

import androidx.camera.core.Camera;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.StubCamera;
import androidx.camera.core.UseCase;
import androidx.lifecycle.LifecycleOwner;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.ArrayList;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The process-wide camera provider. Use cases bound to a lifecycle owner run while it is started
 * and are unbound when it is destroyed. Call on the main thread.
 */
public final class ProcessCameraProvider {
    private static final ProcessCameraProvider INSTANCE = new ProcessCameraProvider();

    private final Map<LifecycleOwner, StubCamera> cameras = new WeakHashMap<>();

    private ProcessCameraProvider() {}

    public static ListenableFuture<ProcessCameraProvider> getInstance(Context context) {
        return Futures.immediateFuture(INSTANCE);
    }

    public Camera bindToLifecycle(LifecycleOwner lifecycleOwner, CameraSelector cameraSelector, UseCase... useCases) {
        StubCamera camera = cameras.get(lifecycleOwner);
        if (camera == null) {
            camera = new StubCamera(lifecycleOwner);
            cameras.put(lifecycleOwner, camera);
        }
        camera.bind(useCases);
        return camera;
    }

    public boolean isBound(UseCase useCase) {
        for (StubCamera camera : cameras.values()) {
            if (camera.isBound(useCase)) return true;
        }
        return false;
    }

    public void unbind(UseCase... useCases) {
        for (StubCamera camera : new ArrayList<>(cameras.values())) camera.unbind(useCases);
    }

    public void unbindAll() {
        for (StubCamera camera : new ArrayList<>(cameras.values())) camera.unbindAll();
    }
}
