package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

/** Stand-in for the Play Billing Library's purchase (see BillingClient): always a completed one. */
public final class Purchase {
    private static final int PURCHASED = 1;
    private final String productId, purchaseToken;
    boolean acknowledged;

    Purchase(String _productId, String _purchaseToken) {
        productId = _productId;
        purchaseToken = _purchaseToken;
    }

    public List<String> getProducts() {
        return Collections.singletonList(productId);
    }

    public int getPurchaseState() {
        // Always 1, PURCHASED, here; the library's purchases can also be pending.
        return PURCHASED;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }
}
