/*
 * Exercises the staff side of order handling through the UI. A staff login shows the profile_staff
 * entry to a hub whose buttons list orders by status, open one, move it to its next status or
 * cancel it, and search by customer name. Small helpers log in, find views by tag in the current
 * body module and read list cells, and each change is waited for by polling the body module id,
 * the loader and label text. Two tests disturb the server mid-flow, by stopping it or by changing
 * an order directly over HTTP, to check that the app keeps the order as it was.
 */
package com.zenravel.delmazza;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The order manager jobs of a restaurant's staff, from a staff login (orders tab, My account) against
 * the shop site's mbv_order service (stubs/server routes_ordermanager.py). The site starts with three
 * orders: 1001 (Giulia, pending, paid at pickup), 1002 (Paolo, pending, paid by card, the earliest
 * pickup) and 1003 (Giulia, in preparation).
 */
@RunWith(RobolectricTestRunner.class)
public class OrderManagerTest {

    @Before
    public void startServer() throws Exception {
        StubServer.start();
    }

    @After
    public void stopServer() throws Exception {
        StubServer.stop();
    }

    @Test
    public void onlyTheStaffSeeTheRestaurantOrders() {
        // A customer account rather than a staff one, so once the profile has settled the staff
        // entry must stay hidden.
        MainActivity activity = logIn("giulia", "pizza1234");
        AppRunner.settle();
        assertFalse(view(activity, "profile_staff").isShown());
    }

    @Test
    public void listsTheOrdersOfAStatusByPickupTime() {
        MainActivity activity = staffHub();
        AppRunner.tap(activity, view(activity, "staff_pending"));
        assertEquals("staff_orders", activity.getBodyModuleId());
        assertTrue(AppRunner.texts(activity.getHeaderModule()).contains("Orders pending"));
        // 1002 comes before 1001 because the list is ordered by pickup time, not by number.
        assertEquals(List.of("Order 1002", "Order 1001"), cellTexts(activity, "so_number"));

        activity.onBackPressed();
        AppRunner.runUntil(() -> "staff".equals(activity.getBodyModuleId()), 10000);
        AppRunner.tap(activity, view(activity, "staff_processing"));
        assertEquals(List.of("Order 1003"), cellTexts(activity, "so_number"));
    }

    @Test
    public void opensAnOrder() {
        MainActivity activity = staffHub();
        AppRunner.tap(activity, view(activity, "staff_pending"));
        // Index 1 is order 1001, the second row in pickup-time order.
        AppRunner.tap(activity, cell(activity, "so_number", 1));
        assertEquals("staff_order", activity.getBodyModuleId());
        String texts = AppRunner.texts(activity.getBodyModule());
        // 1001 is paid at pickup, so its whole 14,00 € total is still left to pay.
        assertTrue(texts, texts.contains("Order 1001") && texts.contains("Giulia Rossi")
                && texts.contains("0601020304") && texts.contains("Total 14,00 €") && texts.contains("Left to pay 14,00 €"));

        activity.onBackPressed();
        AppRunner.runUntil(() -> "staff_orders".equals(activity.getBodyModuleId()), 10000);
        AppRunner.tap(activity, cell(activity, "so_number", 0));
        texts = AppRunner.texts(activity.getBodyModule());
        // 1002 was paid by card, so nothing is left to pay on its 11,00 € total.
        assertTrue(texts, texts.contains("Order 1002") && texts.contains("Total 11,00 €") && texts.contains("Left to pay 0,00 €"));
    }

