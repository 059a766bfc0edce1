package com.zenravel.client.android.mobyk.object.history;

/**
 * One entry of a navigation history list held by {@link HistoryStack}: a view ({@link History})
 * or a reference to another history section ({@link HistorySection}).
 */
public interface IHistory {

    HistoryType getHistoryType();

    /**
     * Drops the cached state of the entry (views, loaded entities).
     */
    void clearCache();

    /**
     * Called by {@link HistoryStack#addItem(int, IHistory)} just before the entry is pushed.
     */
    void notifyAddToHistories();
}
