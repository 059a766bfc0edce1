package com.zenravel.delmazza;

import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class OrderingCatalogueTest {

    @Before
    public void startServer() throws Exception {
        StubServer.start();
    }

    @After
    public void stopServer() throws Exception {
        StubServer.stop();
    }

    @Test
    public void categoryListsItsProductsAndADrinkGoesToTheCart() {
        MainActivity activity = AppRunner.start();
        AppRunner.tap(activity, activity.getBodyModule().findViewWithTag("home_menu_button"));
        AppRunner.tap(activity, activity.getBodyModule().findViewWithTag("menu_drinks"));
        assertEquals("carte", activity.getBodyModuleId());
        AppRunner.runUntil(() -> AppRunner.texts(activity.getBodyModule()).contains("Eau pétillante"), 10000);
        String texts = AppRunner.texts(activity.getBodyModule());
        assertTrue(texts, texts.contains("Coca-Cola"));
        assertFalse(texts, texts.contains("Margherita"));

        View add = AppRunner.cellViews(activity.getBodyModule(), "pd_add").get(0);
        add.performClick();
        AppRunner.runUntil(() -> AppRunner.texts(activity.getBodyModule()).contains("2,50 €"), 10000);

        AppRunner.tapTab(activity, 5);
        assertEquals("cart", activity.getBodyModuleId());
        AppRunner.runUntil(() -> AppRunner.texts(activity.getBodyModule()).contains("Coca-Cola 33 cl"), 10000);
        String cart = AppRunner.texts(activity.getBodyModule());
        assertTrue(cart, cart.contains("1\n") && cart.contains("2,50 €"));
    }
}
