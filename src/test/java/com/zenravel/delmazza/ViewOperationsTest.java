/*
 * Checks how the specials page's scripts change its dish views. On load they set sizes, colours
 * and background layers; filter buttons hide dishes and move the ones below; tapping a dish
 * toggles a favourite tag. Layout values are read from RelativeLayout params and colours from the
 * first layer of a view's background. Values recorded before any filter are compared after
 * filter_all to see the page back in its loaded state.
 */
package com.zenravel.delmazza;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenravel.client.android.mobyk.view.element.ElementViewInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.zenravel.delmazza.NavigationScriptTest.click;
import static com.zenravel.delmazza.NavigationScriptTest.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ViewOperationsTest {

    @Test
    public void specialsFiltersAndFavouritesChangeTheDishes() {
        MainActivity activity = AppRunner.start();
        NavigationScriptTest.go(activity, view(activity, "home_specials_button"));
        assertEquals("specials", activity.getBodyModuleId());
        TextView regina = (TextView) view(activity, "dish_regina");
        TextView margherita = (TextView) view(activity, "dish_margherita");
        View tiramisu = view(activity, "dish_tiramisu");
        // Recorded before any filter, so the final filter_all step can be compared with the page
        // as first loaded.
        int reginaHeight = params(regina).height;
        int tiramisuY = params(tiramisu).topMargin;
        assertTrue("dish of the day is taller", reginaHeight > params(margherita).height);
        assertEquals(Color.parseColor("#C62828"), regina.getCurrentTextColor());
        assertTrue(regina.getTextSize() > margherita.getTextSize());
        assertTrue(layer(regina) instanceof BitmapDrawable);

        // Choosing a filter shades its own button and greys the others, as the all button shows
        // here.
        click(activity, "filter_pizzas");
        assertShown(activity, true, "dish_margherita", "dish_regina");
        assertShown(activity, false, "dish_lasagna", "dish_tiramisu");
        assertTrue("chosen filter is shaded", ((ShapeDrawable) layer(view(activity, "filter_pizzas"))).getShaderFactory() != null);
        assertEquals(Color.parseColor("#9E9E9E"), color(view(activity, "filter_all")));

        click(activity, "filter_veggie");
        assertShown(activity, true, "dish_margherita", "dish_tiramisu");
        assertShown(activity, false, "dish_regina", "dish_lasagna");
        // With regina hidden, tiramisu moves up to regina's top margin, within one pixel.
        assertEquals("closes the gap", params(regina).topMargin, params(tiramisu).topMargin, 1);

        // Each tap toggles the favourite tag; the dish's background colour and the favourites
        // counter follow it.
        click(activity, "dish_margherita");
        assertTrue(((ElementViewInterface) margherita).getTags().contains("favourite"));
        assertEquals(Color.parseColor("#FFCDD2"), color(margherita));
        assertTrue(AppRunner.texts(activity.getBodyModule()).contains("Favourites: 1"));
        click(activity, "dish_margherita");
        assertFalse(((ElementViewInterface) margherita).getTags().contains("favourite"));
        assertEquals(Color.parseColor("#FAFAFA"), color(margherita));
        assertTrue(AppRunner.texts(activity.getBodyModule()).contains("Favourites: 0"));

        // filter_all shows every dish and puts tiramisu back at its first top margin.
        click(activity, "filter_all");
        assertShown(activity, true, "dish_margherita", "dish_regina", "dish_lasagna", "dish_tiramisu");
        assertEquals(tiramisuY, params(tiramisu).topMargin);
        assertEquals("the page's load script ran again once", reginaHeight, params(regina).height);
        assertTrue(((ShapeDrawable) layer(view(activity, "filter_all"))).getShaderFactory() != null);
        assertEquals(Color.parseColor("#9E9E9E"), color(view(activity, "filter_pizzas")));
    }

    private static void assertShown(MainActivity activity, boolean shown, String... tags) {
        for (String tag : tags) {
            // The tag is the assertion message, so a failure names the dish; hidden means GONE,
            // not INVISIBLE.
            assertEquals(tag, shown ? View.VISIBLE : View.GONE, view(activity, tag).getVisibility());
        }
    }

    /**
     * The cast requires the view to sit in a RelativeLayout; heights and top margins are read from
     * these params.
     */
    private static RelativeLayout.LayoutParams params(View view) {
        return (RelativeLayout.LayoutParams) view.getLayoutParams();
    }

    /** The first layer of the button's background in its normal state. */
    private static Drawable layer(View view) {
        // getCurrent() returns the drawable for the view's present state, and the cast requires
        // that to be a LayerDrawable.
        return ((LayerDrawable) view.getBackground().getCurrent()).getDrawable(0);
    }

    private static int color(View view) {
        // Valid only when that first layer is a ShapeDrawable; the colour is its paint's fill.
        return ((ShapeDrawable) layer(view)).getPaint().getColor();
    }
}
