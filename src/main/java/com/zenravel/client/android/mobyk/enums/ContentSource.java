/*
 * Maps int ids to content source kinds, and `is` compares a raw int with a constant's id without
 * any lookup.
 */
package com.zenravel.client.android.mobyk.enums;

public enum ContentSource {
    UNKNOW(-1),
    STATIC(0),
    DYNAMIC(1),
    ELEMENT(2),
    USER(3),
    ARGUMENT(4),
    CONTEXT(5),
    APPLICATION(6),
    RESULT_ACTION(7);

    private final int value;

    ContentSource(int i) {
        this.value = i;
    }

    public int getValue() {
        return value;
    }

    /**
     * An id of -1 resolves to UNKNOW, but an id with no constant, such as 42, falls back to
     * STATIC.
     */
    public static ContentSource getSource(int id) {
        for(ContentSource src : ContentSource.values()) {
            if(src.getValue() == id) return src;
        }
        return STATIC;
    }

    public boolean is(int source){
        return this.value == source;
    }
}
