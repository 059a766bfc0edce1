package com.zenravel.appconnector.settings.protocol;

import android.content.Context;
import android.util.Log;

import com.zenravel.appconnector.settings.protocol.impl.AndroidRestConnector;

/**
 * Builds the REST connector of a call. An app can name its own AndroidRestConnector subclass
 * (with a public constructor taking a Context) through setClassName; if it cannot be built, the
 * standard connector is used.
 */
public class RestConnectorFactory {

    private static final String TAG = "RestConnectorFactory";

    private static String className;

    private RestConnectorFactory() {
    }

    public static void setClassName(String name) {
        className = name;
    }

    public static AndroidRestConnector getInstance(Context context) {
        if (className != null) {
            try {
                return (AndroidRestConnector) Class.forName(className).getConstructor(Context.class).newInstance(context);
            } catch (Exception e) {
                Log.e(TAG, "[getInstance] Failed to build custom rest connector " + className, e);
            }
        }
        return new AndroidRestConnector(context);
    }
}
