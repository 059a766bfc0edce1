/*
 * A Robolectric test of the photo gallery: four pages in a ViewPager, with a footer whose caption
 * and previous/next signs follow the current page. The test swipes to the second photo, double
 * taps to zoom it, and jumps to the last page, where the next sign is gone, just as the previous
 * sign is gone on the first page.
 */
package com.zenravel.delmazza.ui;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.zenravel.core.ui.view.module.GalleryModuleView;
import com.zenravel.core.ui.view.module.gallery.GalleryJBCellView;
import com.zenravel.delmazza.AppRunner;
import com.zenravel.delmazza.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GalleryModuleTest {

    @Test
    public void photosSwipeZoomAndShowTheirCaptionInTheFooter() {
        MainActivity activity = Ui.open("home_discover_button", "discover_photos");
        GalleryModuleView gallery = (GalleryModuleView) activity.getBodyModule();
        ViewPager pager = Ui.find(gallery, ViewPager.class);
        assertEquals(4, pager.getAdapter().getCount());
        // The pager's first child is the cell of the first photo, and its mediaId names the local
        // file.
        assertEquals("photo_oven.png", ((GalleryJBCellView) pager.getChildAt(0)).mediaId);
        View footer = gallery.footerGallery;
        View previous = footer.findViewWithTag("photo_previous");
        View next = footer.findViewWithTag("photo_next");
        assertNotNull(Ui.text(footer, "Our wood oven"));
        assertEquals("no previous on the first photo", View.GONE, previous.getVisibility());
        assertEquals(View.VISIBLE, next.getVisibility());

        // A swipe to the left shows the next photo and its caption.
        Ui.swipe(pager, 300, 100, 20, 100);
        AppRunner.runUntil(() -> Ui.text(footer, "Dough rested for 48 hours") != null, 5000);
        assertEquals(View.VISIBLE, previous.getVisibility());

        // A double tap zooms the photo shown.
        GalleryJBCellView shown = (GalleryJBCellView) pager.getChildAt(1);
        Ui.doubleTap(pager, 160, 100);
        assertTrue(shown.zoomIsActive());

        // On the last photo the next sign goes.
        pager.setCurrentItem(3);
        assertNotNull(Ui.text(footer, "Three generations of Del Mazza"));
        assertEquals(View.GONE, next.getVisibility());
        assertEquals(View.VISIBLE, previous.getVisibility());
    }
}
