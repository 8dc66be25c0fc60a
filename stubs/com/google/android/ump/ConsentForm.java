// Stand-in for Google's User Messaging Platform com.google.android.ump.ConsentForm
// (user-messaging-platform is not on Maven Central).
package com.google.android.ump;

/** A consent form; only its dismissal listener is used. */
public interface ConsentForm {
    interface OnConsentFormDismissedListener {
        /** error is null when the form was shown and closed by the user. */
        void onConsentFormDismissed(FormError error);
    }
}
