package com.android.billingclient.api;

/** Stand-in for the Play Billing Library's purchase query (see BillingClient); its builder is the object itself. */
public final class QueryPurchasesParams {
    public static QueryPurchasesParams newBuilder() {
        return new QueryPurchasesParams();
    }

    /**
     * Ignored; the library's build requires a type.
     */
    public QueryPurchasesParams setProductType(String productType) {
        return this;
    }

    public QueryPurchasesParams build() {
        return this;
    }
}
