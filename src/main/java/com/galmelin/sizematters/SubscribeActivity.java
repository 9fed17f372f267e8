/*
 * Checks whether the user already owns the subscription product and, if not, offers it for
 * purchase through the billing library. onCreate starts the connection on a new thread; a
 * successful setup queries owned in-app purchases, then owned subscriptions, collecting purchased
 * product ids into ownedSkus before refreshSubscriptionStatus decides to close the screen or to
 * look up product details. Those details fill skuDetailsMap and the cost text and arm the
 * subscribe button, whose billing flow reports back through onPurchasesUpdated, where purchases
 * are recorded and acknowledged. Every failure path turns the button into a retry that starts a
 * fresh connection.
 */
package com.galmelin.sizematters;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import billing.AcknowledgeListener;
import billing.AcknowledgeRequest;
import billing.ConnectionListener;
import billing.PurchaseQuery;
import billing.PurchaseQueryListener;
import billing.PurchaseUpdateListener;

import java.time.Period;

public class SubscribeActivity
        extends AppCompatActivity
        implements PurchaseUpdateListener {

    TextView statusText;
    TextView costText;
    Button subscribeButton;

    /**
     * Replaced by a new client each time startBillingConnection runs, including on every retry.
     */
    private BillingClient billingClient;
    /**
     * Filled by handleSkuDetailsResponse keyed by product id; subscribeButtonClick does nothing
     * until the subscription id is present.
     */
    private HashMap<String, SkuDetails> skuDetailsMap;
    /**
     * Created fresh on each successful setup, then appended to by both purchase queries and by
     * handlePurchase; checkSubscriptionOwned reads it.
     */
    private ArrayList<String> ownedSkus;
    private boolean skuLookupFailed = false;
    /**
     * Set by checkSubscriptionOwned results; together with skuLookupFailed it decides whether back
     * simply closes the screen.
     */
    private boolean isSubscribed = false;
    int retryCount = 0;
    /**
     * Assigned at the end of startBillingConnection and passed to every acknowledgePurchase call.
     */
    AcknowledgeListener purchaseAcknowledgeListener;

    private void onExitClick(View view) {
        finish();
    }

    private void onSubscribeClick(View view) {
        subscribeButtonClick(view);
    }

    /**
     * A retry rebuilds the client and repeats the whole setup and query chain from the start.
     */
    private void onRetryClick(View view) {
        startBillingConnection();
    }

    @SuppressWarnings("UnusedParameters")
    private static void ignoreDialogClick(DialogInterface dialogInterface, int i) {
    }

    private static void acknowledgePurchaseResponse(BillingResult billingResult) {
        Log.i("SubscribeActivity", "mAcknowledgePurchaseResponseListener: " + billingResult.getResponseCode());
    }

    /**
     * Replaces any previous click listener, so after this call the button only restarts the
     * connection.
     */
    private void showRetryButton() {
        //Let the user re-try the subscription
        subscribeButton.setText(getString(R.string.retry));
        subscribeButton.setOnClickListener(this::onRetryClick);
    }

    /**
     * Parses an ISO-8601 period and names its largest non-zero part: "P1Y" gives "Year", "P3M"
     * gives "3 Months", "P7D" gives "7 Days", and "P1Y6M" gives "Year" because years are checked
     * first.
     */
    public static String formatSubscriptionPeriod(final String period) {
        String result = "Month";
        // A null or unparseable period throws inside this block and is swallowed, so the default
        // "Month" is returned; "P0D" or a negative period also falls through to "Month".
        try {
            final Period p = Period.parse(period);
            int years = p.getYears();
            int months = p.getMonths();
            int days = p.getDays();
            if (years > 0) {
                if (1 == years) {
                    result = "Year";
                } else {
                    result = Integer.toString(years) + " Years";
                }
            } else if (months > 0) {
                if (1 == months) {
                    result = "Month";
                } else {
                    result = Integer.toString(months) + " Months";
                }
            } else if (days > 0) {
                if (1 == days) {
                    result = "Day";
                } else {
                    result = Integer.toString(days) + " Days";
                }
            }
        } catch (Exception ignore) {
            //Ignored
        }
        return result;
    }

    /**
     * Looks up the views here rather than in onCreate, so the retry path refreshes them too; the
     * client is built with this activity as its purchase listener.
     */
    private void startBillingConnection() {
        statusText = findViewById(R.id.tv_status_message);
        costText = findViewById(R.id.tv_subscription_cost);
        subscribeButton = findViewById(R.id.bt_subscribe);

        billingClient = BillingClient.newBuilder(this)
                .setListener(this)
                .enablePendingPurchases()
                .build();

        //Establish a connection with google play so we can find subscription information and check purchase status.
        billingClient.startConnection(
                new ConnectionListener() {
                    @Override
                    public void onDisconnected() {
                        // A lost connection is not retried automatically; the user must press the
                        // retry button.
                        statusText.setText(getString(R.string.inapp_billing_disconnected));
                        showRetryButton();
                    }

                    @Override
                    public void onSetupFinished(final BillingResult billingResult) {
                        // A null result is ignored; response codes other than OK and the two
                        // unavailable codes only reset the button text.
                        if (billingResult != null) {
                            int responseCode = billingResult.getResponseCode();
                            subscribeButton.setText(getString(R.string.subscribe));

                            // On success the owned list is reset before querying, so ids from an
                            // earlier connection are not kept.
                            if (responseCode == BillingClient.BillingResponseCode.OK) {
                                statusText.setText(getString(R.string.inapp_billing_setup_success));
                                ownedSkus = new ArrayList<>();
                                queryInAppPurchases(billingClient, ownedSkus);
                            } else if ((responseCode == BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE)
                                    || (responseCode == BillingClient.BillingResponseCode.BILLING_UNAVAILABLE)) {
                                // Builds the message from the failure text, the numeric response
                                // code, a period string and the retry hint, in that order.
                                statusText.setText(String.format(Locale.US, "%s%d%s%s",
                                        getString(R.string.inapp_billing_setup_failed),
                                        responseCode,
                                        getString(R.string.period),
                                        getString(R.string.click_retry)));

                                showRetryButton();
                            }
                        }
                    }
                }
        );

        // The listener only logs the acknowledgement response code.
        purchaseAcknowledgeListener = SubscribeActivity::acknowledgePurchaseResponse;
    }

    @Override
    public void onPurchasesUpdated(
            BillingResult billingResult,
            List<Purchase> list) {
        // Purchases are processed only when the code is OK and a list is present; cancellation and
        // other codes are only logged.
        int responseCode = billingResult.getResponseCode();

        //If the item is purchased, handle the purchase process
        if ((responseCode == BillingClient.BillingResponseCode.OK)
                && (list != null)) {
            for (Purchase purchase : list) {
                handlePurchase(purchase);
            }
        } else {
            if (responseCode
                    == BillingClient.BillingResponseCode.USER_CANCELED) {
                Log.i("SubscribeActivity", "onPurchaseUpdated received USER_CANCELED");
            } else {
                // Handle any other error codes.
                Log.i("SubscribeActivity", "onPurchaseUpdated received something other than USER_CANCELED");
            }
        }
    }

    /**
     * Looks for the fixed product id in ownedSkus; when found it also switches the button to an
     * exit button that closes the screen.
     */
    boolean checkSubscriptionOwned() {
        boolean result;
        if (ownedSkus.contains("size_matters_subscription")) {
            statusText.setText(getString(R.string.thank_you_for_subscribing));
            subscribeButton.setText(getString(R.string.exit));
            subscribeButton.setOnClickListener(this::onExitClick);
            result = true;
        } else {
            result = false;
        }
        return result;
    }

    /**
     * First step of the ownership check: in-app purchases are queried and their result is handed
     * to onInAppPurchasesLoaded with the same owned list.
     */
    void queryInAppPurchases(final BillingClient client,
                             final ArrayList<String> owned) {
        //Query for in-app purchases
        client.queryPurchasesAsync(
                PurchaseQuery.newBuilder().setProductType("inapp").build(),
                new PurchaseQueryListener() {
                    @Override
                    public void onPurchasesQueried(BillingResult billingResult,
                                                   List<Purchase> list) {
                        onInAppPurchasesLoaded(client, owned, list);
                    }
                }
        );
    }

    /**
     * Both lookups send their answers to handleSkuDetailsResponse, and the two responses may
     * arrive in either order.
     */
    void querySkuDetails() {
        // Look up the subscription product both as an in-app product and as a subscription.
        ArrayList<String> skuList = new ArrayList<>();
        skuList.add("size_matters_subscription");

        //Query for in-app purchases
        SkuDetailsParams.Builder inappSkuQueryBuilder = SkuDetailsParams.newBuilder();
        inappSkuQueryBuilder.setSkusList(skuList)
                .setType("inapp");
        billingClient.querySkuDetailsAsync(
                inappSkuQueryBuilder.build(),
                this::handleSkuDetailsResponse);

        //Query for subscriptions
        SkuDetailsParams.Builder subsSkuQueryBuilder = SkuDetailsParams.newBuilder();
        subsSkuQueryBuilder.setSkusList(skuList)
                .setType("subs");
        // Because the same handler runs twice, whichever response arrives last decides the
        // button's text and listener.
        billingClient.querySkuDetailsAsync(
                subsSkuQueryBuilder.build(),
                this::handleSkuDetailsResponse);
    }

    /**
     * Final step of the purchase queries: an owner leaves the screen at once, anyone else gets the
     * product lookup and the subscribe handler.
     */
    public void refreshSubscriptionStatus() {
        isSubscribed = checkSubscriptionOwned();
        if (isSubscribed) {
            //Already subscribed, so close this screen
            finish();
        } else {
            querySkuDetails();
            subscribeButton.setOnClickListener(this::onSubscribeClick);
        }
    }

    /*
     * Handle a callback that purchases were successful.
     */
    void handlePurchase(Purchase purchase) {
        // Purchases in any other state, such as pending ones, are neither recorded nor
        // acknowledged.
        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
            return;
        }
        //Save our subscription
        //noinspection ConstantConditions
        ownedSkus.addAll(purchase.g());
        //Then update our subscription status based on our ownedSkus
        isSubscribed = checkSubscriptionOwned();
        //Acknowledge the purchase
        //noinspection ConstantConditions
        AcknowledgeRequest irAcknowledgeParams = AcknowledgeRequest.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken())
                .build();
        // Acknowledges with the purchase token; the outcome only reaches the logging listener.
        billingClient.acknowledgePurchase(irAcknowledgeParams,
                purchaseAcknowledgeListener);
    }

    /**
     * Second step of the ownership check: adds purchased in-app ids, then chains the subscription
     * query, so both lists are in ownedList before the status is refreshed.
     */
    void onInAppPurchasesLoaded(final BillingClient client,
                                final ArrayList<String> ownedList,
                                final List<Purchase> inAppPurchases) {
        //Append our in-app purchases
        for (Purchase purchase : inAppPurchases) {
            // Only purchases in the PURCHASED state count as owned.
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                //noinspection ConstantConditions
                ownedList.addAll(purchase.g());
            }
        }

        //Query for subscription purchases
        client.queryPurchasesAsync(
                PurchaseQuery.newBuilder().setProductType("subs").build(),
                new PurchaseQueryListener() {
                    @Override
                    public void onPurchasesQueried(BillingResult billingResult,
                                                   List<Purchase> list) {
                        onSubscriptionPurchases(ownedList, list);
                    }
                }
        );
    }

    @Override
    public void onBackPressed() {
        // Leaving freely is allowed only once subscribed or after a failed lookup; otherwise the
        // dialog's OK does nothing and the screen stays open.
        if (isSubscribed
                || skuLookupFailed) {
            finish();
        } else {
            new AlertDialog.Builder(this)
                    .setTitle("Please subscribe")
                    .setMessage("This App has a free trial period and you can cancel at any time without being charged.")
                    .setPositiveButton(android.R.string.ok, SubscribeActivity::ignoreDialogClick)
                    .create()
                    .show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscribe);

        // Created before the connection thread starts, so the lookup handler always has a map to
        // fill.
        skuDetailsMap = new HashMap<>();

        //Connect to the billing service on a separate thread
        Thread thread = new Thread() {
            @Override
            public void run() {
                startBillingConnection();
            }
        };
        // The connection setup runs on this new thread instead of the UI thread.
        thread.start();
    }

    /**
     * Third step: appends purchased subscription ids to the same list, then refreshes the status.
     */
    void onSubscriptionPurchases(ArrayList<String> owned, final List<Purchase> subsList) {
        //Append our subscriptions
        for (Purchase purchase : subsList) {
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                //noinspection ConstantConditions
                owned.addAll(purchase.g());
            }
        }
        // Runs only after both purchase queries have contributed to the owned list.
        refreshSubscriptionStatus();
    }

    /**
     * Launches the purchase screen for the loaded product details; the result of the purchase
     * itself arrives later in onPurchasesUpdated.
     */
    public void subscribeButtonClick(View v) {
        SkuDetails skuDetails = skuDetailsMap.get("size_matters_subscription");
        // Returns silently until a lookup has stored details for the subscription id.
        if (skuDetails == null) {
            return;
        }

        /*
         * Build a BillingFlowParams object for the product and pass it to
         * launchBillingFlow. Purchase information returns via onPurchasesUpdated.
         */

        final BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetails)
                .build();

        // The returned code only says whether the flow was launched, and it is only logged.
        final BillingResult billingResult = billingClient.launchBillingFlow(this, flowParams);
        final int responseCode = billingResult.getResponseCode();
        Log.i("SubscribeActivity", "subscribeButtonClick responseCode = " + responseCode);
    }

    /**
     * Handles both the in-app and the subscription lookups; a null list changes nothing, and an
     * empty list shows "no products" and switches to retry.
     */
    private void handleSkuDetailsResponse(BillingResult billingResult,
                                          List<SkuDetails> skuDetailsList) {

        int responseCode = billingResult.getResponseCode();
        Log.i("SubscribeActivity", "handleSkuDetailsResponse responseCode = " + responseCode);

        if (skuDetailsList != null) {
            if (skuDetailsList.size() == 0) {
                //No products found
                costText.setText(getString(R.string.no_products_found));
                showRetryButton();
            } else {
                //Found products
                skuLookupFailed = false;
            }

            //Process the result.
            for (SkuDetails skuDetails : skuDetailsList) {
                // Every returned product is stored by its id, even ones other than the
                // subscription.
                String skuName = skuDetails.getSku();
                skuDetailsMap.put(skuName, skuDetails);

                String title = skuDetails.getPrice();
                String period = skuDetails.getSubscriptionPeriod();

                // The id is compared ignoring case, while subscribeButtonClick looks it up in the
                // map with an exact key.
                if (skuName.equalsIgnoreCase("size_matters_subscription")) {
                    subscribeButton.setClickable(true);
                    subscribeButton.setEnabled(true);
                    subscribeButton.setText(getString(R.string.subscribe));
                    // Shows price and period, for example a price of "4.99" with period "P1M"
                    // becomes "4.99 / Month".
                    costText.setText(String.format(Locale.US, "%s / %s", title, formatSubscriptionPeriod(period)));
                    subscribeButton.setOnClickListener(SubscribeActivity.this::subscribeButtonClick);
                }
            }
        }
    }
}
