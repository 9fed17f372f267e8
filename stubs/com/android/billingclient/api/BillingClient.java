// Stand-in for Google Play billing (the client). It answers unpaid: only a test's own call can
// put products on sale, owned purchases in place or pay the next purchase. The store is static
// and shared; all state is read, and every answer given, on the main thread.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import billing.AcknowledgeListener;
import billing.AcknowledgeRequest;
import billing.ConnectionListener;
import billing.PurchaseQuery;
import billing.PurchaseQueryListener;
import billing.PurchaseUpdateListener;

public final class BillingClient {
    private static final List<SkuDetails> onSale = new ArrayList<>();
    private static final Map<Purchase, String> owned = new LinkedHashMap<>(); // purchase -> type
    private static final List<ConnectionListener> connected = new ArrayList<>();
    private static final List<String> acknowledged = new ArrayList<>();
    private static int nextSetupResponse;
    private static int nextPurchaseState = -1;
    private static int tokenCounter;

    private PurchaseUpdateListener listener;

    public static Builder newBuilder(Context context) {
        // The context is ignored, and build() never checks that a listener was set or pending
        // purchases enabled, whereas Play Billing's builder rejects either omission.
        return new Builder();
    }

    public static final class Builder {
        private final BillingClient client = new BillingClient();

        public Builder setListener(PurchaseUpdateListener listener) {
            client.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return client;
        }
    }

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int SERVICE_UNAVAILABLE = 2;
        public static final int BILLING_UNAVAILABLE = 3;
    }

    private static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    private static BillingResult ok() {
        return new BillingResult(BillingResponseCode.OK);
    }

    public void startConnection(ConnectionListener connectionListener) {
        post(() -> {
            // The code comes from setNextSetupResponse and falls back to OK after one use, not
            // from the Play service.
            int code = nextSetupResponse;
            nextSetupResponse = BillingResponseCode.OK;
            if (code == BillingResponseCode.OK) {
                connected.add(connectionListener);
            }
            connectionListener.onSetupFinished(new BillingResult(code));
        });
    }

    public void queryPurchasesAsync(PurchaseQuery query, PurchaseQueryListener queryListener) {
        post(() -> {
            List<Purchase> result = new ArrayList<>();
            for (Map.Entry<Purchase, String> entry : owned.entrySet()) {
                if (entry.getValue().equals(query.getProductType())) {
                    result.add(entry.getKey());
                }
            }
            queryListener.onPurchasesQueried(ok(), result);
        });
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener detailsListener) {
        post(() -> {
            List<SkuDetails> result = new ArrayList<>();
            for (SkuDetails details : onSale) {
                if (params.getSkusList().contains(details.getSku()) && details.getType().equals(params.getType())) {
                    result.add(details);
                }
            }
            detailsListener.onSkuDetailsResponse(ok(), result);
        });
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        post(() -> {
            int state = nextPurchaseState;
            nextPurchaseState = -1;
            if (state < 0) {
                listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null);
                return;
            }
            SkuDetails details = params.getSkuDetails();
            Purchase paid = new Purchase(details.getSku(), state, "token-" + (++tokenCounter));
            if (state == Purchase.PurchaseState.PURCHASED) {
                owned.put(paid, details.getType());
            }
            listener.onPurchasesUpdated(ok(), new ArrayList<>(List.of(paid)));
        });
        // Always OK at once and no purchase screen opens; without payNextPurchase the posted
        // answer is USER_CANCELED, where Play Billing waits for the user.
        return ok();
    }

    public void acknowledgePurchase(AcknowledgeRequest request, AcknowledgeListener ackListener) {
        post(() -> {
            acknowledged.add(request.getPurchaseToken());
            ackListener.onAcknowledged(ok());
        });
    }

    public static void setNextSetupResponse(int code) {
        nextSetupResponse = code;
    }

    public static void disconnectAll() {
        for (ConnectionListener connectionListener : connected) {
            post(connectionListener::onDisconnected);
        }
        connected.clear();
    }

    public static void addOwnedPurchase(String productId, String type, int purchaseState, String token) {
        owned.put(new Purchase(productId, purchaseState, token), type);
    }

    public static void putOnSale(String id, String type, String price, String period) {
        onSale.add(new SkuDetails(id, type, price, period));
    }

    public static void payNextPurchase(int purchaseState) {
        nextPurchaseState = purchaseState;
    }

    public static List<String> acknowledgedTokens() {
        return new ArrayList<>(acknowledged);
    }

    public static void reset() {
        onSale.clear();
        owned.clear();
        connected.clear();
        acknowledged.clear();
        nextSetupResponse = BillingResponseCode.OK;
        nextPurchaseState = -1;
        tokenCounter = 0;
    }
}
