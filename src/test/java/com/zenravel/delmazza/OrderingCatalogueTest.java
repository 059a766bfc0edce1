/*
 * Checks the catalogue side of ordering. Opening a category lists only its products, and adding a
 * drink updates the page's cart bar, the footer badge and the cart page, while clearing the cart
 * resets them. A second test checks that the products page follows the cart over EventBus only
 * while it is shown, and that going back shows the store's four menu categories. cartBadge finds
 * the footer badge by walking the footer's views, because the badge has no tag to look it up by.
 */
package com.zenravel.delmazza;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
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
        AppRunner.openCategory(activity, "Boissons");
        assertEquals("carte", activity.getBodyModuleId());
        AppRunner.runUntil(() -> AppRunner.texts(activity.getBodyModule()).contains("Eau pétillante"), 10000);
        String texts = AppRunner.texts(activity.getBodyModule());
        // Coca-Cola is a drink and Margherita is not, so the list holds only the opened category.
        assertTrue(texts, texts.contains("Coca-Cola"));
        assertFalse(texts, texts.contains("Margherita"));

        View add = AppRunner.cellViews(activity.getBodyModule(), "pd_add").get(0);
        TextView barCount = activity.getBodyModule().findViewWithTag("C984ACC1-754A-3569-D6DD-E6EE3EF1CAA2");
        TextView barTotal = activity.getBodyModule().findViewWithTag("A34D3FCF-9AF6-6827-C410-E6EE3EF0B397");
        // The bar takes the page's cart, its total and on the next frame its count, before the user taps.
        AppRunner.runUntil(() -> "0,00 €".equals(barTotal.getText().toString()), 10000);
        AppRunner.settle();
        add.performClick();
        AppRunner.runUntil(() -> AppRunner.texts(activity.getBodyModule()).contains("2,50 €")
                && "1".equals(barCount.getText().toString()), 10000);
        // A second tap on the same product takes the line to 5,00 € and the bar count to 2.
        add.performClick();
        AppRunner.runUntil(() -> AppRunner.texts(activity.getBodyModule()).contains("5,00 €"), 10000);
        assertEquals("2", barCount.getText().toString());

        TextView badge = cartBadge(activity);
        AppRunner.runUntil(() -> badge.getVisibility() == View.VISIBLE, 10000);
        // The footer badge shows the same item count, 2.
        assertEquals("2", badge.getText().toString());

        AppRunner.tapTab(activity, 5);
        assertEquals(CART, activity.getBodyModuleId());
        AppRunner.runUntil(() -> AppRunner.texts(activity.getBodyModule()).contains("Coca-Cola 33 cl"), 10000);
        String cart = AppRunner.texts(activity.getBodyModule());
        // The total's label and amount sit on separate lines.
        assertTrue(cart, cart.contains("Total\n5,00 €"));

        View clear = activity.getHeaderModule().findViewWithTag("CBF076FD-749D-D452-10DC-5B77F79E7E7D");
        AppRunner.runUntil(() -> clear.getVisibility() == View.VISIBLE, 10000);
        clear.performClick();
        // Clearing is confirmed by the cart total in the context reading 0,00 € with the loader
        // gone; afterwards the drink is gone and the badge hidden.
        AppRunner.runUntil(() -> "0,00 €".equals(AppRunner.contextValue(activity, "carttotalpriceformatted"))
                && !AppRunner.loaderShown(activity), 10000);
        assertFalse(AppRunner.texts(activity.getBodyModule()).contains("Coca-Cola"));
        assertEquals(View.GONE, badge.getVisibility());
    }

    @Test
    public void theMenuListsTheStoresCategoriesAndOneOpensItsProducts() {
        MainActivity activity = AppRunner.start();
        AppRunner.openCategory(activity, "Pizzas blanches");
        assertEquals("carte", activity.getBodyModuleId());
        AppRunner.runUntil(() -> AppRunner.texts(activity.getBodyModule()).contains("Quatre fromages"), 10000);
        assertFalse(AppRunner.texts(activity.getBodyModule()).contains("Margherita"));
        View products = activity.getBodyModule();
        ViewGroup bodies = (ViewGroup) products.getParent();
        // While shown, the products page is registered on the default EventBus.
        assertTrue("the products' cart bar follows the cart", EventBus.getDefault().isRegistered(products));

        activity.onBackPressed();
        AppRunner.runUntil(() -> "menu".equals(activity.getBodyModuleId()) && !AppRunner.loaderShown(activity), 5000);
        // The removed page leaves the window once its exit animation is drawn out.
        bodies.clearDisappearingChildren();
        // After removal, the page that was left must be unregistered.
        assertFalse("the page left no longer follows the cart", EventBus.getDefault().isRegistered(products));
        assertEquals(4, AppRunner.cellViews(activity.getBodyModule(), "menu_category_name").size());
        String menu = AppRunner.texts(activity.getBodyModule());
        // Pizzas followed by a line break matches that category on its own, not as the start of
        // Pizzas blanches.
        assertTrue(menu, menu.contains("Pizzas\n") && menu.contains("Boissons") && menu.contains("Desserts"));
    }

    /**
     * Body module id of the cart page, reached from tab 5.
     */
    private static final String CART = "9604631a-bfe4-4f3f-b430-f4540f347dd3";

    /** The footer's cart item count: the footer's only text view that is not a tab label. */
    private static TextView cartBadge(MainActivity activity) {
        ViewGroup footer = ((ViewGroup) activity.getFooterModule());
        java.util.ArrayDeque<View> views = new java.util.ArrayDeque<>();
        views.add(footer);
        while (!views.isEmpty()) {
            View v = views.poll();
            // Breadth-first; the first text view that has a background, is not a Button and has no
            // tag is taken as the badge.
            if (v instanceof TextView && v.getBackground() != null && !(v instanceof android.widget.Button)
                    && v.getTag() == null) {
                return (TextView) v;
            }
            if (v instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                    views.add(((ViewGroup) v).getChildAt(i));
                }
            }
        }
        // Fails the test when the footer holds no such view.
        throw new AssertionError("no cart badge in the footer");
    }
}
