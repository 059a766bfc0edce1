package com.zenravel.client.android.mobyk.utils;

import android.content.Context;
import android.content.Intent;

/**
 * Broadcasts that show or hide the loader of the running MobyKActivity. The optional tag goes in
 * the "ACTION_LOADER" extra, so that a tagged show is ended only by the stop with the same tag.
 */
public class IntentUtils {

    public static final String START_LOADER = "com.zenravel.mobyk.intent.START_LOADER";
    public static final String STOP_LOADER = "com.zenravel.mobyk.intent.STOP_LOADER";
    public static final String EXTRA_ACTION_LOADER = "ACTION_LOADER";

    public static void sendShowLoaderIntent(Context context, String tag) {
        sendLoaderIntent(context, START_LOADER, tag);
    }

    public static void sendStopLoaderIntent(Context context, String tag) {
        sendLoaderIntent(context, STOP_LOADER, tag);
    }

    private static void sendLoaderIntent(Context context, String action, String tag) {
        Intent intent = new Intent(action);
        // The activity registers its receiver as not exported, so the broadcast stays in the app.
        intent.setPackage(context.getPackageName());
        if (tag != null) {
            intent.putExtra(EXTRA_ACTION_LOADER, tag);
        }
        context.sendBroadcast(intent);
    }
}
