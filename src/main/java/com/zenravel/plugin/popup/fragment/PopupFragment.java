/*
 * Shows a full-screen dialog that draws a body module view and adjusts it through three
 * settings-named tags. A list tag is replaced by a list of data rows sized to fit. A background
 * tag grows by the same height change. A cancel tag broadcasts CANCEL and closes. The broadcast
 * receiver is registered in onCreate and removed in onDestroy, so the dialog reacts to popup
 * intents for its whole life.
 */
package com.zenravel.plugin.popup.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.zenravel.client.android.mobyk.exception.SettingsException;
import com.zenravel.client.android.mobyk.object.entity.IEntity;
import com.zenravel.client.android.mobyk.object.modules.ListModuleVo;
import com.zenravel.client.android.mobyk.utils.SizeUtils;
import com.zenravel.client.android.mobyk.view.module.BodyModuleView;
import com.zenravel.plugin.popup.PopupAppDelegate;
import com.zenravel.plugin.popup.adapter.PopupAdapter;

import java.util.List;
import java.util.Objects;

import zenravel.plugin_popup.R;

/**
 * Dialog that draws mBody, can insert a list of mData rows drawn by mChild, and closes on any
 * popup broadcast. setBody and setData must run before the view is created; a popup recreated
 * without them closes.
 */
public class PopupFragment extends DialogFragment {

    /**
     * Matches every intent with the popup action, whatever its type extra, so a row click, a
     * cancel or another popup's event all close this dialog.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            //noinspection ConstantConditions
            if (!isDetached())
                PopupFragment.this.dismiss();

        }
    };
    protected BodyModuleView mBody;
    protected BodyModuleView mChild;
    private List<? extends IEntity> mData;
    private String mIdentifier;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogTheme);
        IntentFilter filter = new IntentFilter(PopupAppDelegate.POPUP_INTENT);
        // From API 33 a receiver must declare whether other apps may reach it. Below that, senders
        // are instead required to hold a permission named from the package name plus a fixed
        // suffix.
        if (Build.VERSION.SDK_INT >= 33)
            Objects.requireNonNull(getContext()).registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        else
            Objects.requireNonNull(getContext()).registerReceiver(receiver, filter, getContext().getPackageName() + PopupAppDelegate.RECEIVER_PERMISSION_SUFFIX, null);
    }

    @Override
    public void onDestroy() {

        // Pairs with the registration in onCreate so the receiver does not outlive the fragment.
        Objects.requireNonNull(getContext()).unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // A popup recreated by the system (rotation, process restore) has lost its body: it closes.
        if (mBody == null) {
            dismiss();
            return null;
        }

        FrameLayout fl = (FrameLayout) inflater.inflate(R.layout.fragment_dialog, container, false);

        RelativeLayout bodyContainer = fl.findViewById(R.id.container);

        mBody.drawElementsInGroupView(bodyContainer);

        // Height the list needs beyond its placeholder; stays 0 when no list tag is found, leaving
        // the background unchanged.
        int addHeight = 0;
        try {
            // The placeholder's own layout params are handed to the list, so the list takes the
            // placeholder's position rules in the relative layout.
            List<View> tag = (List) mBody.findViewWithTag(bodyContainer, mBody.getMobyContext().getSettingsAccessor().getCustomSettingsString("mbv_popup", "tagListPopup"));
            if (tag.size() > 0) {
                View view = tag.get(0);

                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();

                addHeight = configureList(bodyContainer, layoutParams);
            }

            tag = (List) mBody.findViewWithTag(bodyContainer, mBody.getMobyContext().getSettingsAccessor().getCustomSettingsString("mbv_popup", "tagBgPopup"));
            if (tag.size() > 0) {
                View view = tag.get(0);

                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
                // A 300 px background with a list 200 px taller than its placeholder becomes 500
                // px. A list shorter than the placeholder gives a negative add and shrinks the
                // background.
                layoutParams.height = layoutParams.height + addHeight;
                view.setLayoutParams(layoutParams);
            }

            tag = (List) mBody.findViewWithTag(bodyContainer, mBody.getMobyContext().getSettingsAccessor().getCustomSettingsString("mbv_popup", "tagCancelButton"));
            if (tag.size() > 0)
                tag.get(0).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(PopupAppDelegate.POPUP_INTENT);
                        intent.putExtra("type", PopupAppDelegate.EventType.CANCEL.name());
                        // This broadcast also reaches the fragment's own receiver. Calling dismiss
                        // here closes the dialog without waiting for that delivery.
                        Objects.requireNonNull(getActivity()).sendBroadcast(intent);
                        dismiss();
                    }
                });
        } catch (SettingsException e) {
            e.printStackTrace();
        }

        final int screenWidth = SizeUtils.getScreenWidth(getContext());
        final int screenHeight = SizeUtils.getScreenHeight(getContext());

        // Both the dialog window and the root frame take the full screen size, so the body is laid
        // out over the whole screen.
        Objects.requireNonNull(getDialog().getWindow()).setLayout(screenWidth, screenHeight);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(screenWidth, screenHeight);
        fl.setLayoutParams(layoutParams);

        return fl;
    }

    /**
     * Builds a vertical list whose height is the row count times the height SizeUtils gives for
     * the child module's cell height, and returns how much taller than the placeholder it is. With
     * 4 rows at 50 px and a 120 px placeholder, the list is 200 px and 80 is returned.
     */
    private int configureList(RelativeLayout container, RelativeLayout.LayoutParams layoutParams) {
        RecyclerView rv = new RecyclerView(Objects.requireNonNull(getContext()));
        rv.setLayoutManager(new LinearLayoutManager(getContext()));

        int height = mData.size() * SizeUtils.getOptimalHeight(getContext(), ((ListModuleVo) mChild.getModule()).getCellHeight());

        int addHeight = height - layoutParams.height;

        // This is the same params object the placeholder view holds, so the placeholder's height
        // changes too.
        layoutParams.height = height;
        rv.setLayoutParams(layoutParams);

        rv.setAdapter(new PopupAdapter(mChild, mData, mIdentifier));
        container.addView(rv, layoutParams);
        return addHeight;
    }

    /**
     * The first view is the one drawn in the dialog. The second draws each list row and is only
     * used when a list tag is found.
     */
    public void setBody(BodyModuleView correctAnswerBody, BodyModuleView child) {
        mBody = correctAnswerBody;
        mChild = child;
    }

    /**
     * The identifier becomes the prefix of each row click's event name.
     */
    public void setData(List<? extends IEntity> data, String identifier) {
        mData = data;
        mIdentifier = identifier;
    }
}
