package com.zenravel.client.android.mobyk.utils;

import android.view.View;
import android.widget.ListView;

public class ListViewUtils {

    /**
     * The row view at an adapter position: the on-screen child when the row is visible, else a
     * view freshly built by the adapter.
     */
    public static View getViewByPosition(int position, ListView listView) {
        int firstPosition = listView.getFirstVisiblePosition();
        int lastPosition = firstPosition + listView.getChildCount() - 1;
        if (position < firstPosition || position > lastPosition) {
            return listView.getAdapter().getView(position, null, listView);
        }
        return listView.getChildAt(position - firstPosition);
    }
}
