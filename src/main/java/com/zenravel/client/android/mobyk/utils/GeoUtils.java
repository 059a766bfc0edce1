package com.zenravel.client.android.mobyk.utils;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;

import java.util.Locale;

/**
 * Positions written as "latitude,longitude" text, e.g. "48.8566,2.3522".
 */
public class GeoUtils {

    public static final String FORMAT_DISTANCE = "distance";
    public static final String FORMAT_DISTANCE_MILES = "distance_miles";

    private static final double METERS_PER_MILE = 1609.344;

    /**
     * Null for a null text or one that is not two comma-separated numbers.
     */
    public static LatLng getLatLng(String position) {
        if (position == null) {
            return null;
        }
        String[] parts = position.split(",");
        if (parts.length != 2) {
            return null;
        }
        try {
            return new LatLng(Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Distance in meters; -1 when a position is missing.
     */
    public static float distanceBetween(LatLng from, LatLng to) {
        if (from == null || to == null) {
            return -1;
        }
        float[] results = new float[1];
        Location.distanceBetween(from.latitude, from.longitude, to.latitude, to.longitude, results);
        return results[0];
    }

    /**
     * Distance from a location to the position, as text: "350 m" / "1.2 km" for "distance",
     * "0.8 mi" for "distance_miles". Empty when the position cannot be read or no location is
     * known; the position text itself for another format.
     */
    public static String formatLocation(String position, String format, Location location) {
        LatLng latLng = getLatLng(position);
        if (latLng == null || location == null) {
            return "";
        }
        float meters = distanceBetween(new LatLng(location.getLatitude(), location.getLongitude()), latLng);
        if (FORMAT_DISTANCE.equals(format)) {
            if (meters < 1000) {
                return String.format(Locale.getDefault(), "%d m", Math.round(meters));
            }
            return String.format(Locale.getDefault(), "%.1f km", meters / 1000);
        } else if (FORMAT_DISTANCE_MILES.equals(format)) {
            return String.format(Locale.getDefault(), "%.1f mi", meters / METERS_PER_MILE);
        }
        return position;
    }
}
