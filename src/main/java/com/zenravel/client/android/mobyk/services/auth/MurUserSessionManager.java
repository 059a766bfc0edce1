/*
 * Keeps the signed-in user's session identifier and profile in memory, mirrors them to preferences
 * through PreferenceUtils, and announces changes as broadcasts sent from the activity. A session
 * comes either from a server JSON reply or from stored preferences through registerSession. Both
 * paths pass through registerAndLogin, which persists the values, broadcasts LOGIN and notifies
 * myDelegate; clearSession reverses this and broadcasts LOGOUT. The activity and config are held
 * weakly, so each preference call receives whatever getContext returns at that moment, possibly
 * null. Login state is judged only by ssid being non-null.
 */
package com.zenravel.client.android.mobyk.services.auth;

import android.content.Intent;
import android.util.Log;

import com.zenravel.client.android.mobyk.activity.MobyKActivity;
import com.zenravel.client.android.mobyk.broadcast.MobyKBroadcastReceiver;
import com.zenravel.client.android.mobyk.object.auth.MurConfigVo;
import com.zenravel.client.android.mobyk.object.auth.MurUserVo;
import com.zenravel.client.android.mobyk.utils.PreferenceUtils;
import com.zenravel.connector.user.IUserSession;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class MurUserSessionManager {

    /**
     * Each action string gets a prefix from MobyKBroadcastReceiver.generateUniqueKey(), so
     * receivers must match against these constants, not against the literal suffix.
     */
    public static final String LOGIN = MobyKBroadcastReceiver.generateUniqueKey() + "mur.intent.action.LOGIN";
    public static final String LOGOUT = MobyKBroadcastReceiver.generateUniqueKey() + "mur.intent.action.LOGOUT";
    public static final String UPDATE_PROFILE = MobyKBroadcastReceiver.generateUniqueKey() + "mur.intent.action.UPDATE_PROFILE";

    private static final String TAG = "MurUserSessionManager";

    /**
     * isLogged reads only this field, so a loaded profile without an ssid still counts as logged
     * out.
     */
    protected String ssid;
    protected MurUserVo profile;

    private WeakReference<MobyKActivity> context;
    private WeakReference<MurConfigVo> config;

    private long mLastUpdated = 0;

    public long getLastUpdated() {
        return mLastUpdated;
    }

    public MurConfigVo getConfig() {
        MurConfigVo res = null;
        if (config != null) {
            res = config.get();
        }
        return res;
    }

    /**
     * Returns null once the activity has been collected. The broadcast methods below skip sending
     * in that case.
     */
    public MobyKActivity getContext() {
        MobyKActivity res = null;
        if (context != null) {
            res = context.get();
        }
        return res;
    }

    /**
     * Both references are weak, so the caller must keep the activity and config strongly reachable
     * elsewhere, or broadcasts are skipped and getConfig returns null.
     */
    public MurUserSessionManager(MobyKActivity context, MurConfigVo config) {
        this.context = new WeakReference<MobyKActivity>(context);
        this.config = new WeakReference<MurConfigVo>(config);
    }

    /**
     * Restores state from preferences without broadcasting or notifying the delegate, unlike the
     * no-argument registerSession. The log line fires only when a profile was found.
     */
    public void loadSession() {
        ssid = PreferenceUtils.getUserSession(getContext());
        profile = PreferenceUtils.getUserProfile(getContext());
        if (profile != null) {
            Log.d(TAG, "SSID loaded");
        }
    }


    public boolean isLogged() {
        return ssid != null;
    }

    /**
     * Expects a reply holding a string "ssid" and an object "mobyt"; the profile is built from a
     * fresh object that wraps only the "mobyt" entry. If a key is missing, the JSONException is
     * logged and nothing is persisted or broadcast. When only "mobyt" is missing, ssid has already
     * been replaced in memory.
     */
    public void registerSession(JSONObject session) {
        try {
            ssid = session.getString("ssid");
            profile = new MurUserVo(new JSONObject().put("mobyt", session.getJSONObject("mobyt")));
            registerAndLogin();
        } catch (JSONException ex) {
            Log.e(TAG, "[registerSession] Failed to register session, profile: " + profile, ex);
        }
    }

    /**
     * Reloads from preferences, then persists and announces the values again. ssid is assigned
     * even when profile is null, but the LOGIN broadcast and the delegate call happen only when a
     * stored profile exists.
     */
    public void registerSession() {
        ssid = PreferenceUtils.getUserSession(getContext());
        profile = PreferenceUtils.getUserProfile(getContext());

        if (profile != null) {
            registerAndLogin();
        }
    }

    /**
     * Values are persisted before the LOGIN broadcast and before the delegate call, so LOGIN
     * receivers that read preferences see the new values.
     */
    private void registerAndLogin() {
        PreferenceUtils.saveUserSession(getContext(), ssid);
        PreferenceUtils.saveUserProfile(getContext(), profile);
        broadcastLogin();

        if (myDelegate != null) {
            myDelegate.ssidIdUpdated(ssid);
        }
    }

    /**
     * The delegate is told before the fields are cleared, so it still receives the old ssid. With
     * no ssid the delegate is skipped, yet preferences are still wiped and LOGOUT is still
     * broadcast.
     */
    public void clearSession() {
        if (myDelegate != null && ssid != null) {
            myDelegate.ssidWillBeRemoved(ssid);
        }

        ssid = null;
        profile = null;
        PreferenceUtils.removeUserSession(getContext());
        PreferenceUtils.removeUserProfile(getContext());
        broadcastLogout();
    }

    private void broadcastLogin() {
        Intent intent = new Intent(LOGIN);
        MobyKActivity activity = getContext();
        if (activity != null) {
            activity.sendBroadcast(intent);
        }
    }

    /**
     * Saves the current in-memory profile before broadcasting UPDATE_PROFILE, so receivers that
     * read preferences get the change.
     */
    public void profileIsUpdated() {
        saveProfile();
        Intent intent = new Intent(UPDATE_PROFILE);
        MobyKActivity activity = getContext();
        if (activity != null) {
            activity.sendBroadcast(intent);
        }
    }

    private void broadcastLogout() {
        Intent intent = new Intent(LOGOUT);
        MobyKActivity activity = getContext();
        if (activity != null) {
            activity.sendBroadcast(intent);
        }
    }

    public void saveProfile() {
        PreferenceUtils.saveUserProfile(getContext(), profile);
    }

    public String getSsid() {
        return ssid;
    }

    public MurUserVo getProfile() {
        return profile;
    }

    /**
     * Optional listener; each call site in this class checks it for null first.
     */
    public MurUserSessionManagerDelegate myDelegate;

    public IUserSession getUserSessionDescription() {
        return null;
    }

    public void saveUserAccount(String login, String pass) {
        PreferenceUtils.saveUserAccount(getContext(), login, pass);
    }

    public void removeUserAccount() {
        PreferenceUtils.removeUserAccount(getContext());
    }

}
