// Stand-in for Google Play billing (the connection listener). It answers unpaid.
package billing;

import com.android.billingclient.api.BillingResult;

public interface ConnectionListener {
    void onSetupFinished(BillingResult billingResult);

    void onDisconnected();
}
