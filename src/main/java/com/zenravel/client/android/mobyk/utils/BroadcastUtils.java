package com.zenravel.client.android.mobyk.utils;

import android.content.Context;
import android.content.Intent;

import com.zenravel.client.android.mobyk.broadcast.MobyKBroadcastReceiver;
import com.zenravel.client.android.mobyk.enums.AppCommand;

/**
 * Sends application commands as broadcasts inside the application.
 */
public class BroadcastUtils {

    /**
     * Extra holding the string of a command broadcast.
     */
    public static final String EXTRA_STRING = "EXTRA_STRING";

    /**
     * Broadcasts the command with the string as EXTRA_STRING. The action is the per-process key of
     * MobyKBroadcastReceiver followed by the command name, the action that receiver listens to.
     */
    public static void doBroadcastString(Context context, AppCommand command, String value) {
        Intent intent = new Intent(MobyKBroadcastReceiver.generateUniqueKey() + command.name());
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_STRING, value);
        context.sendBroadcast(intent);
    }
}
