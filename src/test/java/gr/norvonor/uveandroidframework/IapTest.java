/*
 * Drives in-app purchases through the renderer's c2java calls against the test billing client,
 * then checks which calls reached the engine, as recorded by ShadowNativeLibWrapper. Each reading
 * helper first hands onGlThread an empty task, so the record is read only after the GL thread has
 * worked through what was queued before it. Products must be listed with BillingClient.listProduct
 * before startGame, and setNextFlowPaid must come before the start call it is meant to pay for.
 */
package gr.norvonor.uveandroidframework;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.android.billingclient.api.BillingClient;

import org.junit.Test;

import java.util.List;
import java.util.stream.Collectors;

public class IapTest extends AppTestBase {
    /** The products whose purchases the engine was told of, in order. */
    private List<Object> purchasesReported() throws InterruptedException {
        onGlThread(() -> { });
        // Index 2 of each recorded argument array is the product id, given the argument order
        // (consumable, state, id) that lastPurchase reads.
        return ShadowNativeLibWrapper.calls("reportPurchaseData").stream().map(data -> data[2]).collect(Collectors.toList());
    }

    /** Whether it is consumable, its state and product id, as the last purchase reached the engine. */
    private List<Object> lastPurchase() throws InterruptedException {
        onGlThread(() -> { });
        // Only the first three arguments are compared; subList drops any later ones.
        return List.of(ShadowNativeLibWrapper.last("reportPurchaseData")).subList(0, 3);
    }

    private int flowsEnded() throws InterruptedException {
        onGlThread(() -> { });
        return ShadowNativeLibWrapper.calls("reportPurchasingFlowEnded").size();
    }

    @Test
    public void unpaidPurchaseReportsTheProductAndEndsTheFlow() throws Exception {
        // 990000 micros is 0.99 EUR, the price the engine is expected to see. This flow is not
        // made paid, so it ends with no purchase reported.
        BillingClient.listProduct("coins", 990000, "EUR", "100 coins");
        MyRenderer engine = startGame();
        engine.c2java_start_IAP("coins", IapManager.CONSUMABLE);
        assertEquals(1, flowsEnded());
        assertArrayEquals(new Object[]{"coins", 0.99, "EUR", "100 coins"}, ShadowNativeLibWrapper.last("reportProductData"));
        assertEquals(List.of(), purchasesReported());

        // An unlisted product still ends its flow, but it sends no second product report.
        engine.c2java_start_IAP("unknown", IapManager.CONSUMABLE);
        assertEquals(2, flowsEnded());
        assertEquals(1, ShadowNativeLibWrapper.calls("reportProductData").size());
    }

    @Test
    public void paidPurchasesAreReportedUntilFinalized() throws Exception {
        BillingClient.listProduct("gems", 1990000, "EUR", "50 gems");
        BillingClient.listProduct("noAds", 2990000, "EUR", "No ads");
        MyRenderer engine = startGame();
        BillingClient.setNextFlowPaid();
        engine.c2java_start_IAP("gems", IapManager.CONSUMABLE);
        // true marks a consumable, and 1 is the purchased state the test billing client always
        // gives.
        assertEquals(List.of(true, 1, "gems"), lastPurchase());
        engine.c2java_finalize_IAP("gems");
        assertEquals(1, flowsEnded());

        BillingClient.setNextFlowPaid();
        engine.c2java_start_IAP("noAds", "permanent");
        assertEquals(List.of(false, 1, "noAds"), lastPurchase());
        // The pause and resume report noAds again, because it is not yet finalized; gems was
        // finalized earlier and does not come back.
        controller.pause().resume();
        assertEquals(List.of("gems", "noAds", "noAds"), purchasesReported());

        engine.c2java_finalize_IAP("noAds");
        assertEquals(2, flowsEnded());
        // Once noAds is finalized, a resume reports nothing new.
        controller.pause().resume();
        assertEquals(List.of("gems", "noAds", "noAds"), purchasesReported());
    }
}
