/*
 * Keeps per-user values across launches by handing every read, write and removal to
 * PreferenceHelper's custom string, boolean and int preferences under fixed keys. Values that are
 * not plain strings are turned into text or numbers first: the profile as its JSON string, Drupal
 * sessions through Gson, and the server as its ServerType int. Values that belong together, such
 * as the login and password or the token and its updated flag, are written and removed in the same
 * call. Readers decode the stored value the same way it was written.
 */
package com.zenravel.client.android.mobyk.utils;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.zenravel.client.android.mobyk.enums.ServerType;
import com.zenravel.client.android.mobyk.object.auth.MurUserVo;
import com.zenravel.commons.utils.PreferenceHelper;
import com.zenravel.plugin.drupal.vo.DrupalSession;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * User data kept between launches, in the obscured "prefUser" store of PreferenceHelper: the user
 * session and profile, the saved account, the push token, the chosen server and the Drupal
 * session of each endpoint.
 */
public class PreferenceUtils {

    private static final String TAG = "PreferenceUtils";

    /**
     * These key strings are what is stored on the device, so renaming one leaves values saved
     * under the old key unreachable after an update.
     */
    private static final String USER_SESSION = "mobyk.userSession";
    private static final String USER_PROFILE = "mobyk.userProfile";
    private static final String USER_ACCOUNT_LOGIN = "mobyk.userAccountLogin";
    private static final String USER_ACCOUNT_PASSWORD = "mobyk.userAccountPassword";
    private static final String PUSH_TOKEN = "mobyk.pushToken";
    private static final String PUSH_TOKEN_UPDATED = "mobyk.pushTokenUpdated";
    private static final String SERVER_ID = "mobyk.serverId";
    /**
     * Only a prefix: the endpoint URL is appended, so each endpoint has its own entry, e.g.
     * "mobyk.drupalSession." followed by the endpoint.
     */
    private static final String DRUPAL_SESSION = "mobyk.drupalSession.";

    //----------------------------------------------------------------------------------------------
    //   USER SESSION AND PROFILE
    //----------------------------------------------------------------------------------------------

    public static void saveUserSession(Context context, String ssid) {
        PreferenceHelper.saveCustomStringPreference(context, USER_SESSION, ssid);
    }

    /**
     * Returns null when no session is saved.
     */
    public static String getUserSession(Context context) {
        return PreferenceHelper.loadCustomStringPreference(context, USER_SESSION);
    }

    public static void removeUserSession(Context context) {
        PreferenceHelper.removeCustomPreference(context, USER_SESSION);
    }

    /**
     * Saves the profile JSON; a null profile removes the saved one.
     */
    public static void saveUserProfile(Context context, MurUserVo profile) {
        // A profile without JSON is treated like a null one and clears the entry, so a later
        // getUserProfile returns null instead of reading stale data.
        if (profile == null || profile.getJSON() == null) {
            removeUserProfile(context);
        } else {
            PreferenceHelper.saveCustomStringPreference(context, USER_PROFILE, profile.getJSON().toString());
        }
    }

    /**
     * Returns null when no profile is saved or the saved one cannot be read.
     */
    public static MurUserVo getUserProfile(Context context) {
        String profile = PreferenceHelper.loadCustomStringPreference(context, USER_PROFILE);
        if (profile != null) {
            try {
                // A stored string that no longer parses is logged and treated as absent, so
                // callers get null instead of a JSONException.
                return new MurUserVo(new JSONObject(profile));
            } catch (JSONException e) {
                Log.e(TAG, "[getUserProfile] bad saved profile", e);
            }
        }
        return null;
    }

    public static void removeUserProfile(Context context) {
        PreferenceHelper.removeCustomPreference(context, USER_PROFILE);
    }

    //----------------------------------------------------------------------------------------------
    //   SAVED ACCOUNT
    //----------------------------------------------------------------------------------------------

