/*
 * Runs three ways of paying for a cart from the pickup page: on site, by card, and through
 * PayGreen. A successful payment ends on the order_placed module. A shared path builds the cart
 * and picks a slot, and package-level helpers, also used by OnlinePaymentTest, wait for the
 * PayGreen web view, follow its redirect by hand and read the title or message of the next alert.
 * The card outcome follows the nonce set through PaidForTests, which the teardown clears.
 */
package com.zenravel.delmazza;

import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.braintreepayments.api.PaidForTests;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.HttpURLConnection;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Paying for the cart from the pickup page: on site, by card (Braintree) and through PayGreen, against
 * the shop server replacement (stubs/server routes_shop and routes_payment).
 */
@RunWith(RobolectricTestRunner.class)
public class OrderPaymentTest {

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
    public void anOrderPaidOnSiteEndsOnThePostOrderPage() {
        MainActivity activity = AppRunner.start();
        String slot = toPickupPage(activity);

        // Choosing on-site payment places the order at once, and the post-order page must name the
        // slot picked earlier.
        AppRunner.tap(activity, activity.getBodyModule().findViewWithTag("pickup_onsite"));
        assertEquals("order_placed", activity.getBodyModuleId());
        String texts = AppRunner.texts(activity.getBodyModule());
        assertTrue(texts, texts.contains("Merci") && texts.contains(slot));

        AppRunner.tap(activity, activity.getBodyModule().findViewWithTag("order_placed_home"));
        assertEquals("home", activity.getBodyModuleId());
        // Back on home, the footer's view with id 1 must be the selected one.
        assertTrue(activity.getFooterModule().findViewById(1).isSelected());
    }

    @Test
    public void aCardPaymentIsRefusedUntilTheBillingServicePays() {
        MainActivity activity = AppRunner.start();
        toPickupPage(activity);
        AppRunner.tap(activity, activity.getBodyModule().findViewWithTag("pickup_next"));
        assertEquals("payment_card", activity.getBodyModuleId());
        View body = activity.getBodyModule();
        // Fills the five card fields, found by their tags, with test card details.
        CardEntryTest.type(body.findViewWithTag("ECF0E756-EFA9-B2E8-16BA-877CBF137D8A"), "JEAN DUPONT");
        CardEntryTest.type(body.findViewWithTag("D2483C01-DC92-7AD2-142F-877CB9EBE214"), "4111111111111111");
        CardEntryTest.type(body.findViewWithTag("AB979AB0-C22A-0A87-6CC7-877CC4425456"), "12");
        CardEntryTest.type(body.findViewWithTag("AE929B92-976F-51E2-AA9A-748686822252"), "30");
        CardEntryTest.type(body.findViewWithTag("30A057A5-D69A-4862-F1B7-877EBF353810"), "123");
        body.requestFocus();
        View pay = body.findViewWithTag("card_pay_button");
        // With every field filled, the pay button must be enabled.
        assertTrue(pay.isEnabled());
        // The payment is refused first with no nonce set and then with a declined one, and the
        // page stays on payment_card.
        assertEquals(REFUSED, alertMessage(pay));
        PaidForTests.setNonce("fake-processor-declined-visa-nonce");
        assertEquals(REFUSED, alertMessage(pay));
        assertEquals("payment_card", activity.getBodyModuleId());

        PaidForTests.setNonce("fake-valid-nonce");
        // With a valid nonce the order is placed; reopening the cart through tab 1 and then tab 5
        // shows it was emptied.
        AppRunner.tap(activity, pay);
        assertEquals("order_placed", activity.getBodyModuleId());
        AppRunner.tapTab(activity, 1);
        AppRunner.tapTab(activity, 5);
        AppRunner.settle();
        assertTrue("the cart is empty again", AppRunner.cellViews(activity.getBodyModule(), "cart_item_title").isEmpty());
    }

    @Test
    public void thePayGreenPageDecidesByTheAddressItReturnsTo() throws Exception {
        MainActivity activity = AppRunner.start();
        toPickupPage(activity);

        View card = activity.getBodyModule().findViewWithTag("pickup_paygreen_cb");
        android.app.AlertDialog before = AppRunner.latestAlert();
        card.performClick();
        WebView page = paymentPage(activity);
        // The payment page answers with a redirect back to the shop, and its address carries
        // REFUSED.
        String back = browse(shadowOf(page).getLastLoadedUrl());
        assertTrue(back, back.contains("return-shop") && back.contains("REFUSED"));
        // Handing that address to the web view client is what the app reacts to, bringing up the
        // refusal alert.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, back);
        assertEquals("Paiement refusé", alertTitle(before));

        before = AppRunner.latestAlert();
        activity.getBodyModule().findViewWithTag("pickup_paygreen_cheque").performClick();
        paymentPage(activity);
        ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog().onBackPressed();
        assertEquals("Paiement annulé", alertTitle(before));
        assertEquals("payment_pickup", activity.getBodyModuleId());

        card.performClick();
        page = paymentPage(activity);
        // The same return address with REFUSED swapped for SUCCESSED makes the app place the
        // order.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, back.replace("REFUSED", "SUCCESSED"));
        AppRunner.runUntil(() -> "order_placed".equals(activity.getBodyModuleId()) && !AppRunner.loaderShown(activity), 10000);
    }