    @Test
    public void movesAnOrderOnAndCancelsAnother() {
        MainActivity activity = staffHub();
        AppRunner.tap(activity, view(activity, "staff_pending"));
        AppRunner.tap(activity, cell(activity, "so_number", 0));
        // Order 1002 goes from pending to processing to completed, and each step is waited for on
        // the sd_status label.
        nextStatus(activity, "sd_next", "processing");
        nextStatus(activity, "sd_next", "completed");
        // A completed order has no next step: it stays completed.
        nextStatus(activity, "sd_next", "completed");

        backToTheHub(activity);
        AppRunner.tap(activity, view(activity, "staff_pending"));
        // With 1002 completed, 1001 is the only pending order left.
        assertEquals(List.of("Order 1001"), cellTexts(activity, "so_number"));
        AppRunner.tap(activity, cell(activity, "so_number", 0));
        // sd_cancel moves 1001 straight from pending to canceled.
        nextStatus(activity, "sd_cancel", "canceled");
        backToTheHub(activity);
        AppRunner.tap(activity, view(activity, "staff_canceled"));
        assertEquals(List.of("Order 1001"), cellTexts(activity, "so_number"));

        // Giulia's order history shows her canceled order, and the one in preparation.
        AppRunner.tapTab(activity, 4);
        AppRunner.tap(activity, view(activity, "orders_account_button"));
        // Logs the staff out and Giulia in on the same activity, to see both changes from the
        // customer's side.
        AppRunner.tap(activity, view(activity, "profile_logout"));
        logIn(activity, "giulia", "pizza1234");
        AppRunner.tapTab(activity, 4);
        AppRunner.tap(activity, view(activity, "orders_history_button"));
        AppRunner.runUntil(() -> cellTexts(activity, "order_status").size() == 2, 10000);
        // Number and status are joined row by row and then sorted, so the check does not depend on
        // the order the history lists them in.
        assertEquals(List.of("1001 canceled", "1003 processing"), sorted(List.of(
                cellTexts(activity, "order_number").get(0) + " " + cellTexts(activity, "order_status").get(0),
                cellTexts(activity, "order_number").get(1) + " " + cellTexts(activity, "order_status").get(1))));
    }

    @Test
    public void findsTheOrdersOfACustomer() {
        MainActivity activity = staffHub();
        ((EditText) view(activity, "staff_find_name")).setText("giulia");
        AppRunner.tap(activity, view(activity, "staff_find"));
        assertEquals("staff_search", activity.getBodyModuleId());
        // Sorted, because the order of the search results is not what this test checks.
        assertEquals(List.of("Order 1001", "Order 1003"), sorted(cellTexts(activity, "ss_number")));

        activity.onBackPressed();
        AppRunner.runUntil(() -> "staff".equals(activity.getBodyModuleId()), 10000);
        ((EditText) view(activity, "staff_find_name")).setText("paolo");
        AppRunner.tap(activity, view(activity, "staff_find"));
        assertEquals(List.of("Order 1002"), cellTexts(activity, "ss_number"));
    }

    @Test
    public void aFailedCallEndsItsCommand() throws Exception {
        MainActivity activity = staffHub();
        AppRunner.tap(activity, view(activity, "staff_pending"));
        AppRunner.tap(activity, cell(activity, "so_number", 0));
        // Stopping the server makes the next call fail while the order detail is open.
        StubServer.stop();

        view(activity, "sd_next").performClick();
        AlertDialog alert = AppRunner.waitForAlert();
        assertTrue(AppRunner.texts(alert.getWindow().getDecorView()).contains("could not be reached"));
        alert.dismiss();
        // After the failed call, the detail still shows the order as pending.
        assertTrue(AppRunner.texts(activity.getBodyModule()).contains("pending"));

        activity.onBackPressed();
        activity.onBackPressed();
        AppRunner.runUntil(() -> "staff".equals(activity.getBodyModuleId()), 10000);
        // The status list call fails too; the app must stay on the hub with its loader hidden once
        // the alert has appeared.
        view(activity, "staff_processing").performClick();
        AppRunner.waitForAlert();
        assertEquals("staff", activity.getBodyModuleId());
        assertFalse(AppRunner.loaderShown(activity));
    }

    @Test
    public void aStatusChangeTheShopRefusesLeavesTheOrder() throws Exception {
        MainActivity activity = staffHub();
        AppRunner.tap(activity, view(activity, "staff_pending"));
        AppRunner.tap(activity, cell(activity, "so_number", 0));
        // The site cancels 1002 behind the app's back, so the app's next-status request no longer
        // matches the order on the site.
        cancelOnTheSite("1002");

        view(activity, "sd_next").performClick();
        assertEquals("Orders unavailable", AppRunner.waitForAlertTitle());
        AppRunner.clickOk(AppRunner.latestAlert());
        assertEquals("pending", ((TextView) view(activity, "sd_status")).getText().toString());
        // The open order is still held in the app's context after the alert is closed.
        assertNotNull(AppRunner.contextValue(activity, "staff_order"));
    }

