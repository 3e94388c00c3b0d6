package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Play Billing Library's client, which is not served here; no store stands
 * behind it. It answers as the store would for a user who doesn't pay: a purchase flow ends as
 * cancelled by the user, unless a test's own call to setNextFlowPaid has made the next one paid.
 * Only the products that a test's own call to listProduct has listed are known. Like a store
 * account, its purchases outlive the app's activities. Callbacks come at once, on the caller's
 * thread. Its builder is the client itself.
 */
public class BillingClient {
    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1, OK = 0, USER_CANCELED = 1, ITEM_NOT_OWNED = 8;
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
    }

    private static final Map<String, ProductDetails> products = new HashMap<>();
    /** Purchases made and not consumed. */
    private static final List<Purchase> owned = new ArrayList<>();
    /** Tokens of the consumed purchases. */
    static final List<String> consumedTokens = new ArrayList<>();
    private static boolean nextFlowPaid;

    private PurchasesUpdatedListener listener;
    private boolean connected;

    // Test hooks ----------------------------------------------------------------------------------
    public static void listProduct(String productId, long priceAmountMicros, String currency, String description) {
        products.put(productId, new ProductDetails(productId, priceAmountMicros, currency, description));
    }

    public static void setNextFlowPaid() {
        nextFlowPaid = true;
    }

    // Builder -------------------------------------------------------------------------------------
    public static BillingClient newBuilder(Context context) {
        return new BillingClient();
    }

    public BillingClient setListener(PurchasesUpdatedListener purchasesUpdatedListener) {
        listener = purchasesUpdatedListener;
        return this;
    }

    public BillingClient enablePendingPurchases() {
        return this;
    }

    /**
     * Always returns the client here, whereas the library's build throws when no purchases
     * listener is set or pending purchases were not enabled; enablePendingPurchases does nothing
     * here.
     */
    public BillingClient build() {
        return this;
    }

    // Client --------------------------------------------------------------------------------------
    private BillingResult connectionResult() {
        return new BillingResult(connected ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED);
    }

    private static Purchase ownedPurchase(String purchaseToken) {
        for (Purchase purchase : owned)
            if (purchase.getPurchaseToken().equals(purchaseToken))
                return purchase;
        return null;
    }

    public void startConnection(BillingClientStateListener stateListener) {
        connected = true;
        stateListener.onBillingSetupFinished(connectionResult());
    }

    public void endConnection() {
        connected = false;
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener responseListener) {
        List<ProductDetails> found = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.productList)
            if (connected && products.containsKey(product.productId))
                found.add(products.get(product.productId));
        responseListener.onProductDetailsResponse(connectionResult(), found);
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!connected)
            return connectionResult();
        if (nextFlowPaid) {
            nextFlowPaid = false;
            String productId = params.productDetailsParamsList.get(0).productDetails.productId;
            // The token is fixed and predictable here, unlike the store's opaque tokens: the
            // product id, ".token", and the count of purchases so far, so the first one for gems
            // is gems.token0.
            Purchase purchase = new Purchase(productId, productId+".token"+(owned.size()+consumedTokens.size()));
            owned.add(purchase);
            listener.onPurchasesUpdated(connectionResult(), Collections.singletonList(purchase));
        } else {
            listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null);
        }
        return connectionResult();
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        Purchase purchase = ownedPurchase(params.purchaseToken);
        if (purchase != null) {
            owned.remove(purchase);
            consumedTokens.add(params.purchaseToken);
        }
        responseListener.onConsumeResponse(new BillingResult(purchase == null ? BillingResponseCode.ITEM_NOT_OWNED : BillingResponseCode.OK), params.purchaseToken);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        Purchase purchase = ownedPurchase(params.purchaseToken);
        if (purchase != null)
            purchase.acknowledged = true;
        responseListener.onAcknowledgePurchaseResponse(new BillingResult(purchase == null ? BillingResponseCode.ITEM_NOT_OWNED : BillingResponseCode.OK));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener responseListener) {
        // The product type in params is ignored, so every owned purchase comes back; the library
        // returns only purchases of the queried type.
        responseListener.onQueryPurchasesResponse(connectionResult(), connected ? new ArrayList<>(owned) : new ArrayList<>());
    }
}
