// Stand-in for Google Play Billing's client (com.android.billingclient:billing 3.x), which no registry
// serves here. A store that answers unpaid: SKU details come back as queried (sku and type, with a
// store-formatted price, $4.99), no purchases are owned, and a purchase flow ends USER_CANCELED. Only a test's own call may set
// a purchase: setTestPurchase(skuType, purchase) makes it owned (queryPurchases) and makes a flow for its
// sku succeed; setTestPurchase(skuType, null) clears it. Every answer is posted on the main looper.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class BillingClient {
    private static String testSkuType;
    private static Purchase testPurchase;

    private final PurchasesUpdatedListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /** Test hook: the one purchase the store reports as owned (null: none). */
    public static synchronized void setTestPurchase(String skuType, Purchase purchase) {
        testSkuType = skuType;
        testPurchase = purchase;
    }

    private static synchronized Purchase ownedPurchase(String skuType) {
        return testPurchase != null && testSkuType.equals(skuType) ? testPurchase : null;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(final BillingClientStateListener stateListener) {
        ready = true;
        main.post(() -> stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK)));
    }

    public void endConnection() {
        ready = false;
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener responseListener) {
        final List<SkuDetails> details = new ArrayList<>();
        try {
            for (String sku : params.getSkusList()) {
                details.add(new SkuDetails(new JSONObject().put("productId", sku)
                        .put("type", params.getSkuType()).put("price", "$4.99").toString()));
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        main.post(() -> responseListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), details));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        final Purchase owned = ownedPurchase(params.getSkuDetails().getType());
        final boolean paid = owned != null && owned.getSku().equals(params.getSkuDetails().getSku());
        main.post(() -> listener.onPurchasesUpdated(
                new BillingResult(paid ? BillingResponseCode.OK : BillingResponseCode.USER_CANCELED),
                paid ? Collections.singletonList(owned) : null));
        return new BillingResult(BillingResponseCode.OK);
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        Purchase owned = ownedPurchase(skuType);
        return new Purchase.PurchasesResult(new BillingResult(BillingResponseCode.OK),
                owned == null ? Collections.<Purchase>emptyList() : Collections.singletonList(owned));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params,
                                    final AcknowledgePurchaseResponseListener responseListener) {
        Purchase owned = findOwned(params.getPurchaseToken());
        if (owned != null) owned.acknowledged = true;
        final int code = owned != null ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED;
        main.post(() -> responseListener.onAcknowledgePurchaseResponse(new BillingResult(code)));
    }

    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener responseListener) {
        int code = BillingResponseCode.ITEM_NOT_OWNED;
        synchronized (BillingClient.class) {
            if (findOwned(params.getPurchaseToken()) != null) {
                testPurchase = null;
                code = BillingResponseCode.OK;
            }
        }
        final BillingResult result = new BillingResult(code);
        main.post(() -> responseListener.onConsumeResponse(result, params.getPurchaseToken()));
    }

    private static synchronized Purchase findOwned(String purchaseToken) {
        return testPurchase != null && testPurchase.getPurchaseToken().equals(purchaseToken) ? testPurchase : null;
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            if (listener == null) throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            return new BillingClient(listener);
        }
    }

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int SERVICE_UNAVAILABLE = 2;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ERROR = 6;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;

        private BillingResponseCode() {
        }
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";

        private SkuType() {
        }
    }
}
