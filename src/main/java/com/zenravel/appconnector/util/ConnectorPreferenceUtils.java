/*
 * Stores the four values of an anonymous Drupal session as separate strings in private
 * SharedPreferences and rebuilds a DrupalSession from them on load. Each value gets its own key
 * built from the app id, the settings id and the field name, so sessions of different apps or
 * settings never overwrite each other.
 */
package com.zenravel.appconnector.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenravel.plugin.drupal.vo.DrupalSession;

/**
 * Keeps the anonymous Drupal session (the one opened with the app's own credentials) per app id
 * and settings id, in the "connectorPrefs" preferences file.
 */
public class ConnectorPreferenceUtils {

    private static final String PREFS_NAME = "connectorPrefs";

    private static final String SESSION_ID = "sessid";
    private static final String SESSION_NAME = "session_name";
    private static final String TOKEN = "token";
    private static final String USER_UID = "uid";

    private ConnectorPreferenceUtils() {
    }

    private static String key(int appId, int settingsId, String name) {
        // For app 12, settings 3 and the token field this gives anonymous_drupal_12_3_token.
        return "anonymous_drupal_" + appId + "_" + settingsId + "_" + name;
    }

    /**
     * A null session removes the saved one.
     */
    public static void saveAnonymousDrupalSession(Context context, int appId, int settingsId, DrupalSession session) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        if (session != null) {
            // SharedPreferences treats a null string as a removal, so a null field is deleted
            // rather than stored. A session saved with a null session id therefore cannot be
            // loaded back.
            editor.putString(key(appId, settingsId, SESSION_ID), session.getSessionId());
            editor.putString(key(appId, settingsId, SESSION_NAME), session.getSessionName());
            editor.putString(key(appId, settingsId, TOKEN), session.getToken());
            editor.putString(key(appId, settingsId, USER_UID), session.getUserUid());
        } else {
            editor.remove(key(appId, settingsId, SESSION_ID));
            editor.remove(key(appId, settingsId, SESSION_NAME));
            editor.remove(key(appId, settingsId, TOKEN));
            editor.remove(key(appId, settingsId, USER_UID));
        }
        // apply commits to memory at once and writes to disk in the background, so a load that
        // follows already sees the change.
        editor.apply();
    }

    /**
     * Null when no session with a session id is saved.
     */
    public static DrupalSession loadAnonymousDrupalSession(Context context, int appId, int settingsId) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String sessionId = prefs.getString(key(appId, settingsId, SESSION_ID), null);
        if (sessionId == null) {
            return null;
        }
        DrupalSession session = new DrupalSession();
        session.setSessionId(sessionId);
        session.setSessionName(prefs.getString(key(appId, settingsId, SESSION_NAME), null));
        session.setToken(prefs.getString(key(appId, settingsId, TOKEN), null));
        session.setUserUid(prefs.getString(key(appId, settingsId, USER_UID), null));
        return session;
    }
}
