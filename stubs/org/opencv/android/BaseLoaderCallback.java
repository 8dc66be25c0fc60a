// Stand-in for OpenCV's Android-only org.opencv.android.BaseLoaderCallback (see OpenCVLoader).
package org.opencv.android;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

/** Told the status of OpenCVLoader.initAsync; subclasses handle success (status 0). */
public abstract class BaseLoaderCallback {
    private static final int SUCCESS = 0;

    protected Context mAppContext;

    public BaseLoaderCallback(Context context) {
        mAppContext = context;
    }

    /** Default handling: a failure is logged and ends the activity, which cannot work without OpenCV. */
    public void onManagerConnected(int status) {
        if (status == SUCCESS) return;
        Log.e("OpenCVLoader", "OpenCV initialization failed, status " + status);
        if (mAppContext instanceof Activity) ((Activity) mAppContext).finish();
    }
}
