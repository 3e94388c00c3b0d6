/*
 * Holds an error code and message, both fixed when it is built.
 */
package com.google.android.ump;

/** Stand-in for the consent SDK's form error (see UserMessagingPlatform); the stand-in reports none. */
public final class FormError {
    private final int errorCode;
    private final String message;

    FormError(int _errorCode, String _message) {
        errorCode = _errorCode;
        message = _message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }
}
