/*
 * Exercises the dish finder reached from the home page's menu button. An empty search is refused,
 * while a keyword search lists three dishes. The veggie filter returns 14 dishes in server order,
 * and the full list pages 20 at a time up to 24. A second test checks keyword suggestions: none
 * for "zzz", ten for "ta", and picking one runs its search. The stub server starts once for both
 * tests, not before each test.
 */
package com.zenravel.delmazza;

import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.zenravel.client.android.mobyk.object.entity.IEntity;
import com.zenravel.core.ui.accessory.view.AutoCompleteListView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * Dishes loaded from the platform's search (search/execute) into a list module: filtered, sorted and
 * paged by the server, from the menu's "Find a dish" page.
 */
@RunWith(RobolectricTestRunner.class)
public class PlatformSearchTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        StubServer.stop();
    }

    @Test
    public void searchesFiltersSortsAndPagesTheDishes() {
        MainActivity activity = AppRunner.start();
        AppRunner.tap(activity, activity.getBodyModule().findViewWithTag("home_menu_button"));
        AppRunner.tap(activity, activity.getBodyModule().findViewWithTag("menu_find_dish"));
        assertEquals("dish_finder", activity.getBodyModuleId());

        activity.getBodyModule().findViewWithTag("dish_search_button").performClick();
        // Nothing changes on a refused search, so a fixed idle replaces a wait before checking the
        // page is unchanged.
        AppRunner.idle(500);
        assertEquals("an empty search is refused", "dish_finder", activity.getBodyModuleId());

        ((EditText) activity.getBodyModule().findViewWithTag("dish_keyword")).setText("ma");
        AppRunner.tap(activity, activity.getBodyModule().findViewWithTag("dish_search_button"));
        assertEquals("dish_results", activity.getBodyModuleId());
        // The order is the server's, not alphabetical, as the veggie list below also shows.
        assertEquals(List.of("Margherita", "Marinara", "Quattro formaggi"), titles(activity));

        activity.onBackPressed();
        // Back to the finder; the loader must be gone before the next button is tapped.
        AppRunner.runUntil(() -> "dish_finder".equals(activity.getBodyModuleId()) && !AppRunner.loaderShown(activity), 10000);
        AppRunner.tap(activity, activity.getBodyModule().findViewWithTag("dish_veggie_button"));
        List<String> veggie = titles(activity);
        assertEquals(14, veggie.size());
        assertEquals(List.of("Affogato", "Panna cotta", "Bruschetta"), veggie.subList(0, 3));
        assertEquals("Tartufo", veggie.get(13));

        activity.onBackPressed();
        AppRunner.runUntil(() -> "dish_finder".equals(activity.getBodyModuleId()) && !AppRunner.loaderShown(activity), 10000);
        AppRunner.tap(activity, activity.getBodyModule().findViewWithTag("dish_all_button"));
        assertEquals("one page of 20", 20, titles(activity).size());
        // Loading the next page brings the list from 20 to 24, so the second page holds 4 dishes.
        activity.loadNextMobyts();
        AppRunner.runUntil(() -> titles(activity).size() == 24 && !AppRunner.loaderShown(activity), 10000);
        assertEquals("Carpaccio", titles(activity).get(23));
    }

    @Test
    public void theSearchBoxSuggestsDishNamesAndAPickedOneIsSearched() {
        MainActivity activity = AppRunner.start();
        AppRunner.tap(activity, activity.getBodyModule().findViewWithTag("home_menu_button"));
        AppRunner.tap(activity, activity.getBodyModule().findViewWithTag("menu_find_dish"));
        EditText keyword = activity.getBodyModule().findViewWithTag("dish_keyword");
        keyword.requestFocus();

        keyword.setText("zzz");
        // With no suggestions expected, there is nothing to wait for, so the test idles first.
        AppRunner.idle(1000);
        assertEquals(0, suggestions(activity).getCount());

        keyword.setText("ta");
        AppRunner.runUntil(() -> suggestions(activity) != null && suggestions(activity).getCount() == 10, 5000);
        assertEquals("Tagliatelle al pesto", suggestions(activity).getItemAtPosition(0).toString());
        assertEquals("Tartufo", suggestions(activity).getItemAtPosition(1).toString());

        String before = activity.getBodyModuleId();
        // The second suggestion row is tapped; the body module changes once its search runs.
        suggestions(activity).getChildAt(1).performClick();
        AppRunner.runUntil(() -> !before.equals(activity.getBodyModuleId()), 5000);
        assertEquals(List.of("Tartufo"), titles(activity));
        // The suggestion list is gone once a pick has been searched.
        assertEquals(null, suggestions(activity));
    }

    /**
     * Looks only at root_container's direct children for an AutoCompleteListView and returns its
     * first child as the list; null when none is showing.
     */
    private static ListView suggestions(MainActivity activity) {
        ViewGroup container = activity.findViewById(com.zenravel.mobyk.R.id.root_container);
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i) instanceof AutoCompleteListView) {
                return (ListView) ((ViewGroup) container.getChildAt(i)).getChildAt(0);
            }
        }
        return null;
    }

    private static List<String> titles(MainActivity activity) {
        // Waits for the entities to exist and the loader to hide before reading titles in list
        // order.
        AppRunner.runUntil(() -> activity.getBodyModule().getEntities() != null && !AppRunner.loaderShown(activity), 10000);
        List<String> titles = new ArrayList<>();
        for (IEntity entity : activity.getBodyModule().getEntities().getMobytList()) {
            titles.add(entity.getTitle());
        }
        return titles;
    }
}
