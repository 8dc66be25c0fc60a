// Stand-in for Google's User Messaging Platform com.google.android.ump.FormError
// (user-messaging-platform is not on Maven Central).
package com.google.android.ump;

/** Why a consent request or form failed. */
public final class FormError {
    private final int errorCode;
    private final String message;

    public FormError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }

    public static final class ErrorCode {
        public static final int INTERNAL_ERROR = 1;
        public static final int INTERNET_ERROR = 2;

        private ErrorCode() {}
    }
}
