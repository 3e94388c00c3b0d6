/*
 * Lacks the library's getMessage and getDomain accessors.
 */
package com.google.android.gms.ads;

/** Stand-in for Google Mobile Ads' error (see MobileAds). */
public class AdError {
    private final int code;
    private final String message;

    AdError(int _code, String _message) {
        code = _code;
        message = _message;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return "{ Code: "+code+", Message: "+message+" }";
    }
}
