/*
 * Holds one route as plain mutable fields filled through setters. The points and segments lists
 * are created with the object, so they are never null and start empty. The class itself only
 * appends to them, which means repeated calls add more entries rather than replace earlier ones.
 * Their getters return the same live lists, so anything a caller changes in them changes the
 * route. The two bound corners are stored by a single setter.
 */
package com.zenravel.client.android.mobyk.object.direction;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * A route read from the directions service: its texts, its bounds, the points of its drawn line
 * and its steps.
 */
public class Route {

    private String name;
    private String startAddressText;
    private String endAddressText;
    private String copyright;
    private String durationText;
    private String distanceText;
    private String warning;
    /**
     * Length in metres.
     */
    private int length;
    /**
     * The two bound corners stay null until setLatLgnBounds is called. They are always written
     * together, so one is never updated without the other.
     */
    private LatLng northeast;
    private LatLng southwest;
    private final List<LatLng> points = new ArrayList<>();
    private final List<Segment> segments = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStartAddressText() {
        return startAddressText;
    }

    public void setStartAddressText(String startAddressText) {
        this.startAddressText = startAddressText;
    }

    public String getEndAddressText() {
        return endAddressText;
    }

    public void setEndAddressText(String endAddressText) {
        this.endAddressText = endAddressText;
    }

    public String getCopyright() {
        return copyright;
    }

    public void setCopyright(String copyright) {
        this.copyright = copyright;
    }

    public String getDurationText() {
        return durationText;
    }

    public void setDurationText(String durationText) {
        this.durationText = durationText;
    }

    public String getDistanceText() {
        return distanceText;
    }

    public void setDistanceText(String distanceText) {
        this.distanceText = distanceText;
    }

    public String getWarning() {
        return warning;
    }

    public void setWarning(String warning) {
        this.warning = warning;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public void setLatLgnBounds(LatLng northeast, LatLng southwest) {
        this.northeast = northeast;
        this.southwest = southwest;
    }

    public LatLng getNortheast() {
        return northeast;
    }

    public LatLng getSouthwest() {
        return southwest;
    }

    /**
     * Appends the points, in order, to the line of the route.
     */
    public void addPoints(List<LatLng> points) {
        // Adds after any points already held, so passing the same list twice stores every point
        // twice. A null list throws NullPointerException.
        this.points.addAll(points);
    }

    public List<LatLng> getPoints() {
        // Returns the list itself, not a copy, so callers share the route's data.
        return points;
    }

    public void addSegment(Segment segment) {
        segments.add(segment);
    }

    public List<Segment> getSegments() {
        // Returns the list itself in the order the segments were added, so changes made to it
        // change the route.
        return segments;
    }
}
