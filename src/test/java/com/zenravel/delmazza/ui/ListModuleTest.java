/*
 * Robolectric tests of two list modules. The dishes grid is a Grid2ModuleView on a RecyclerView:
 * it opens a dish, asks for its next page on scrolling, refreshes on a pull and filters on a
 * search. The drinks grid is an older GridModuleView on a ListView, where a tap writes the choice
 * into the custom bar. Each step waits on a visible result such as a module id, a status text or
 * the empty view, rather than on the work behind it.
 */
package com.zenravel.delmazza.ui;

import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenravel.client.android.mobyk.object.entity.MobytListVo;
import com.zenravel.client.android.mobyk.view.module.BodyModuleView;
import com.zenravel.core.ui.view.module.Grid2ModuleView;
import com.zenravel.core.ui.view.module.old.GridModuleView;
import com.zenravel.delmazza.AppRunner;
import com.zenravel.delmazza.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ListModuleTest {

    @Test
    public void dishesGridOpensADishAsksTheNextPageRefreshesAndSearches() {
        MainActivity activity = Ui.open("home_discover_button", "discover_dishes");
        Grid2ModuleView list = (Grid2ModuleView) activity.getBodyModule();
        RecyclerView rows = Ui.find(list, RecyclerView.class);
        // 8 dishes in 2 columns make 4 rows, and the adapter counts rows, not dishes.
        assertEquals("8 dishes in 2 columns", 4, rows.getAdapter().getItemCount());
        assertNotNull(Ui.text(rows, "8.50 EUR"));

        // A tap on a cell selects its dish, and the list's click script opens it.
        AppRunner.tap(activity, (View) Ui.text(rows, "Regina").getParent());
        assertEquals("dish", activity.getBodyModuleId());
        String dish = AppRunner.texts(activity.getBodyModule());
        assertTrue(dish, dish.contains("Regina") && dish.contains("Tomato, mozzarella, ham, mushrooms")
                && dish.contains("10.00 EUR"));
        activity.onBackPressed();
        // Back returns to the dishes page; the wait also requires the loader to be gone before the
        // list is read again.
        AppRunner.runUntil(() -> "dishes".equals(activity.getBodyModuleId()) && !AppRunner.loaderShown(activity), 10000);

        // Scrolling to the end of the list asks for the next page; the list's script answers in
        // the custom bar.
        BodyModuleView dishes = activity.getBodyModule();
        RecyclerView shown = Ui.find(dishes, RecyclerView.class);
        TextView status = dishes.getCustomBar().findViewWithTag("dishes_status");
        assertEquals("", status.getText().toString());
        // The status text starts empty; a 2000 pixel scroll reaches the end of the four rows, and
        // the list's script then writes the end message.
        shown.scrollBy(0, 2000);
        AppRunner.runUntil(() -> status.getText().toString().equals("That's all our dishes for today"), 5000);

        // Pulling the list down loads the dishes again.
        MobytListVo loaded = dishes.getEntities();
        SwipeRefreshLayout swipe = Ui.find(dishes, SwipeRefreshLayout.class);
        // A list pulls to refresh from its top only.
        shown.scrollToPosition(0);
        AppRunner.settle();
        Ui.pullToRefresh(swipe);
        AppRunner.runUntil(() -> !swipe.isRefreshing(), 5000);
        assertNotSame(loaded, dishes.getEntities());
        assertEquals(4, shown.getAdapter().getItemCount());

        // A search with no match shows the list's "no result" module, another one the matches.
        View search = dishes.getCustomBar().findViewWithTag("dishes_search");
        // The search box background is a layer list whose first layer is a shape painted
        // 0xFFF5F5F5.
        assertEquals("a light box", 0xFFF5F5F5, ((ShapeDrawable) ((LayerDrawable) search.getBackground()).getDrawable(0)).getPaint().getColor());
        Ui.type(search, "Quattro");
        dishes.getCustomBar().findViewWithTag("dishes_search_button").performClick();
        // getEmpty can be null until an empty result first appears, hence the null check inside
        // the wait.
        AppRunner.runUntil(() -> dishes.getEmpty() != null && dishes.getEmpty().getVisibility() == View.VISIBLE, 5000);
        assertNotNull(Ui.text(dishes.getEmpty(), "No dish matches your search"));
        Ui.type(search, "Cal");
        dishes.getCustomBar().findViewWithTag("dishes_search_button").performClick();
        AppRunner.runUntil(() -> dishes.getEmpty().getVisibility() != View.VISIBLE, 5000);
        // "Cal" leaves one match, the Calzone, and the wait makes sure Regina has left the rows
        // shown.
        assertEquals(1, dishes.getEntities().size());
        AppRunner.runUntil(() -> Ui.text(shown, "Regina") == null, 5000);
        assertNotNull(Ui.text(shown, "Calzone"));
    }

    @Test
    public void drinksUseTheOldGridAndATapPicksADrink() {
        MainActivity activity = Ui.open("home_discover_button", "discover_drinks");
        GridModuleView list = (GridModuleView) activity.getBodyModule();
        ListView rows = Ui.find(list, ListView.class);
        // 5 drinks in 3 columns fill 2 rows, one of 3 drinks and one of 2.
        assertEquals("5 drinks in 3 columns", 2, rows.getAdapter().getCount());

        ((View) Ui.text(rows, "Chianti").getParent()).performClick();
        TextView choice = list.getCustomBar().findViewWithTag("drinks_choice");
        AppRunner.runUntil(() -> choice.getText().toString().equals("Your choice: Chianti"), 5000);
    }
}
