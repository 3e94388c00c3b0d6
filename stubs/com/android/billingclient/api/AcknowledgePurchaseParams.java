package com.android.billingclient.api;

/** Stand-in for the Play Billing Library's AcknowledgePurchaseParams (see BillingClient); its builder is the object itself. */
public final class AcknowledgePurchaseParams {
    String purchaseToken;

    public static AcknowledgePurchaseParams newBuilder() {
        return new AcknowledgePurchaseParams();
    }

    public AcknowledgePurchaseParams setPurchaseToken(String _purchaseToken) {
        purchaseToken = _purchaseToken;
        return this;
    }

    /**
     * No token check here; the library's build throws without one.
     */
    public AcknowledgePurchaseParams build() {
        return this;
    }
}
