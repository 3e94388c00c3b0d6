package com.android.billingclient.api;

import java.util.List;

/** Stand-in for the Play Billing Library's product query (see BillingClient); its builders are the objects themselves. */
public final class QueryProductDetailsParams {
    List<Product> productList;

    public static QueryProductDetailsParams newBuilder() {
        return new QueryProductDetailsParams();
    }

    public QueryProductDetailsParams setProductList(List<Product> _productList) {
        productList = _productList;
        return this;
    }

    public QueryProductDetailsParams build() {
        return this;
    }

    public static final class Product {
        String productId;

        public static Product newBuilder() {
            return new Product();
        }

        public Product setProductId(String _productId) {
            productId = _productId;
            return this;
        }

        /**
         * The type is ignored here; the library's Product build throws when it is unset.
         */
        public Product setProductType(String productType) {
            return this;
        }

        public Product build() {
            return this;
        }
    }
}
