package com.zenravel.client.android.mobyk.object.direction;

import com.google.android.gms.maps.model.LatLng;

/**
 * One step of a route: where it starts, its instruction, its own length in metres and the distance
 * covered from the start of the route, in whole kilometres.
 */
public class Segment {

    private LatLng point;
    private String instruction;
    private int length;
    private int distance;

    public LatLng getPoint() {
        return point;
    }

    public void setPoint(LatLng point) {
        this.point = point;
    }

    public String getInstruction() {
        return instruction;
    }

    public void setInstruction(String instruction) {
        this.instruction = instruction;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    /**
     * A new segment with the same values; the point object is shared, LatLng being immutable.
     */
    public Segment copy() {
        Segment copy = new Segment();
        copy.point = point;
        copy.instruction = instruction;
        copy.length = length;
        copy.distance = distance;
        return copy;
    }
}
