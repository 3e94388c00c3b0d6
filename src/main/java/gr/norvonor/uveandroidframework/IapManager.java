/*
 * Wraps a BillingClient whose connection starts in the constructor. startPurchase looks up one
 * in-app product, reports its price and launches the store's purchase screen. onPurchasesUpdated
 * and resume store each purchase under its product id and report it, and finalizePurchase then
 * consumes or acknowledges it and ends the flow on every path. Every report goes through the GL
 * view's queueEvent, so the engine receives reports on its own thread in the order they were made.
 */
package gr.norvonor.uveandroidframework;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * In-app purchases through Google Play Billing. The engine names a product's type with iapType:
 * "consumable" means a product that is consumed when it is finalized, so it can be bought again;
 * any other value means one that is only acknowledged. What the engine is told reaches it on the
 * GL thread.
 */
class IapManager implements PurchasesUpdatedListener {
	static final String CONSUMABLE = "consumable";

	private UveAndroidFramework activity;
	private BillingClient billingClient;
	/**
	 * Product ids last started as consumable. startPurchase rewrites the entry on every call, and
	 * reportPurchase and finalizePurchase read it.
	 */
	private final Set<String> consumableProducts = new HashSet<>();
	/** Purchases reported to the engine and not finalized yet, by product id. */
	private final Map<String, Purchase> unfinalizedPurchases = new HashMap<>();

	// --------------------------------------------------------------------------------------------
	IapManager(UveAndroidFramework _activity) {
		activity = _activity;

		// With pending purchases enabled, purchases still awaiting payment are returned too, and
		// they reach the engine with their purchase state like any other.
		billingClient = BillingClient.newBuilder(activity)
				.setListener(this)
				.enablePendingPurchases()
				.build();

		// Setup runs asynchronously. Both callbacks only log, and nothing here reconnects after a
		// disconnect.
		billingClient.startConnection(new BillingClientStateListener() {
			@Override
			public void onBillingSetupFinished(BillingResult result) {
				UveAndroidFramework.log("myLog/IapManager", "Billing setup finished: "+result.getResponseCode());
			}

			@Override
			public void onBillingServiceDisconnected() {
				UveAndroidFramework.log("myLog/IapManager", "Billing service disconnected");
			}
		});
	}

	// --------------------------------------------------------------------------------------------
	private void report(Runnable toEngine) {
		// queueEvent hands the runnable to the GL thread, where the engine's calls are made.
		activity.glView.queueEvent(toEngine);
	}

	// --------------------------------------------------------------------------------------------
	private void endFlow() {
		report(NativeLibWrapper::reportPurchasingFlowEnded);
	}

	// --------------------------------------------------------------------------------------------
	private void reportPurchase(Purchase purchase) {
		// A purchase can hold several products, and each gets its own entry and report, all
		// sharing one purchase token. A later report for the same id replaces the earlier entry.
		for (String productId : purchase.getProducts()) {
			unfinalizedPurchases.put(productId, purchase);
			final boolean consumable = consumableProducts.contains(productId);
			// consumable is read before queueing, so the report carries the type known at this
			// moment.
			report(() -> NativeLibWrapper.reportPurchaseData(consumable, purchase.getPurchaseState(), productId, purchase.getPurchaseToken()));
		}
	}

	// --------------------------------------------------------------------------------------------
	void startPurchase(String productId, String iapType) {
		// Calling equals on the constant tolerates a null type, which counts as not consumable.
		if (CONSUMABLE.equals(iapType))
			consumableProducts.add(productId);
		else
			consumableProducts.remove(productId);

		QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder()
				.setProductList(Collections.singletonList(QueryProductDetailsParams.Product.newBuilder()
						.setProductId(productId)
						.setProductType(BillingClient.ProductType.INAPP)
						.build()))
				.build();

		billingClient.queryProductDetailsAsync(params, (result, productDetailsList) -> {
			// Either failure ends the flow at once, so the engine is not left waiting.
			if (result.getResponseCode() != BillingClient.BillingResponseCode.OK || productDetailsList.isEmpty()) {
				UveAndroidFramework.log("myLog/IapManager", "Product not found: "+productId);
				endFlow();
				return;
			}

			ProductDetails details = productDetailsList.get(0);
			ProductDetails.OneTimePurchaseOfferDetails offer = details.getOneTimePurchaseOfferDetails();
			// The store gives the price in millionths of the currency's unit.
			final double price = offer.getPriceAmountMicros() / 1000000.0;
			// The price is queued before the launch, so the engine has the product's data before
			// any purchase of it is reported.
			report(() -> NativeLibWrapper.reportProductData(productId, price, offer.getPriceCurrencyCode(), details.getDescription()));

			BillingFlowParams flowParams = BillingFlowParams.newBuilder()
					.setProductDetailsParamsList(Collections.singletonList(BillingFlowParams.ProductDetailsParams.newBuilder()
							.setProductDetails(details)
							.build()))
					.build();
			BillingResult flowResult = billingClient.launchBillingFlow(activity, flowParams);
			// When the screen does open, the flow ends later, through onPurchasesUpdated or
			// finalizePurchase.
			if (flowResult.getResponseCode() != BillingClient.BillingResponseCode.OK)
				endFlow();
		});
	}

	// --------------------------------------------------------------------------------------------
	@Override
	public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
		UveAndroidFramework.log("myLog/IapManager", "onPurchasesUpdated: "+result.getResponseCode());
		// An OK result with a null list also ends the flow.
		if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
			for (Purchase purchase : purchases)
				reportPurchase(purchase);
		} else {
			// Cancelled by the user, or failed
			endFlow();
		}
	}

	// --------------------------------------------------------------------------------------------
	void finalizePurchase(String productId) {
		// The entry is removed first, so a second finalize of the same id finds nothing and only
		// ends the flow.
		Purchase purchase = unfinalizedPurchases.remove(productId);
		if (purchase == null) {
			endFlow();
		} else if (consumableProducts.contains(productId)) {
			ConsumeParams params = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
			// endFlow runs whatever the result, so a failed consume still ends the flow.
			billingClient.consumeAsync(params, (result, token) -> endFlow());
		} else if (!purchase.isAcknowledged()) {
			AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
			billingClient.acknowledgePurchase(params, result -> endFlow());
		} else {
			endFlow();
		}
	}

	// --------------------------------------------------------------------------------------------
	// Reports the purchases that are not finalized yet, such as one completed while the app was
	// away.
	void resume() {
		// Only INAPP products are queried, matching what startPurchase looks up.
		QueryPurchasesParams params = QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build();
		billingClient.queryPurchasesAsync(params, (result, purchases) -> {
			// On an error nothing is reported and no flow end is sent.
			if (result.getResponseCode() != BillingClient.BillingResponseCode.OK)
				return;
			for (Purchase purchase : purchases) {
				// A consumed purchase is no longer owned, an acknowledged one is finalized.
				if (!purchase.isAcknowledged())
					reportPurchase(purchase);
			}
		});
	}

	// --------------------------------------------------------------------------------------------
	void destroy() {
		// No method here reconnects after this.
		billingClient.endConnection();
	}
}
