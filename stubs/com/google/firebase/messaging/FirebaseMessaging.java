// Stand-in for Firebase Cloud Messaging's com.google.firebase.messaging.FirebaseMessaging
// (Firebase is not on Maven Central). There is no Firebase project or network here, so no
// registration token is ever issued.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/** Push messaging of the app. */
public final class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    private FirebaseMessaging() {}

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    /** Deletes the registration token: with none issued, completes at once with success. */
    public Task<Void> deleteToken() {
        return Tasks.call(Runnable::run, () -> null);
    }
}
