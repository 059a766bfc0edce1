package com.zenravel.client.android.mobyk.object.history;

/**
 * Kind of a history entry: a view ({@link History}) or a section reference ({@link HistorySection}).
 */
public enum HistoryType {
    VIEW,
    SECTION
}
