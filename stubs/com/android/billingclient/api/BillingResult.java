package com.android.billingclient.api;

/** Stand-in for the Play Billing Library's result of a call (see BillingClient). */
public final class BillingResult {
    private final int responseCode;

    BillingResult(int _responseCode) {
        responseCode = _responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
