package com.zenravel.client.android.mobyk.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenravel.client.android.mobyk.enums.AppCommand;
import com.zenravel.client.android.mobyk.utils.BroadcastUtils;

import java.util.UUID;

/**
 * Relays application broadcasts to a listener. Actions start with a key drawn once per process,
 * so broadcasts from other apps cannot match them.
 */
public class MobyKBroadcastReceiver extends BroadcastReceiver {

    private static final String UNIQUE_KEY = UUID.randomUUID().toString() + ".";

    /**
     * Shows a message to the user. Sent by BroadcastUtils.doBroadcastString with
     * AppCommand.SEND_MESSAGE; the text is in the BroadcastUtils.EXTRA_STRING extra.
     */
    public static final String SEND_MESSAGE = generateUniqueKey() + AppCommand.SEND_MESSAGE.name();

    private MobyKBroadcastReceiverListener mListener;

    public MobyKBroadcastReceiver(MobyKBroadcastReceiverListener listener) {
        this.mListener = listener;
    }

    public static String generateUniqueKey() {
        return UNIQUE_KEY;
    }

    public void setListener(MobyKBroadcastReceiverListener listener) {
        this.mListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (mListener != null && SEND_MESSAGE.equals(intent.getAction())) {
            mListener.receiveSendMessage(intent.getStringExtra(BroadcastUtils.EXTRA_STRING));
        }
    }
}
