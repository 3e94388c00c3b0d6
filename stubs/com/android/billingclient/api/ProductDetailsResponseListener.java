package com.android.billingclient.api;

import java.util.List;

/** Stand-in for the Play Billing Library's listener (see BillingClient). */
public interface ProductDetailsResponseListener {
    void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList);
}
