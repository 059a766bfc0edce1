/*
 * Home module built on DelmazzaSliderController that asks the root activity to refresh each time
 * it is attached to the window again after its first attach. mHomeIsRead records that the first
 * attach has happened. mAutoRefresh is set when a refresh is requested and cleared once
 * bodyIsReady runs.
 */
package com.zenravel.delmazza.module;

import android.view.View;
import android.view.ViewGroup;

import com.zenravel.client.android.mobyk.activity.IMobyActivity;
import com.zenravel.client.android.mobyk.activity.RootControllerActivity;
import com.zenravel.client.android.mobyk.object.modules.BlankPageModuleVo;
import com.zenravel.delmazza.DelmazzaSliderController;

public class HomeModuleView extends DelmazzaSliderController {
    private boolean mHomeIsRead = false;
    private boolean mAutoRefresh = false;

    public HomeModuleView(IMobyActivity activity, BlankPageModuleVo moduleVo) {
        super(activity, moduleVo);
    }

    @Override
    protected void attachViewToParent(View child, int index, ViewGroup.LayoutParams params) {
        super.attachViewToParent(child, index, params);

    }

    @Override
    protected void onAttachedToWindow() {
        // The first attach only sets mHomeIsRead. Every later attach sets mAutoRefresh and calls
        // refresh, which needs the root activity to be a RootControllerActivity or the cast throws
        // ClassCastException.
        super.onAttachedToWindow();
        if(!mHomeIsRead) {
            mHomeIsRead = true;
        }
        else {
            mAutoRefresh = true;
            ((RootControllerActivity) this.getRootActivity()).refresh();
        }
    }

    @Override
    public void bodyIsReady() {
        super.bodyIsReady();
        if(mAutoRefresh) {
            mAutoRefresh = false;
        }
    }
}
