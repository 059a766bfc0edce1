package com.zenravel.client.android.mobyk.utils;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers for the directions service answers.
 */
public class DirectionUtil {

    /**
     * Decodes an encoded polyline (the "points" of a step): each coordinate is a delta from the
     * previous one, in 1e-5 degrees, written as 5-bit chunks offset by 63, lowest chunk first, with
     * 0x20 marking that another chunk follows and the lowest bit carrying the sign.
     */
    public static List<LatLng> decodePolyLine(String encoded) {
        List<LatLng> points = new ArrayList<>();
        int index = 0;
        int lat = 0;
        int lng = 0;
        while (index < encoded.length()) {
            int[] result = decodeValue(encoded, index);
            lat += result[0];
            result = decodeValue(encoded, result[1]);
            lng += result[0];
            index = result[1];
            points.add(new LatLng(lat / 1E5, lng / 1E5));
        }
        return points;
    }

    /**
     * Returns the value read at index and the index following it.
     */
    private static int[] decodeValue(String encoded, int index) {
        int shift = 0;
        int result = 0;
        int b;
        do {
            b = encoded.charAt(index++) - 63;
            result |= (b & 0x1f) << shift;
            shift += 5;
        } while (b >= 0x20);
        int value = ((result & 1) != 0) ? ~(result >> 1) : (result >> 1);
        return new int[]{value, index};
    }
}
