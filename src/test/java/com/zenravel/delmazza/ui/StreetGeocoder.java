/*
 * Replaces Geocoder under Robolectric with a fixed table of three streets. The forward lookup
 * returns up to maxResults streets whose address contains the query, ignoring case. The reverse
 * lookup returns the single street nearest the point.
 */
package com.zenravel.delmazza.ui;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The device's geocoding service for the tests (Robolectric has none): a few streets of Naples,
 * found by a part of their address or as the nearest one to a point.
 */
@Implements(Geocoder.class)
public class StreetGeocoder {

    private static final Object[][] STREETS = {
            {"Via Toledo 256, Napoli", 40.8430, 14.2486},
            {"Via dei Tribunali 32, Napoli", 40.8509, 14.2586},
            {"Via Caracciolo 10, Napoli", 40.8322, 14.2336},
    };

    @Implementation
    protected List<Address> getFromLocationName(String name, int maxResults) {
        List<Address> found = new ArrayList<>();
        for (Object[] street : STREETS) {
            // With Locale.ROOT, lowercasing does not depend on the device locale. An empty name
            // matches every street, and a maxResults of 0 gives an empty list.
            if (found.size() < maxResults && ((String) street[0]).toLowerCase(Locale.ROOT).contains(name.toLowerCase(Locale.ROOT))) {
                found.add(address(street));
            }
        }
        return found;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        // The search starts from the first street, so a tie keeps the earlier one. The list always
        // holds exactly one address, and maxResults is not used.
        Object[] nearest = STREETS[0];
        for (Object[] street : STREETS) {
            if (distance(street, latitude, longitude) < distance(nearest, latitude, longitude)) {
                nearest = street;
            }
        }
        List<Address> found = new ArrayList<>();
        found.add(address(nearest));
        return found;
    }

    private static double distance(Object[] street, double latitude, double longitude) {
        // Distance is measured in degrees, not metres. From 40.84, 14.25, Via Toledo is about
        // 0.0033 away and Via dei Tribunali about 0.0139, so Toledo wins.
        return Math.hypot((double) street[1] - latitude, (double) street[2] - longitude);
    }

    private static Address address(Object[] street) {
        Address address = new Address(Locale.ITALY);
        address.setAddressLine(0, (String) street[0]);
        address.setLatitude((double) street[1]);
        address.setLongitude((double) street[2]);
        return address;
    }
}
