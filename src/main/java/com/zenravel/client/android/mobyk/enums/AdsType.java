/*
 * Deprecated mapping between int ids and the positions CENTER, TOP and BOTTOM. getAdsType returns
 * UNKNOW (0) for any id outside 1 to 3.
 */
package com.zenravel.client.android.mobyk.enums;

@Deprecated
public enum AdsType {
    UNKNOW(0),
    CENTER(1),
    TOP(2),
    BOTTOM(3);

    private final int value;

    AdsType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static AdsType getAdsType(int iD) {
        for(AdsType adstype : AdsType.values()) {
            if(adstype.getValue() == iD) return adstype;
        }

        return AdsType.UNKNOW;
    }
}
