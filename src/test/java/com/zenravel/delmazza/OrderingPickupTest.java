/*
 * Checks the cart's order button on footer index 5. With an empty cart it raises an alert titled
 * "Commande impossible", and after OK the cart page stays. With a drink in the cart it opens the
 * pickup page, which has a map and a list of time slots. The next button stays hidden and
 * selectedhour stays null until a slot is tapped. After that tap the button shows, and the chosen
 * entity's title is the slot label with "H" replaced by ":".
 */
package com.zenravel.delmazza;

import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class OrderingPickupTest {

    @Before
    public void startServer() throws Exception {
        StubServer.start();
    }

    @After
    public void stopServer() throws Exception {
        StubServer.stop();
    }

    @Test
    public void anEmptyCartCannotBeOrderedAFullOneShowsThePickupSlots() {
        MainActivity activity = AppRunner.start();
        AppRunner.tapTab(activity, 5);
        AppRunner.runUntil(() -> orderButton(activity).isShown(), 10000);
        orderButton(activity).performClick();
        AppRunner.settle();
        android.app.AlertDialog alert = AppRunner.latestAlert();
        assertTrue(alert != null && alert.isShowing());
        assertEquals("Commande impossible", String.valueOf(org.robolectric.Shadows.shadowOf(alert).getTitle()));
        AppRunner.clickOk(alert);
        // CART is the cart page's body module id; the alert must not navigate away.
        assertEquals(CART, activity.getBodyModuleId());

        AppRunner.tapTab(activity, 1);
        OrderPaymentTest.drinkInCart(activity);

        AppRunner.tap(activity, orderButton(activity));
        assertEquals("payment_pickup", activity.getBodyModuleId());
        // The map is awaited first, then more than one slot so that index 1 exists.
        AppRunner.runUntil(() -> OrderingContactTest.mapView(activity.getBodyModule()) != null, 5000);
        AppRunner.runUntil(() -> AppRunner.cellViews(activity.getBodyModule(), "pickup_slot_label").size() > 1, 10000);
        View next = activity.getBodyModule().findViewWithTag("pickup_next");
        assertNotEquals(View.VISIBLE, next.getVisibility());
        assertNull(AppRunner.contextValue(activity, "selectedhour"));

        View slot = AppRunner.cellViews(activity.getBodyModule(), "pickup_slot_label").get(1);
        String label = AppRunner.texts(slot).trim();
        // Labels are two digits, "H", two digits; for example "12H30" is stored as "12:30",
        // checked below.
        assertTrue(label, label.matches("\\d\\dH\\d\\d"));
        clickableParent(slot).performClick();
        AppRunner.settle();
        assertEquals(View.VISIBLE, next.getVisibility());
        Object chosen = AppRunner.contextValue(activity, "selectedhour");
        assertEquals(label.replace('H', ':'), ((com.zenravel.client.android.mobyk.object.entity.IEntity) chosen).getTitle());
    }

    private static View orderButton(MainActivity activity) {
        return activity.getBodyModule().getCustomBar().findViewWithTag("cart_order_button");
    }

    /**
     * The label itself may have no click handler, so it climbs parents until one has a listener.
     */
    private static View clickableParent(View view) {
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        return view;
    }

    /**
     * Body module id of the cart page, compared against getBodyModuleId.
     */
    private static final String CART = "9604631a-bfe4-4f3f-b430-f4540f347dd3";
}
