/*
 * Drives one customer journey end to end. The customer logs in, and a PayGreen card payment is
 * refused so the new order waits for its payment. The test then reopens that order from the
 * history and pays it on the Braintree card page. The card and PayPal buttons are refused while no
 * nonce is set, and the card succeeds once PaidForTests holds a valid one, after which the order's
 * status reads validated. StubServer runs around each test, and the nonce is cleared afterwards so
 * the next test starts without one.
 */
package com.zenravel.delmazza;

import android.view.View;
import android.widget.EditText;

import com.braintreepayments.api.PaidForTests;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Braintree plugin's own instructions: an order left waiting for its payment is paid online from
 * its detail page (mbv_braintree.paymentCB / paymentPaypal and the braintree_payment connector).
 */
@RunWith(RobolectricTestRunner.class)
public class OnlinePaymentTest {

    @Before
    public void startServer() throws Exception {
        StubServer.start();
    }

    @After
    public void stopServer() throws Exception {
        PaidForTests.setNonce(null);
        StubServer.stop();
    }

    @Test
    public void anOrderWaitingForItsPaymentIsPaidOnlineFromItsDetail() throws Exception {
        MainActivity first = AppRunner.start();
        AppRunner.tapTab(first, 4);
        AppRunner.tap(first, first.getBodyModule().findViewWithTag("orders_account_button"));
        ((EditText) first.getBodyModule().findViewWithTag("login_name")).setText("giulia");
        ((EditText) first.getBodyModule().findViewWithTag("login_pass")).setText("pizza1234");
        AppRunner.tap(first, first.getBodyModule().findViewWithTag("login_button"));
        // The first activity is closed and a fresh one started, so everything after this relies on
        // the login outliving the activity that made it.
        first.finish();
        MainActivity activity = AppRunner.start();
        OrderPaymentTest.toPickupPage(activity);
        // Taken before the click so alertTitle waits for a newer alert rather than reading one
        // already on screen.
        android.app.AlertDialog before = AppRunner.latestAlert();
        activity.getBodyModule().findViewWithTag("pickup_paygreen_cb").performClick();
        android.webkit.WebView page = OrderPaymentTest.paymentPage(activity);
        // Follows the PayGreen page's redirect by hand and gives its target to the web view
        // client, as the web view itself would on navigation.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, OrderPaymentTest.browse(shadowOf(page).getLastLoadedUrl()));
        // The refused payment is what leaves the new order waiting, which is what makes the pay
        // online button appear below.
        assertEquals("Paiement refusé", OrderPaymentTest.alertTitle(before));

        AppRunner.tapTab(activity, 4);
        AppRunner.tap(activity, activity.getBodyModule().findViewWithTag("orders_history_button"));
        AppRunner.runUntil(() -> !AppRunner.cellViews(activity.getBodyModule(), "order_number").isEmpty(), 10000);
        // The first row of the history is taken as the order just placed; its number is matched
        // against mbv_braintree.current_order_id further down.
        String order = AppRunner.texts(AppRunner.cellViews(activity.getBodyModule(), "order_number").get(0)).trim();
        AppRunner.tap(activity, (View) AppRunner.cellViews(activity.getBodyModule(), "order_number").get(0).getParent());
        View payOnline = activity.getBodyModule().getCustomBar().findViewWithTag("order_pay_online");
        assertEquals(View.VISIBLE, payOnline.getVisibility());
        AppRunner.tap(activity, payOnline);
        assertEquals("braintree_card", activity.getBodyModuleId());
        AppRunner.runUntil(() -> AppRunner.contextValue(activity, "braintree_client") != null, 10000);

        View body = activity.getBodyModule();
        CardEntryTest.type(body.findViewWithTag("CB_NUMBER"), "4111111111111111");
        CardEntryTest.type(body.findViewWithTag("CB_HOLDERNAME"), "GIULIA ROSSI");
        CardEntryTest.type(body.findViewWithTag("CB_DATE"), "1230");
        CardEntryTest.type(body.findViewWithTag("CB_CVV"), "123");
        View pay = body.findViewWithTag("CB_PAY_BUTTON");
        // No nonce has been set yet, so both the card button and the PayPal button end in the
        // refusal message.
        assertEquals(REFUSED, OrderPaymentTest.alertMessage(pay));
        assertEquals(order, AppRunner.contextValue(activity, "mbv_braintree.current_order_id"));
        assertEquals(REFUSED, OrderPaymentTest.alertMessage(body.findViewWithTag("PAYPAL_BUTTON")));

        PaidForTests.setNonce("fake-valid-nonce");
        before = AppRunner.latestAlert();
        pay.performClick();
        assertEquals("Paiement accepté", OrderPaymentTest.alertTitle(before));
        assertEquals("fake-valid-nonce", AppRunner.contextValue(activity, "mbv_braintree.current_nonce"));
        // A success returns the app to the orders module; the loader check makes sure it has
        // finished before the history button is tapped.
        AppRunner.runUntil(() -> "orders".equals(activity.getBodyModuleId()) && !AppRunner.loaderShown(activity), 10000);
        AppRunner.tap(activity, activity.getBodyModule().findViewWithTag("orders_history_button"));
        AppRunner.runUntil(() -> !AppRunner.cellViews(activity.getBodyModule(), "order_status").isEmpty(), 10000);
        String status = AppRunner.texts(AppRunner.cellViews(activity.getBodyModule(), "order_status").get(0));
        assertTrue(status, status.contains("validated"));
    }

    private static final String REFUSED = "Le paiement a été refusé.";
}
