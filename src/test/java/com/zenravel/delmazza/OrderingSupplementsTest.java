/*
 * Builds pizzas through the attribute pages: pd_add opens a single-choice base page, then a
 * multiple-choice supplements page with quantity and price in its bar. The first test adds a Reine
 * with a cream base and two supplements, priced 14,50 €. It then shows that a third supplement is
 * refused, as one over the maximum of two. Finally it checks the height of the price row in the
 * cart line's styled detail. The second test picks the second size from a popup and follows the
 * price preview through supplement and quantity changes.
 */
package com.zenravel.delmazza;

import android.support.v4.app.Fragment;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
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
        AppRunner.openCategory(activity, "Pizzas");
        AppRunner.runUntil(() -> AppRunner.texts(activity.getBodyModule()).contains("Quatre fromages"), 10000);

        AppRunner.tap(activity, buttonInCell(activity, "pd_add", "Reine"));
        assertEquals("attribute_single", activity.getBodyModuleId());
        AppRunner.runUntil(() -> AppRunner.texts(activity.getBodyModule()).contains("Base crème"), 10000);
        // Choosing a base moves on to the supplements page, asserted below.
        AppRunner.tap(activity, buttonInCell(activity, "attr_choose", "Base crème"));

        assertEquals("attribute_multiple", activity.getBodyModuleId());
        AppRunner.runUntil(() -> AppRunner.texts(activity.getBodyModule()).contains("Champignons"), 10000);
        String supplements = AppRunner.texts(activity.getBodyModule());
        assertTrue(supplements, supplements.contains("1,50 €") && supplements.contains("2,00 €"));
        buttonInCell(activity, "attr_add", "Chèvre").performClick();
        buttonInCell(activity, "attr_add", "Jambon").performClick();
        // Settling after the two clicks lets validate see both supplements.
        AppRunner.settle();
        AppRunner.tap(activity, activity.getBodyModule().getCustomBar().findViewWithTag("attr_validate"));

        // Validating returns to the "carte" list, which now shows the built item's price.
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
        // A plain click then settle is used, since the page is expected to stay put.
        activity.getBodyModule().getCustomBar().findViewWithTag("attr_validate").performClick();
        AppRunner.settle();
        // Still on the supplements page shows the three-supplement choice was refused.
        assertEquals("attribute_multiple", activity.getBodyModuleId());

        AppRunner.tapTab(activity, 5);
        AppRunner.runUntil(() -> AppRunner.texts(activity.getBodyModule()).contains("Reine 29 cm"), 10000);
        String cart = AppRunner.texts(activity.getBodyModule());
        assertTrue(cart, cart.contains("Base crème") && cart.contains("Chèvre") && cart.contains("Jambon")
                && cart.contains("14,50 €") && !cart.contains("Mozzarella"));

        // In the item's styled detail a supplement's price shares its row: the option line gives
        // back its height, the price line keeps its own.
        CharSequence styled = (CharSequence) activity.getBodyModule().getEntities().getMobytList().get(0).getContentByFieldId(36586);
        // A 300 px wide layout with spacing multiplier 1 and no extra spacing, so line heights
        // come only from the text's styling.
        StaticLayout detail = new StaticLayout(styled, new TextPaint(), 300, Layout.Alignment.ALIGN_NORMAL, 1, 0, false);
        // The line holding "+1,50" is the supplement's price; the line before it is the option's
        // name.
        int priceLine = detail.getLineForOffset(styled.toString().indexOf("+1,50"));
        assertEquals(0, detail.getLineBottom(priceLine - 1) - detail.getLineTop(priceLine - 1));
        assertTrue(detail.getLineBottom(priceLine) > detail.getLineTop(priceLine));
    }

    @Test
    public void aSecondSizeComesFromThePopupAndThePriceFollowsSupplementsAndQuantity() {
        MainActivity activity = AppRunner.start();
        AppRunner.openCategory(activity, "Pizzas");
        AppRunner.runUntil(() -> AppRunner.texts(activity.getBodyModule()).contains("Margherita"), 10000);

        // Two sizes: the popup lists them with their prices, the second is taken.
        buttonInCell(activity, "pd_add", "Margherita").performClick();
        AppRunner.runUntil(() -> {
            Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag("dialog");
            // The popup is ready when it shows 13,00 €, the second size's price.
            return dialog != null && dialog.getView() != null && AppRunner.texts(dialog.getView()).contains("13,00 €");
        }, 10000);
        View popup = activity.getSupportFragmentManager().findFragmentByTag("dialog").getView();
        // texts puts each size's title and price on separate lines, so this checks the first size
        // at 9,00 €.
        assertTrue(AppRunner.texts(popup), AppRunner.texts(popup).contains("Margherita 29 cm\n9,00 €"));
        AppRunner.tap(activity, buttonIn(popup, "choose_product_choose", "Margherita 40 cm"));
        AppRunner.runUntil(() -> AppRunner.texts(activity.getBodyModule()).contains("Base tomate"), 10000);
        AppRunner.tap(activity, buttonInCell(activity, "attr_choose", "Base tomate"));
        AppRunner.runUntil(() -> AppRunner.texts(activity.getBodyModule()).contains("Champignons"), 10000);

        // The price being built follows each supplement added or removed, then the quantity.
        View bar = activity.getBodyModule().getCustomBar();
        buttonInCell(activity, "attr_add", "Chèvre").performClick();
        buttonInCell(activity, "attr_add", "Jambon").performClick();
        // 13,00 for the 40 cm size plus 1,50 and 2,00 for the two supplements gives 16,50.
        AppRunner.runUntil(() -> AppRunner.texts(bar).contains(preview(16.5)), 5000);
        buttonInCell(activity, "attr_remove", "Chèvre").performClick();
        // Removing Chèvre takes off its 1,50: 16,50 minus 1,50 is 15,00, so Jambon is the 2,00
        // one.
        AppRunner.runUntil(() -> AppRunner.texts(bar).contains(preview(15)), 5000);
        // The quantity does not go below one.
        bar.findViewWithTag("attr_quantity_minus").performClick();
        AppRunner.settle();
        assertEquals("1", AppRunner.texts(bar.findViewWithTag("attr_quantity")).trim());
        bar.findViewWithTag("attr_quantity_plus").performClick();
        // With quantity 2, 2 × 15,00 gives 30,00.
        AppRunner.runUntil(() -> AppRunner.texts(bar).contains(preview(30)), 5000);
        assertEquals("2", AppRunner.texts(bar.findViewWithTag("attr_quantity")).trim());
        AppRunner.tap(activity, bar.findViewWithTag("attr_validate"));

        AppRunner.tapTab(activity, 5);
        AppRunner.runUntil(() -> AppRunner.texts(activity.getBodyModule()).contains("Margherita 40 cm"), 10000);
        String cart = AppRunner.texts(activity.getBodyModule());
        // The cart line keeps Jambon only, a quantity of 2 and the 30,00 € total.
        assertTrue(cart, cart.contains("Jambon") && !cart.contains("Chèvre") && cart.contains("2\n")
                && cart.contains("30,00 €"));
    }

    /** The item being built's price as its page shows it (two decimals in the device's locale). */
    private static String preview(double euros) {
        // Formats with the default locale; for example 16.5 gives "16,50 €" where commas mark
        // decimals and "16.50 €" where points do.
        return String.format(java.util.Locale.getDefault(), "%.2f €", euros);
    }

    /** The button with that tag in the list cell that shows the text. */
    private static View buttonInCell(MainActivity activity, String tag, String text) {
        return buttonIn(activity.getBodyModule(), tag, text);
    }

    /**
     * Matches the first button with the tag whose parent cell's texts contain the text as a
     * substring, so a shorter name can match a longer one.
     */
    private static View buttonIn(View root, String tag, String text) {
        for (View button : AppRunner.cellViews(root, tag)) {
            if (AppRunner.texts((View) button.getParent()).contains(text)) {
                return button;
            }
        }
        throw new AssertionError("no " + tag + " next to " + text + " in " + AppRunner.texts(root));
    }
}