    /** Meanwhile another member of staff cancels the order on the shop site, in a session of their own. */
    private static void cancelOnTheSite(String orderId) throws Exception {
        // First an anonymous CSRF token, then a staff login sent with it; the login's own token
        // and a session_name=sessid cookie authorise the status change.
        String anonymous = new JSONObject(site("POST", "user/token", "", "", "")).getString("token");
        JSONObject session = new JSONObject(site("POST", "user/login", anonymous, "", "username=chef&password=cuisine2024"));
        site("PUT", "mbv_order/" + orderId, session.getString("token"),
                session.getString("session_name") + "=" + session.getString("sessid"), "status=canceled");
    }

    /**
     * Sends one form-encoded request to the site's drupal path on the stub port and returns the
     * response body; the form is written even when it is empty. HttpURLConnection throws from
     * getInputStream on an error status, so a refused call fails the test.
     */
    private static String site(String method, String path, String token, String cookie, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection)
                new URL("http://127.0.0.1:" + StubServer.PORT + "/drupal/" + path).openConnection();
        connection.setRequestMethod(method);
        connection.setRequestProperty("X-CSRF-Token", token);
        connection.setRequestProperty("Cookie", cookie);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        connection.setDoOutput(true);
        connection.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Logs in with the staff account and opens the restaurant's orders from the profile. */
    private static MainActivity staffHub() {
        MainActivity activity = logIn("chef", "cuisine2024");
        // The tap needs the staff entry on screen, so the test waits for it after login.
        AppRunner.runUntil(() -> view(activity, "profile_staff").isShown(), 10000);
        AppRunner.tap(activity, view(activity, "profile_staff"));
        assertEquals("staff", activity.getBodyModuleId());
        return activity;
    }

    /**
     * Starts a fresh activity, opens the account page from tab 4 and logs in there.
     */
    private static MainActivity logIn(String name, String password) {
        MainActivity activity = AppRunner.start();
        AppRunner.tapTab(activity, 4);
        AppRunner.tap(activity, view(activity, "orders_account_button"));
        logIn(activity, name, password);
        return activity;
    }

    /** Logs in from the account page. */
    private static void logIn(MainActivity activity, String name, String password) {
        ((EditText) view(activity, "login_name")).setText(name);
        ((EditText) view(activity, "login_pass")).setText(password);
        AppRunner.tap(activity, view(activity, "login_button"));
        // A login counts as successful only when it lands on the profile module.
        assertEquals("profile", activity.getBodyModuleId());
    }

    private static void backToTheHub(MainActivity activity) {
        // Two backs, from the order detail to the status list and then to the hub; the loader
        // check waits until the hub has finished loading.
        activity.onBackPressed();
        activity.onBackPressed();
        AppRunner.runUntil(() -> "staff".equals(activity.getBodyModuleId()) && !AppRunner.loaderShown(activity), 10000);
    }

    /**
     * Waits until the loader is gone and sd_status reads the expected status; because it compares
     * against the target, it also covers a tap that changes nothing, as on a completed order.
     */
    private static void nextStatus(MainActivity activity, String button, String status) {
        view(activity, button).performClick();
        AppRunner.runUntil(() -> !AppRunner.loaderShown(activity)
                && status.equals(((TextView) view(activity, "sd_status")).getText().toString()), 10000);
    }

    private static View view(MainActivity activity, String tag) {
        return activity.getBodyModule().findViewWithTag(tag);
    }

    /** The cell of the list's row at that index (its view with that tag). */
    private static View cell(MainActivity activity, String tag, int index) {
        // Returns the parent of the tagged label, since that row is what the tests tap to open the
        // order.
        return (View) AppRunner.cellViews(activity.getBodyModule(), tag).get(index).getParent();
    }

    private static List<String> cellTexts(MainActivity activity, String tag) {
        List<String> texts = new ArrayList<>();
        for (View label : AppRunner.cellViews(activity.getBodyModule(), tag)) {
            // Each tagged cell view is cast to TextView, so a non-text cell carrying the tag would
            // throw ClassCastException.
            texts.add(((TextView) label).getText().toString());
        }
        return texts;
    }

    private static List<String> sorted(List<String> texts) {
        // Copies first, because List.of results are immutable and sort would throw
        // UnsupportedOperationException on them; a null comparator sorts by natural string order.
        List<String> copy = new ArrayList<>(texts);
        copy.sort(null);
        return copy;
    }
}
