/*
 * Tests SubscribeActivity against BillingClient, whose static calls set up each scenario: products
 * on sale, owned purchases, the result of the next purchase or setup, and dropped connections.
 * Each test opens the activity and waits for the status line to fill in. It then checks the status
 * text, the cost text and the single button's label, which reads Subscribe, Retry or Exit. Back
 * leaves only once a subscription is found; otherwise a "Please subscribe" dialog keeps the
 * screen.
 */
package com.galmelin.sizematters;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import static com.android.billingclient.api.Purchase.PurchaseState.PENDING;
import static com.android.billingclient.api.Purchase.PurchaseState.PURCHASED;
import static com.galmelin.sizematters.SubscribeActivity.formatSubscriptionPeriod;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SubscribeActivityTest {
    private static final String ID = "size_matters_subscription";
    private static final String OK_TEXT = "Connected to the billing service.";

    @Before
    public void setUp() {
        // Called before every test, and again at the end of each loop pass below, so every
        // scenario sets up its own offers and purchases.
        BillingClient.reset();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static SubscribeActivity open() throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubscribeActivity.class);
        SubscribeActivity a = Robolectric.buildActivity(SubscribeActivity.class, intent).setup().get();
        // Polls up to 200 times, 10 ms apart (about 2 s), until the status text is non-empty.
        // Sleeping gives results posted from outside the main looper time to arrive.
        for (int i = 0; i < 200 && status(a).isEmpty(); i++) {
            idle();
            Thread.sleep(10);
        }
        // A last idle runs UI updates posted along with the status.
        idle();
        return a;
    }

    private static String status(SubscribeActivity a) {
        return ((TextView) a.findViewById(R.id.tv_status_message)).getText().toString();
    }

    private static String cost(SubscribeActivity a) {
        return ((TextView) a.findViewById(R.id.tv_subscription_cost)).getText().toString();
    }

    private static Button button(SubscribeActivity a) {
        return a.findViewById(R.id.bt_subscribe);
    }

    private static void click(SubscribeActivity a) {
        // Asserting enabled first means the test only presses a button a user could press.
        assertTrue(button(a).isEnabled());
        button(a).performClick();
        idle();
    }

    private static void assertScreen(SubscribeActivity a, String status, String cost, String button) {
        assertEquals(status, status(a));
        assertEquals(cost, cost(a));
        assertEquals(button, button(a).getText().toString());
    }

    private static SubscribeActivity onSale() throws InterruptedException {
        // One monthly offer at $1.99, shown as "$1.99 / Month".
        BillingClient.putOnSale(ID, "subs", "$1.99", "P1M");
        return open();
    }

    private static void assertBackStays(SubscribeActivity a) {
        a.onBackPressed();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertEquals("Please subscribe",
                ((TextView) d.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(a.isFinishing());
    }

    @Test
    public void ownedSubscriptionThanksAndCloses() throws Exception {
        BillingClient.addOwnedPurchase(ID, "subs", PURCHASED, "t1");
        SubscribeActivity a = open();
        // An owned, purchased subscription leaves the cost empty, labels the button Exit and is
        // already finishing.
        assertScreen(a, "Thank you for subscribing!", "", "Exit");
        assertTrue(a.isFinishing());
    }

    @Test
    public void ownedRules() throws Exception {
        // An owned purchase of the right product counts even under the "inapp" type.
        BillingClient.addOwnedPurchase(ID, "inapp", PURCHASED, "t1");
        assertTrue(open().isFinishing());
        BillingClient.reset();
        // A pending purchase of the product and a purchased one of another product do not count,
        // so the screen falls through to the empty offer list.
        BillingClient.addOwnedPurchase(ID, "subs", PENDING, "t2");
        BillingClient.addOwnedPurchase("other", "subs", PURCHASED, "t3");
        SubscribeActivity a = open();
        assertScreen(a, OK_TEXT, "No products found.", "Retry");
        assertFalse(a.isFinishing());
    }

    @Test
    public void onSaleShowsPriceAndEnablesSubscribe() throws Exception {
        SubscribeActivity a = onSale();
        assertScreen(a, OK_TEXT, "$1.99 / Month", "Subscribe");
        assertTrue(button(a).isEnabled());
    }

    @Test
    public void formatsPeriods() {
        String[][] cases = {{"P1M", "Month"}, {"P3M", "3 Months"}, {"P1Y", "Year"}, {"P2Y", "2 Years"},
                {"P1D", "Day"}, {"P7D", "7 Days"}, {"P1Y6M", "Year"}, {"P0D", "Month"}, {"junk", "Month"},
                {null, "Month"}};
        for (String[] c : cases) {
            // The input is the failure message, so each case labels itself, null included.
            assertEquals(c[0], c[1], formatSubscriptionPeriod(c[0]));
        }
    }

    @Test
    public void paidPurchaseThanksAndAcknowledges() throws Exception {
        SubscribeActivity a = onSale();
        // The next purchase completes as purchased, and its single token "token-1" must be
        // acknowledged.
        BillingClient.payNextPurchase(PURCHASED);
        click(a);
        assertScreen(a, "Thank you for subscribing!", "$1.99 / Month", "Exit");
        assertEquals(Arrays.asList("token-1"), BillingClient.acknowledgedTokens());
        // After a subscription, back leaves without the dialog.
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void purchaseUpdateRules() throws Exception {
        SubscribeActivity a = onSale();
        // Neither a click with no result scripted nor a pending purchase changes the screen.
        click(a);
        BillingClient.payNextPurchase(PENDING);
        click(a);
        List<Purchase> paid = Arrays.asList(new Purchase(ID, PURCHASED, "x"));
        // An OK result with a null list and non-OK results with a paid list are all ignored:
        // nothing is acknowledged, and back still stays.
        a.onPurchasesUpdated(new BillingResult(BillingClient.BillingResponseCode.OK), null);
        a.onPurchasesUpdated(new BillingResult(BillingClient.BillingResponseCode.USER_CANCELED), paid);
        a.onPurchasesUpdated(new BillingResult(BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE), paid);
        idle();
        assertScreen(a, OK_TEXT, "$1.99 / Month", "Subscribe");
        assertTrue(BillingClient.acknowledgedTokens().isEmpty());
        assertBackStays(a);
    }

    @Test
    public void noProductOffersRetryThatReconnects() throws Exception {
        SubscribeActivity a = open();
        assertScreen(a, OK_TEXT, "No products found.", "Retry");
        // The offer is put on sale after opening, so only Retry's reconnect can find it; "P3M"
        // shows as "3 Months".
        BillingClient.putOnSale(ID, "subs", "$1.99", "P3M");
        click(a);
        assertScreen(a, OK_TEXT, "$1.99 / 3 Months", "Subscribe");
    }

    @Test
    public void setupFailureAndDisconnectOfferRetry() throws Exception {
        int[] codes = {BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE,
                BillingClient.BillingResponseCode.BILLING_UNAVAILABLE};
        for (int code : codes) {
            // Each failing setup code appears in the status, no cost is shown and only Retry is
            // offered.
            BillingClient.setNextSetupResponse(code);
            SubscribeActivity a = open();
            assertScreen(a, "Billing setup failed with code " + code + ". Click Retry to try again.", "", "Retry");
            assertBackStays(a);
            BillingClient.putOnSale(ID, "subs", "$1.99", "P1M");
            click(a);
            assertScreen(a, OK_TEXT, "$1.99 / Month", "Subscribe");
            // A dropped connection keeps the shown price but switches the button to Retry.
            BillingClient.disconnectAll();
            idle();
            assertScreen(a, "The billing service disconnected.", "$1.99 / Month", "Retry");
            click(a);
            assertEquals(OK_TEXT, status(a));
            // Clears state before the next code is tried.
            BillingClient.reset();
        }
    }

    @Test
    public void backWithoutSubscriptionShowsDialogAndStays() throws Exception {
        assertBackStays(onSale());
    }
}
