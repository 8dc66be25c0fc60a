// Stand-in for OpenCV's Android-only org.opencv.android.OpenCVLoader (the Android AAR's natives
// cannot load here): loads the natives of the desktop build org.openpnp:opencv (Maven Central)
// with nu.pattern.OpenCV.loadLocally().
package org.opencv.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** Loads OpenCV's native library. */
public final class OpenCVLoader {
    private static final int SUCCESS = 0;
    private static final int INIT_FAILED = 0xff;

    private OpenCVLoader() {}

    /** Loads the bundled natives; true when OpenCV is ready. */
    public static boolean initDebug() {
        try {
            nu.pattern.OpenCV.loadLocally();
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /** Loads the natives and reports the status to the callback later, on the main thread. */
    public static boolean initAsync(String version, Context appContext, BaseLoaderCallback callback) {
        int status = initDebug() ? SUCCESS : INIT_FAILED;
        new Handler(Looper.getMainLooper()).post(() -> callback.onManagerConnected(status));
        return true;
    }
}
