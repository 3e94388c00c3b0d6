package com.android.billingclient.api;

/** Stand-in for the Play Billing Library's details of a one-time product (see BillingClient). */
public final class ProductDetails {
    final String productId;
    private final String description;
    private final OneTimePurchaseOfferDetails offer;

    ProductDetails(String _productId, long priceAmountMicros, String currency, String _description) {
        productId = _productId;
        description = _description;
        offer = new OneTimePurchaseOfferDetails(priceAmountMicros, currency);
    }

    public String getDescription() {
        return description;
    }

    /**
     * Always an offer here; the library gives null for products that are not one-time purchases.
     */
    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return offer;
    }

    public static final class OneTimePurchaseOfferDetails {
        private final long priceAmountMicros;
        private final String priceCurrencyCode;

        OneTimePurchaseOfferDetails(long _priceAmountMicros, String _priceCurrencyCode) {
            priceAmountMicros = _priceAmountMicros;
            priceCurrencyCode = _priceCurrencyCode;
        }

        public long getPriceAmountMicros() {
            return priceAmountMicros;
        }

        public String getPriceCurrencyCode() {
            return priceCurrencyCode;
        }
    }
}
