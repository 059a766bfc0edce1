/*
 * Robolectric tests of the map module and of the address picker, with StreetGeocoder installed as
 * a shadow for the class. The first test reaches the map through the fragment tagged "Map", drives
 * marker and map clicks, and checks which restaurant cell the module shows. The second opens the
 * picker from the club form and runs it as its own activity. It then hands the picker's result
 * back to the form activity by hand and submits the form.
 */
package com.zenravel.delmazza.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.zenravel.core.ui.accessory.LocalisationAccessoryActivity;
import com.zenravel.core.ui.view.module.MapModuleView;
import com.zenravel.delmazza.AppRunner;
import com.zenravel.delmazza.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = StreetGeocoder.class)
public class MapModuleTest {

    @Test
    public void restaurantsAreMarkersAndAMarkerTapShowsItsCell() {
        MainActivity activity = Ui.open("home_discover_button", "discover_find_us");
        MapModuleView page = (MapModuleView) activity.getBodyModule();
        // A one-item array lets the lambda store the map; map[0] is read right after getMapAsync,
        // so the test needs the callback to run within that call.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentByTag("Map")).getMapAsync(m -> map[0] = m);
        List<Marker> markers = map[0].getMarkers();
        assertEquals(3, markers.size());
        // Markers follow the order of the restaurants: index 1 is the Via Chiaia one, at longitude
        // 14.2441.
        assertEquals(14.2441, markers.get(1).getPosition().longitude, 1e-9);

        // The first restaurant is shown at once, without the previous sign.
        View cell = page.getElementContainer();
        assertNotNull(Ui.text(cell, "Del Mazza Centro"));
        assertEquals(View.GONE, cell.findViewWithTag("place_previous").getVisibility());

        map[0].clickMarker(markers.get(1));
        assertNotNull(Ui.text(page.getElementContainer(), "Via Chiaia 140, Napoli"));
        // A click at 40.9, 14.3 hits no marker, so the cell goes away and getElementContainer
        // returns null.
        map[0].clickMap(new LatLng(40.9, 14.3));
        assertNull("a tap beside the markers hides the cell", page.getElementContainer());

        map[0].clickMarker(markers.get(2));
        View last = page.getElementContainer();
        assertNotNull(Ui.text(last, "Del Mazza Vomero"));
        // The third marker is the last restaurant, so next is gone and previous is shown.
        assertEquals(View.GONE, last.findViewWithTag("place_next").getVisibility());
        assertEquals(View.VISIBLE, last.findViewWithTag("place_previous").getVisibility());

        // A tap on the cell books that restaurant for a group.
        AppRunner.tap(activity, last);
        assertEquals("group_booking", activity.getBodyModuleId());
        assertNotNull(Ui.text(activity.getBodyModule(), "Del Mazza Vomero"));
    }

    @Test
    public void theAddressPickerBringsThePlaceBackToTheClubForm() {
        MainActivity activity = Ui.open("home_discover_button", "discover_club");
        View address = activity.getBodyModule().findViewWithTag("club_address");
        address.performClick();
        // The click starts the picker for a result. The intent is kept so that the same one starts
        // the picker and matches the result handed back.
        Intent opened = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(LocalisationAccessoryActivity.class.getName(), opened.getComponent().getClassName());

        // The picker: search an address, then choose it.
        LocalisationAccessoryActivity picker = Robolectric.buildActivity(LocalisationAccessoryActivity.class, opened).setup().get();
        EditText search = Ui.find(picker.getWindow().getDecorView(), EditText.class);
        search.setText("toledo");
        // Enter in the search field runs the search, which gives one marker for the address.
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals(1, picker.getMap().getMarkers().size());
        // Clicking the picker's button confirms the place and sets RESULT_OK.
        Ui.find(picker.getWindow().getDecorView(), Button.class).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());

        // The picker ran apart from the form activity, so its result intent is delivered by hand
        // through receiveResult.
        shadowOf(activity).receiveResult(opened, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertNotNull(Ui.text(address, "Via Toledo 256, Napoli"));

        // The form goes on with the place chosen.
        Ui.type(activity.getBodyModule().findViewWithTag("club_name"), "Anna Russo");
        Ui.type(activity.getBodyModule().findViewWithTag("club_password"), "margherita");
        AppRunner.tap(activity, activity.getBodyModule().findViewWithTag("club_join"));
        // The saved point shows the picked place as latitude,longitude, here 40.843,14.2486.
        assertNotNull(Ui.text(activity.getBodyModule(), "Delivery point saved: 40.843,14.2486"));
    }
}
