package com.android.billingclient.api;

/** Stand-in for the Play Billing Library's ConsumeParams (see BillingClient); its builder is the object itself. */
public final class ConsumeParams {
    String purchaseToken;

    public static ConsumeParams newBuilder() {
        return new ConsumeParams();
    }

    public ConsumeParams setPurchaseToken(String _purchaseToken) {
        purchaseToken = _purchaseToken;
        return this;
    }

    /**
     * No token check here; the library's build throws without one.
     */
    public ConsumeParams build() {
        return this;
    }
}
