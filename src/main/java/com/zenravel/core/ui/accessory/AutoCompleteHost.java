/*
 * Keeps one suggestion list and moves it between search boxes. register must be called before
 * broadcasts can arrive, and unregister, which also removes the list, must be paired with it.
 * onReceive chooses between show and hide from the text and the focused view. show places the list
 * inside root_container just under the focused box, and loadListWithString then refreshes its
 * content.
 */
package com.zenravel.core.ui.accessory;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.zenravel.client.android.mobyk.utils.SizeUtils;
import com.zenravel.core.ui.accessory.view.AutoCompleteListView;

/**
 * Shows the suggestions of the search boxes with autocomplete. A search box broadcasts each change of
 * its text (AutoCompleteListView.CHANGE_STRING with its field id); the list is laid over the screen,
 * under the focused search box, and filled by the platform's autocomplete. An empty text (focus
 * lost, or a suggestion chosen) removes it.
 */
public class AutoCompleteHost extends BroadcastReceiver {

    /**
     * Converted by SizeUtils.getOptimalHeight each time the list is placed, rather than used as a
     * raw pixel height.
     */
    private static final int LIST_HEIGHT = 200;

    private final Activity mActivity;
    private AutoCompleteListView mList;

    public AutoCompleteHost(Activity activity) {
        mActivity = activity;
    }

    public void register() {
        IntentFilter filter = new IntentFilter(AutoCompleteListView.CHANGE_STRING);
        // The export flag exists from API 33; NOT_EXPORTED keeps broadcasts from other apps out.
        if (Build.VERSION.SDK_INT >= 33) {
            mActivity.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mActivity.registerReceiver(this, filter);
        }
    }

    public void unregister() {
        mActivity.unregisterReceiver(this);
        hide();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String text = intent.getStringExtra(AutoCompleteListView.STRING_CHANGE_EXTRA);
        // The focused view is taken as the box that sent the text. If nothing has focus there is
        // nowhere to anchor the list, so it is hidden.
        View searchBox = mActivity.getWindow().getDecorView().findFocus();
        if (text == null || text.isEmpty() || searchBox == null) {
            hide();
            return;
        }
        show(searchBox);
        // show has just run, so mList is set here. A broadcast without a field id uses 0.
        mList.loadListWithString(intent.getIntExtra(AutoCompleteListView.FIELD_ID_EXTRA, 0), text);
    }

    private void show(View searchBox) {
        ViewGroup container = mActivity.findViewById(com.zenravel.mobyk.R.id.root_container);
        int[] box = new int[2];
        int[] origin = new int[2];
        searchBox.getLocationInWindow(box);
        container.getLocationInWindow(origin);
        if (mList == null) {
            mList = new AutoCompleteListView(mActivity);
            mList.setBackgroundColor(Color.WHITE);
            mList.setElevation(8);
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(searchBox.getWidth(),
                SizeUtils.getOptimalHeight(mActivity, LIST_HEIGHT));
        // Both locations are window coordinates, so subtracting the container's origin gives
        // margins inside root_container. For example, a box at (40, 300) with height 60 in a
        // container at (0, 100) gives leftMargin 40 and topMargin 300 - 100 + 60 = 260.
        params.leftMargin = box[0] - origin[0];
        params.topMargin = box[1] - origin[1] + searchBox.getHeight();
        // The list is created once and reused. It is added only when detached; otherwise it is
        // just moved and resized for the new box.
        if (mList.getParent() == null) {
            container.addView(mList, params);
        } else {
            mList.setLayoutParams(params);
        }
    }

    private void hide() {
        if (mList != null) {
            mList.clear();
            if (mList.getParent() != null) {
                ((ViewGroup) mList.getParent()).removeView(mList);
            }
        }
    }
}
