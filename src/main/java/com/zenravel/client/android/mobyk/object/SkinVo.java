package com.zenravel.client.android.mobyk.object;

/**
 * A skin (background image) known by its uid; MediaUtils derives its cache key from the uid.
 */
public class SkinVo {

    private final int uid;

    public SkinVo(int uid) {
        this.uid = uid;
    }

    public int getUid() {
        return uid;
    }
}
