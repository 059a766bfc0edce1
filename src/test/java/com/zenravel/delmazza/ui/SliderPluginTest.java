/*
 * Robolectric test of the today's-menu page, reached through two home-screen buttons. It waits for
 * the specials and drinks sliders to fill and checks their orientation and contents. It then adds
 * a dessert and checks the slider grows, and taps a special to check that it lands in the context
 * and that the dish screen opens.
 */
package com.zenravel.delmazza.ui;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.example.mksliderplugin.core.ParentModule;
import com.zenravel.client.android.mobyk.utils.ApplicationUtils;
import com.zenravel.delmazza.AppRunner;
import com.zenravel.delmazza.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class SliderPluginTest {

    @Test
    public void specialsAndDrinksSlideReloadWithTheirVariableAndATapOpensTheDish() throws Exception {
        MainActivity activity = Ui.open("home_discover_button", "discover_todays_menu");
        ParentModule page = (ParentModule) activity.getBodyModule();
        RecyclerView specials = page.findViewWithTag("todays_specials");
        RecyclerView drinks = page.findViewWithTag("todays_drinks");
        // Both lists fill only after the page opens, so their counts of 3 specials and 5 drinks
        // are awaited before any check.
        AppRunner.runUntil(() -> specials.getAdapter().getItemCount() == 3 && drinks.getAdapter().getItemCount() == 5, 5000);
        assertEquals(LinearLayoutManager.HORIZONTAL, ((LinearLayoutManager) specials.getLayoutManager()).getOrientation());
        assertEquals(LinearLayoutManager.VERTICAL, ((LinearLayoutManager) drinks.getLayoutManager()).getOrientation());
        assertNotNull(Ui.text(drinks, "Chianti"));

        // The dessert button adds to the specials' variable: the slider shows it.
        page.findViewWithTag("todays_dessert").performClick();
        AppRunner.runUntil(() -> specials.getAdapter().getItemCount() == 4, 5000);
        // Ui.text searches only views that exist and are visible, so the fourth item (index 3) is
        // scrolled into the horizontal list before its text is awaited.
        specials.scrollToPosition(3);
        AppRunner.runUntil(() -> Ui.text(specials, "Tiramisu") != null, 5000);

        // A tap on a special keeps it in the context and its event opens the dish.
        View diavola = (View) Ui.text(specials, "Diavola").getParent();
        AppRunner.tap(activity, diavola);
        // Field 2 of the chosen_special entity holds the tapped dish's name.
        assertEquals("Diavola", ApplicationUtils.getEntityInContextByName(activity.getContentAccessor(), "chosen_special").getContentByFieldId(2));
        assertEquals("dish", activity.getBodyModuleId());
        assertNotNull(Ui.text(activity.getBodyModule(), "Tomato, mozzarella, spicy salami"));
    }
}
