package com.android.billingclient.api;

import java.util.List;

/** Stand-in for the Play Billing Library's purchase flow request (see BillingClient); its builders are the objects themselves. */
public final class BillingFlowParams {
    List<ProductDetailsParams> productDetailsParamsList;

    public static BillingFlowParams newBuilder() {
        return new BillingFlowParams();
    }

    public BillingFlowParams setProductDetailsParamsList(List<ProductDetailsParams> _productDetailsParamsList) {
        productDetailsParamsList = _productDetailsParamsList;
        return this;
    }

    /**
     * Nothing is checked here; the library's build throws when no product details are given.
     */
    public BillingFlowParams build() {
        return this;
    }

    public static final class ProductDetailsParams {
        ProductDetails productDetails;

        public static ProductDetailsParams newBuilder() {
            return new ProductDetailsParams();
        }

        public ProductDetailsParams setProductDetails(ProductDetails _productDetails) {
            productDetails = _productDetails;
            return this;
        }

        public ProductDetailsParams build() {
            return this;
        }
    }
}
