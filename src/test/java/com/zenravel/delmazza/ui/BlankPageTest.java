/*
 * Opens the story page from the home screen's discover button and checks its layout and refresh.
 * It checks positions scaled from design values to screen pixels, with expected values derived
 * through Ui.px, and a stretchable text that pushes later elements down. It also checks that
 * pull-to-refresh replaces the body's entity list.
 */
package com.zenravel.delmazza.ui;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;

import com.zenravel.client.android.mobyk.object.entity.MobytListVo;
import com.zenravel.client.android.mobyk.view.module.BodyModuleView;
import com.zenravel.delmazza.AppRunner;
import com.zenravel.delmazza.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BlankPageTest {

    @Test
    public void storyPagePlacesStretchesAndRefreshes() {
        MainActivity activity = Ui.open("home_discover_button", "discover_story");
        View page = activity.getBodyModule();
        assertEquals("story", activity.getBodyModuleId());

        // Placed and scaled from the 360-unit design to the screen.
        View image = page.findViewWithTag("story_image");
        TextView title = page.findViewWithTag("story_title");
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels, image.getWidth());
        assertEquals(Ui.px(title, 16), title.getLeft());
        assertEquals(Ui.px(title, 172), title.getTop());
        assertEquals("the first dish of the request is shown", "Margherita",
                ((TextView) page.findViewWithTag("story_special")).getText().toString());

        // The long stretchable text grows and pushes the elements below it down; the short title
        // keeps its design height.
        View text = page.findViewWithTag("story_text");
        View separator = page.findViewWithTag("story_separator");
        // growth is how much taller the text drew than its 40-unit design height; e.g. with a
        // growth of 120 px the separator must sit at 260 units plus 120 px.
        int growth = text.getHeight() - Ui.px(text, 40);
        assertTrue(growth > 0);
        assertEquals(Ui.px(separator, 260) + growth, separator.getTop());
        assertEquals(Ui.px(title, 32), title.getHeight());

        // Pulling the page down reloads it; the spinner stops once the page is ready again.
        BodyModuleView body = activity.getBodyModule();
        // The list reference is kept so the refresh can be checked, by identity, to have put a new
        // list in place.
        MobytListVo loaded = body.getEntities();
        SwipeRefreshLayout swipe = Ui.find(page, SwipeRefreshLayout.class);
        Ui.pullToRefresh(swipe);
        AppRunner.runUntil(() -> !swipe.isRefreshing(), 5000);
        assertNotSame(loaded, body.getEntities());
        // The loader must not be left showing after a pull-to-refresh.
        assertFalse(AppRunner.loaderShown(activity));
        // Checked again after the reload, so the new list must still give the same first dish.
        assertEquals("Margherita", ((TextView) page.findViewWithTag("story_special")).getText().toString());
    }
}
