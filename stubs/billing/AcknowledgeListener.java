// Stand-in for Google Play billing (the acknowledge listener). It answers unpaid.
package billing;

import com.android.billingclient.api.BillingResult;

@FunctionalInterface
public interface AcknowledgeListener {
    void onAcknowledged(BillingResult billingResult);
}
