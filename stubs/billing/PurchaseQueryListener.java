// Stand-in for Google Play billing (the owned-purchases query listener). It answers unpaid.
package billing;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import java.util.List;

public interface PurchaseQueryListener {
    void onPurchasesQueried(BillingResult billingResult, List<Purchase> list);
}