    public static void saveUserAccount(Context context, String login, String password) {
        // Login and password are two separate entries; accountIsSaved needs both, so a pair with
        // only one half stored counts as no saved account.
        PreferenceHelper.saveCustomStringPreference(context, USER_ACCOUNT_LOGIN, login);
        PreferenceHelper.saveCustomStringPreference(context, USER_ACCOUNT_PASSWORD, password);
    }

    public static boolean accountIsSaved(Context context) {
        return getUserAccountLogin(context) != null && getUserAccountPassword(context) != null;
    }

    public static String getUserAccountLogin(Context context) {
        return PreferenceHelper.loadCustomStringPreference(context, USER_ACCOUNT_LOGIN);
    }

    public static String getUserAccountPassword(Context context) {
        return PreferenceHelper.loadCustomStringPreference(context, USER_ACCOUNT_PASSWORD);
    }

    public static void removeUserAccount(Context context) {
        PreferenceHelper.removeCustomPreference(context, USER_ACCOUNT_LOGIN);
        PreferenceHelper.removeCustomPreference(context, USER_ACCOUNT_PASSWORD);
    }

    //----------------------------------------------------------------------------------------------
    //   PUSH TOKEN
    //----------------------------------------------------------------------------------------------

    /**
     * Saves the token and flags it as updated until clearPushTokenUpdated.
     */
    public static void savePushToken(Context context, String token) {
        PreferenceHelper.saveCustomStringPreference(context, PUSH_TOKEN, token);
        // The flag is set on every save, even when the token is unchanged, and stays true until
        // clearPushTokenUpdated. Callers can therefore check it, send the token, then clear it.
        PreferenceHelper.saveCustomBooleanPreference(context, PUSH_TOKEN_UPDATED, true);
    }

    public static String getPushToken(Context context) {
        return PreferenceHelper.loadCustomStringPreference(context, PUSH_TOKEN);
    }

    public static boolean getPushTokenIsUpdated(Context context) {
        return PreferenceHelper.loadCustomBooleanPreference(context, PUSH_TOKEN_UPDATED);
    }

    public static void clearPushTokenUpdated(Context context) {
        PreferenceHelper.saveCustomBooleanPreference(context, PUSH_TOKEN_UPDATED, false);
    }

    //----------------------------------------------------------------------------------------------
    //   SERVER
    //----------------------------------------------------------------------------------------------

    public static void saveServerId(Context context, ServerType serverType) {
        // Stored as the enum's int value, not its name. loadServerId maps it back through
        // ServerType.fromValue, so these int values must stay stable across versions.
        PreferenceHelper.saveCustomIntPreference(context, SERVER_ID, serverType.getValue());
    }

    /**
     * Returns the chosen server, PRODUCTION when none was chosen.
     */
    public static ServerType loadServerId(Context context) {
        return ServerType.fromValue(PreferenceHelper.loadCustomIntPreference(context, SERVER_ID));
    }

    //----------------------------------------------------------------------------------------------
    //   DRUPAL SESSION
    //----------------------------------------------------------------------------------------------

    /**
     * Saves the session of the Drupal endpoint; a null session removes it.
     */
    public static void saveDrupalSession(Context context, DrupalSession session, String urlEndpoint) {
        if (session == null) {
            PreferenceHelper.removeCustomPreference(context, DRUPAL_SESSION + urlEndpoint);
        } else {
            // The session is stored as Gson JSON text and decoded into the same class in
            // loadDrupalSession, so the field names of DrupalSession shape the stored format.
            PreferenceHelper.saveCustomStringPreference(context, DRUPAL_SESSION + urlEndpoint, new Gson().toJson(session));
        }
    }

    /**
     * Returns null when no session is saved for the endpoint.
     */
    public static DrupalSession loadDrupalSession(Context context, String urlEndpoint) {
        String session = PreferenceHelper.loadCustomStringPreference(context, DRUPAL_SESSION + urlEndpoint);
        // Without a stored entry, no Gson call is made and null is returned.
        return session != null ? new Gson().fromJson(session, DrupalSession.class) : null;
    }
}
