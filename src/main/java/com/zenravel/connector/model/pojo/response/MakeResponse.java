package com.zenravel.connector.model.pojo.response;

/**
 * Result of one connector call; start is the index of the first item requested.
 */
public abstract class MakeResponse {

    private int start;

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }
}
