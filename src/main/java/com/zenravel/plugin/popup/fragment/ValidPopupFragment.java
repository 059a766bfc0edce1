/*
 * Yes/no variant of the popup. It draws only the body and wires views tagged VALIDATE and CANCEL
 * to broadcast EXECUTE or CANCEL and then close. When destroyed, it reports the outcome to an
 * optional listener. Only a validate click sets success, so a close by cancel, back press or
 * broadcast reports failure unless setIsSuccess was called.
 */
package com.zenravel.plugin.popup.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.zenravel.client.android.mobyk.view.module.BodyModuleView;
import com.zenravel.plugin.popup.PopupAppDelegate;

import java.util.List;
import java.util.Objects;

import zenravel.plugin_popup.R;

public class ValidPopupFragment extends PopupFragment {
    private PopupListener mListener;
    /**
     * Read in onDestroy; stays false unless a validate click or setIsSuccess changes it.
     */
    private boolean mIsSuccess = false;

    public boolean isIsSuccess() {
        return mIsSuccess;
    }

    public void setIsSuccess(boolean isSuccess) {
        mIsSuccess = isSuccess;
    }

    public PopupListener getmListener() {
        return mListener;
    }

    public void setmListener(PopupListener listener) {
        mListener = listener;
    }

    @Override
    public void onDestroy() {

        // The outcome reported is the flag's value at destroy time, after any click has run.
        if (mListener != null) {
            if (mIsSuccess)
                mListener.success();
            else
                mListener.failure();
        }

        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        FrameLayout fl = (FrameLayout) super.onCreateView(inflater, container, savedInstanceState);
        // A null view means the parent dismissed for lack of a body, so there are no views to
        // wire.
        if (fl == null) {
            return null;
        }

        RelativeLayout bodyContainer = fl.findViewById(R.id.container);

        // These tags are fixed, unlike the settings-named cancel tag the parent wires. If both
        // name the same view, this listener replaces the parent's.
        List<View> tag = (List) mBody.findViewWithTag(bodyContainer, "VALIDATE");
        if (tag.size() > 0)
            tag.get(0).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Set before dismiss so that the onDestroy that follows reports success.
                    mIsSuccess = true;
                    Intent intent = new Intent(PopupAppDelegate.POPUP_INTENT);
                    intent.putExtra("type", PopupAppDelegate.EventType.EXECUTE.name());
                    Objects.requireNonNull(getActivity()).sendBroadcast(intent);
                    dismiss();
                }
            });
        tag = (List) mBody.findViewWithTag(bodyContainer, "CANCEL");
        if (tag.size() > 0)
            tag.get(0).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(PopupAppDelegate.POPUP_INTENT);
                    intent.putExtra("type", PopupAppDelegate.EventType.CANCEL.name());
                    Objects.requireNonNull(getActivity()).sendBroadcast(intent);
                    dismiss();
                }
            });

        return fl;
    }

    /**
     * Passes no child, so this popup is drawn without a data list. Any fragment tagged "dialog" is
     * removed in the same transaction, and the back-stack id from show is returned.
     */
    public int showPopup(Context context, BodyModuleView correctAnswerBody) {

        FragmentManager fm = ((AppCompatActivity) context).getSupportFragmentManager();
        final FragmentTransaction ft = fm.beginTransaction();
        final Fragment prev = fm.findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        setBody(correctAnswerBody, null);
        setCancelable(true);
        return super.show(ft, "dialog");
    }

    public interface PopupListener {
        void success();

        void failure();
    }
}
