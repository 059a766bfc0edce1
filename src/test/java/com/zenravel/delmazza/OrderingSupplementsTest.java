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
public class OrderingSupplementsTest {

    @Before
    public void startServer() throws Exception {
        StubServer.start();
    }

    @After
    public void stopServer() throws Exception {
        StubServer.stop();
    }

    @Test
    public void aPizzaGoesToTheCartWithItsBaseAndSupplements() {
        MainActivity activity = AppRunner.start();
        AppRunner.tap(activity, activity.getBodyModule().findViewWithTag("home_menu_button"));
        AppRunner.tap(activity, activity.getBodyModule().findViewWithTag("menu_pizzas"));
        AppRunner.runUntil(() -> AppRunner.texts(activity.getBodyModule()).contains("Quatre fromages"), 10000);

        AppRunner.tap(activity, buttonInCell(activity, "pd_add", "Reine"));
        assertEquals("attribute_single", activity.getBodyModuleId());
        AppRunner.runUntil(() -> AppRunner.texts(activity.getBodyModule()).contains("Base crème"), 10000);
        AppRunner.tap(activity, buttonInCell(activity, "attr_choose", "Base crème"));

        assertEquals("attribute_multiple", activity.getBodyModuleId());
        AppRunner.runUntil(() -> AppRunner.texts(activity.getBodyModule()).contains("Champignons"), 10000);
        String supplements = AppRunner.texts(activity.getBodyModule());
        assertTrue(supplements, supplements.contains("1,50 €") && supplements.contains("2,00 €"));
        buttonInCell(activity, "attr_add", "Chèvre").performClick();
        buttonInCell(activity, "attr_add", "Jambon").performClick();
        AppRunner.settle();
        AppRunner.tap(activity, activity.getBodyModule().getCustomBar().findViewWithTag("attr_validate"));

        assertEquals("carte", activity.getBodyModuleId());
        AppRunner.runUntil(() -> AppRunner.texts(activity.getBodyModule()).contains("14,50 €"), 10000);

        // More supplements than the attribute's maximum (2): the choice is refused, nothing is added.
        AppRunner.tap(activity, buttonInCell(activity, "pd_add", "Reine"));
        AppRunner.runUntil(() -> AppRunner.texts(activity.getBodyModule()).contains("Base tomate"), 10000);
        AppRunner.tap(activity, buttonInCell(activity, "attr_choose", "Base tomate"));
        AppRunner.runUntil(() -> AppRunner.texts(activity.getBodyModule()).contains("Mozzarella"), 10000);
        for (String name : new String[] {"Mozzarella", "Chèvre", "Champignons"}) {
            buttonInCell(activity, "attr_add", name).performClick();
        }
        AppRunner.settle();
        activity.getBodyModule().getCustomBar().findViewWithTag("attr_validate").performClick();
        AppRunner.settle();
        assertEquals("attribute_multiple", activity.getBodyModuleId());

        AppRunner.tapTab(activity, 5);
        AppRunner.runUntil(() -> AppRunner.texts(activity.getBodyModule()).contains("Reine 29 cm"), 10000);
        String cart = AppRunner.texts(activity.getBodyModule());
        assertTrue(cart, cart.contains("Base crème") && cart.contains("Chèvre") && cart.contains("Jambon")
                && cart.contains("14,50 €") && !cart.contains("Mozzarella"));
    }

    /** The button with that tag in the list cell that shows the text. */
    private static View buttonInCell(MainActivity activity, String tag, String text) {
        for (View button : AppRunner.cellViews(activity.getBodyModule(), tag)) {
            if (AppRunner.texts((View) button.getParent()).contains(text)) {
                return button;
            }
        }
        throw new AssertionError("no " + tag + " next to " + text + " in " + AppRunner.texts(activity.getBodyModule()));
    }
}
