// Stand-in for Google's User Messaging Platform com.google.android.ump.ConsentRequestParameters
// (user-messaging-platform is not on Maven Central).
package com.google.android.ump;

/** Options of a consent info request; the app uses the defaults. */
public final class ConsentRequestParameters {
    private ConsentRequestParameters() {}

    public static final class Builder {
        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