    /** Waits for the PayGreen page to open in its web view and returns the web view. */
    static WebView paymentPage(MainActivity activity) {
        // The fragment tagged dialog can exist before its dialog is shown or before its view holds
        // the web view, so all three are checked.
        AppRunner.runUntil(() -> {
            DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog");
            return dialog != null && dialog.getDialog() != null && dialog.getDialog().isShowing() && webView(dialog.getView()) != null;
        }, 10000);
        return webView(((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog")).getView());
    }

    /**
     * Depth-first search that returns the first WebView found, or null when the tree holds none.
     */
    private static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = webView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Loads the page as the web view would and returns the address it sends the browser to. */
    static String browse(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Redirects are not followed, so the 302 and its Location header can be read; any other
        // status code fails the assertion.
        connection.setInstanceFollowRedirects(false);
        assertEquals(302, connection.getResponseCode());
        return connection.getHeaderField("Location");
    }

    static String alertTitle(android.app.AlertDialog before) {
        // Only an alert newer than the caller's before, and showing, counts; a ProgressDialog is
        // excluded so a progress indicator is not taken for the result. The alert is closed with
        // OK before its title is returned.
        AppRunner.runUntil(() -> AppRunner.latestAlert() != before && AppRunner.latestAlert().isShowing()
                && !(AppRunner.latestAlert() instanceof android.app.ProgressDialog), 10000);
        android.app.AlertDialog alert = AppRunner.latestAlert();
        String title = String.valueOf(shadowOf(alert).getTitle());
        AppRunner.clickOk(alert);
        return title;
    }

    /**
     * The refusal text of the pickup card page, which is longer than the one on the braintree_card
     * page.
     */
    private static final String REFUSED = "Le paiement a été refusé. Vérifiez votre carte ou choisissez un autre moyen de paiement.";

    /** Taps the button, waits for the alert it brings, closes it and returns its message. */
    static String alertMessage(View button) {
        // Taken before the click so the wait ignores any alert already on screen.
        android.app.AlertDialog before = AppRunner.latestAlert();
        button.performClick();
        AppRunner.runUntil(() -> AppRunner.latestAlert() != before && AppRunner.latestAlert().isShowing()
                && !(AppRunner.latestAlert() instanceof android.app.ProgressDialog), 10000);
        android.app.AlertDialog alert = AppRunner.latestAlert();
        String message = String.valueOf(shadowOf(alert).getMessage());
        AppRunner.clickOk(alert);
        return message;
    }

    /** Adds the first drink from the menu and opens the cart. */
    static void drinkInCart(MainActivity activity) {
        AppRunner.openCategory(activity, "Boissons");
        AppRunner.runUntil(() -> !AppRunner.cellViews(activity.getBodyModule(), "pd_add").isEmpty(), 10000);
        AppRunner.cellViews(activity.getBodyModule(), "pd_add").get(0).performClick();
        // The drink's 2,50 price appearing on the page marks the add as done before the cart tab
        // is opened.
        AppRunner.runUntil(() -> AppRunner.texts(activity.getBodyModule()).contains("2,50"), 10000);
        AppRunner.tapTab(activity, 5);
        AppRunner.runUntil(() -> AppRunner.texts(activity.getBodyModule()).contains("Coca-Cola"), 10000);
    }

    /**
     * Fills a cart with a drink, opens the pickup page from the cart and picks the second slot,
     * which the kitchen still offers when the quarter hour turns during the test.
     */
    static String toPickupPage(MainActivity activity) {
        drinkInCart(activity);
        AppRunner.tap(activity, activity.getBodyModule().getCustomBar().findViewWithTag("cart_order_button"));
        // At least two slots are needed, because the second one is picked.
        AppRunner.runUntil(() -> AppRunner.cellViews(activity.getBodyModule(), "pickup_slot_label").size() > 1, 10000);
        View slot = AppRunner.cellViews(activity.getBodyModule(), "pickup_slot_label").get(1);
        // A label such as 12H30 becomes 12:30, the form in which the post-order page is checked to
        // contain it.
        String label = AppRunner.texts(slot).trim().replace('H', ':');
        // The label itself has no click listener, so the walk climbs to the nearest ancestor that
        // has one.
        while (!slot.hasOnClickListeners()) {
            slot = (View) slot.getParent();
        }
        slot.performClick();
        AppRunner.settle();
        return label;
    }
}
