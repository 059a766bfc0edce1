/*
 * Opens the contact tab (footer index 3) and checks the week's opening hours, a hidden view, the
 * booking text and a map with one marker at the restaurant's latitude. Next it taps the pickup
 * info to get a toast mentioning "20 minutes". It then goes home from the contact page and back
 * through the home hours button, checking which footer item is selected each time. mapView is
 * shared with OrderingPickupTest.
 */
package com.zenravel.delmazza;

import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class OrderingContactTest {

    @Before
    public void startServer() throws Exception {
        StubServer.start();
    }

    @After
    public void stopServer() throws Exception {
        StubServer.stop();
    }

    @Test
    public void contactShowsHoursAndMapThenToastGoHomeAndReturnToContact() {
        MainActivity activity = AppRunner.start();
        AppRunner.tapTab(activity, 3);
        // KEY_6 is the seventh day row; once it exists, KEY_0 to VALUE_6 can all be read.
        AppRunner.runUntil(() -> activity.getBodyModule().findViewWithTag("KEY_6") != null, 10000);
        View body = activity.getBodyModule();
        assertEquals("Lundi", ((TextView) body.findViewWithTag("KEY_0")).getText().toString());
        assertEquals("11:30-14:30", ((TextView) body.findViewWithTag("VALUE_0")).getText().toString());
        assertEquals("Fermé", ((TextView) body.findViewWithTag("VALUE_6")).getText().toString());
        assertEquals(View.GONE, body.findViewWithTag("449AD52E-0E84-12B3-2350-87F4948F2B58").getVisibility());
        assertTrue(AppRunner.texts(body).contains("Book a table"));
        // A one-element array lets the lambda hand the map out; the asserts right after
        // getMapAsync rely on the callback having already run.
        GoogleMap[] map = new GoogleMap[1];
        AppRunner.runUntil(() -> mapView(body) != null, 5000);
        mapView(body).getMapAsync(m -> map[0] = m);
        assertEquals(1, map[0].getMarkers().size());
        assertEquals(43.2951, map[0].getMarkers().get(0).getPosition().latitude, 1e-6);

        body.findViewWithTag("contact_pickup_info").performClick();
        // ShadowToast records the latest toast, so polling for non-null detects it was shown.
        AppRunner.runUntil(() -> ShadowToast.getTextOfLatestToast() != null, 5000);
        assertTrue(ShadowToast.getTextOfLatestToast().toString().contains("20 minutes"));

        AppRunner.tap(activity, body.findViewWithTag("contact_home"));
        assertEquals("home", activity.getBodyModuleId());
        // The footer item with id 1 is checked after going home, as id 3 is after returning to
        // contact.
        assertTrue(activity.getFooterModule().findViewById(1).isSelected());

        AppRunner.tap(activity, activity.getBodyModule().findViewWithTag("home_hours_button"));
        AppRunner.runUntil(() -> "contact".equals(activity.getBodyModuleId()), 5000);
        assertTrue(activity.getFooterModule().findViewById(3).isSelected());
    }

    /**
     * Depth-first search of the view tree; returns the first MapView in child order, or null when
     * the tree has none.
     */
    static MapView mapView(View view) {
        if (view instanceof MapView) {
            return (MapView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                MapView found = mapView(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
