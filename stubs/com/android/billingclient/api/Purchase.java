// Stand-in for Google Play billing (a purchase). It answers unpaid.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public final class Purchase {
    private final String productId;
    private final int purchaseState;
    private final String purchaseToken;

    /**
     * Built from plain fields, whereas Play Billing's Purchase is built from the purchase JSON and
     * its signature.
     */
    public Purchase(String productId, int purchaseState, String purchaseToken) {
        this.productId = productId;
        this.purchaseState = purchaseState;
        this.purchaseToken = purchaseToken;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    /** The purchase's product ids. */
    public List<String> g() {
        return new ArrayList<>(List.of(productId));
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public static final class PurchaseState {
        public static final int UNSPECIFIED_STATE = 0;
        public static final int PURCHASED = 1;
        public static final int PENDING = 2;
    }
}
