/*
 * Places an order paid on site, using OrderPaymentTest's helper to reach the pickup page with a
 * drink in the cart. It then opens the orders history from footer index 4. The history must show
 * the order as "validated" with "2,50", and tapping its row opens a detail page listing "Coca-Cola
 * 33 cl".
 */
package com.zenravel.delmazza;

import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class OrderingHistoryTest {

    @Before
    public void startServer() throws Exception {
        StubServer.start();
    }

    @After
    public void stopServer() throws Exception {
        StubServer.stop();
    }

    @Test
    public void anOrderPaidOnSiteShowsInTheHistoryWithItsLines() {
        MainActivity activity = AppRunner.start();
        OrderPaymentTest.toPickupPage(activity);
        AppRunner.tap(activity, activity.getBodyModule().findViewWithTag("pickup_onsite"));
        assertEquals("order_placed", activity.getBodyModuleId());

        AppRunner.tapTab(activity, 4);
        AppRunner.tap(activity, activity.getBodyModule().findViewWithTag("orders_history_button"));
        assertEquals("order_history", activity.getBodyModuleId());
        AppRunner.runUntil(() -> !AppRunner.cellViews(activity.getBodyModule(), "order_number").isEmpty(), 10000);
        String history = AppRunner.texts(activity.getBodyModule());
        assertTrue(history, history.contains("validated") && history.contains("2,50"));

        // The order_number label's parent row is tapped, since the row is the view that opens the
        // detail.
        AppRunner.tap(activity, (View) AppRunner.cellViews(activity.getBodyModule(), "order_number").get(0).getParent());
        assertEquals("order_detail", activity.getBodyModuleId());
        AppRunner.runUntil(() -> AppRunner.texts(activity.getBodyModule()).contains("Coca-Cola 33 cl"), 10000);
    }
}
