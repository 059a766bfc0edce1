package com.zenravel.client.android.mobyk.utils;

import java.util.Map;

public class MapUtils {

    /**
     * First key (in the map's iteration order) whose value equals the given one; null when none.
     */
    public static <K, V> K getKeyByValue(Map<K, V> map, V value) {
        for (Map.Entry<K, V> entry : map.entrySet()) {
            if (value == null ? entry.getValue() == null : value.equals(entry.getValue())) {
                return entry.getKey();
            }
        }
        return null;
    }
}
