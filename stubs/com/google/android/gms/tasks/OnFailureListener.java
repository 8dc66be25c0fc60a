// Stand-in for Google Play services' com.google.android.gms.tasks.OnFailureListener
// (play-services-tasks is not on Maven Central).
package com.google.android.gms.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
