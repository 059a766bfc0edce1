/*
 * Gets and keeps the Drupal session cookie that CartManager sends with its requests, and adds a
 * token on demand. getSession looks first for a session that PreferenceUtils saved for the API
 * URL. Next it looks for a cookie this class saved under "drupalCookie" in the default
 * SharedPreferences. Only when both are absent does it fetch an anonymous token and log in.
 * getSessionToken runs getSession and then a second token request made with the cookie. logout
 * sends an anonymous token to the remote logout and then deletes the saved cookie.
 */
package com.zenravel.plugin.foodmarket.service.cart;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.zenravel.client.android.mobyk.object.auth.DrupalConfigVo;
import com.zenravel.client.android.mobyk.utils.PreferenceUtils;
import com.zenravel.plugin.drupal.vo.DrupalSession;
import com.zenravel.plugin.foodmarket.service.cart.api.RemoteDataSource;
import com.zenravel.plugin.foodmarket.service.cart.callback.ApiCallback;
import com.zenravel.plugin.foodmarket.service.cart.callback.ApiError;
import com.zenravel.plugin.foodmarket.service.cart.callback.MarketDrupalCallback;
import com.zenravel.plugin.foodmarket.service.cart.callback.MarketDrupalSession;
import com.zenravel.plugin.foodmarket.service.cart.model.LoginResponse;
import com.zenravel.plugin.foodmarket.service.cart.model.TokenResponse;

import java.util.Map;

/**
 * Gère les requete d'authentification avec Drupal.
 */
public class DrupalManager {

    /**
     * Used only for token, login and logout requests and to supply the API URL that keys the saved
     * Drupal session.
     */
    private RemoteDataSource remoteDataSource;

    /**
     * Constructor.
     */
    public DrupalManager(DrupalConfigVo mDrupalConfigVo, Map<String, String> mHeaders) {
        remoteDataSource = new RemoteDataSource(mDrupalConfigVo, mHeaders);
    }

    /**
     * A session delivered here carries only a cookie; callers that need a token use
     * getSessionToken.
     */
    public void getSession(final Context context, final MarketDrupalCallback callback) {
        // Cookie ?
        final String currentCookie = getCookie(context, remoteDataSource.getApiUrl());
        // Only null counts as no session; an empty stored string would be reused as the cookie.
        if (currentCookie != null) {
            MarketDrupalSession marketDrupalSession = new MarketDrupalSession();
            marketDrupalSession.setCookie(currentCookie);
            callback.success(marketDrupalSession);
            return;
        }

        // No cookie
        getAnonymousToken(new MarketDrupalCallback() {
            // Without a cookie, login needs an anonymous token first, so the two requests run one
            // after the other.
            @Override
            public void success(MarketDrupalSession marketDrupalSession) {
                // Connexion
                remoteDataSource.login(marketDrupalSession.getToken(), new ApiCallback() {
                    @Override
                    public void success(Object object) {
                        // The raw ApiCallback delivers Object, so this cast expects a
                        // LoginResponse; any other type throws ClassCastException.
                        LoginResponse response = (LoginResponse) object;
                        // Builds the cookie as name=value; for example, session_name "SESSa1" and
                        // sessid "x9" give "SESSa1=x9".
                        String cookie = response.session_name + "=" + response.sessid;

                        // Save cookie
                        saveCookie(context, cookie);

                        // A fresh session object carries only the new cookie; the anonymous token
                        // used for login is not passed on.
                        MarketDrupalSession marketDrupalSession = new MarketDrupalSession();
                        marketDrupalSession.setCookie(cookie);
                        callback.success(marketDrupalSession);
                    }

                    @Override
                    public void error(ApiError apiError) {
                        callback.error(apiError);
                    }
                });
            }

            @Override
            public void error(ApiError apiError) {
                callback.error(apiError);
            }
        });
    }

    /**
     * requestToken with a null cookie asks for a token without a session; the result holds the
     * token and no cookie.
     */
    public void getAnonymousToken(final MarketDrupalCallback callback) {
        // Request - Token anonymous
        remoteDataSource.requestToken(null, new ApiCallback() {
            @Override
            public void success(Object object) {
                TokenResponse response = (TokenResponse) object;
                MarketDrupalSession marketDrupalSession = new MarketDrupalSession();
                marketDrupalSession.setToken(response.token);
                callback.success(marketDrupalSession);
            }

            @Override
            public void error(ApiError apiError) {
                callback.error(apiError);
            }
        });
    }

    /**
     * A token is always requested after getSession, even for a stored cookie, and that request is
     * made with the current cookie.
     */
    public void getSessionToken(final Context context, final MarketDrupalCallback callback) {
        getSession(context, new MarketDrupalCallback() {
            @Override
            public void success(final MarketDrupalSession mMarketDrupalSession) {
                // (Re)Request - Token With cookie
                remoteDataSource.requestToken(mMarketDrupalSession.getCookie(), new ApiCallback() {
                    @Override
                    public void success(Object object) {
                        TokenResponse tokenResponse = (TokenResponse) object;
                        // The token is set on the same object that getSession produced, so the
                        // caller gets the cookie and the token together.
                        mMarketDrupalSession.setToken(tokenResponse.token);
                        callback.success(mMarketDrupalSession);
                    }

                    @Override
                    public void error(ApiError apiError) {
                        callback.error(apiError);
                    }
                });
            }

            @Override
            public void error(ApiError apiError) {
                callback.error(apiError);
            }
        });
    }

    /**
     * Request - Logout.
     */
    public void logout(final Context context, final ApiCallback callback) {
        // Request - Token anonymous
        getAnonymousToken(new MarketDrupalCallback() {
            @Override
            public void success(MarketDrupalSession session) {
                // The logout request is sent with the anonymous token rather than the stored
                // cookie.
                remoteDataSource.logout(session.getToken(), new ApiCallback() {
                    @Override
                    public void success(Object object) {
                        // Remove cookie
                        removeCookie(context);
                        // The cookie is removed only after the server call succeeds; on error it
                        // stays saved and later getSession calls reuse it.
                        callback.success(null);
                    }

                    @Override
                    public void error(ApiError apiError) {
                        callback.error(apiError);
                    }
                });
            }

            @Override
            public void error(ApiError apiError) {
                callback.error(apiError);
            }
        });
    }

    /**
     * Save cookie.
     */
    private void saveCookie(Context context, String cookie) {
        // getCookie and removeCookie use this same key; changing it in one place alone would lose
        // the saved cookie.
        String cookieAlias = "drupalCookie";
        persistValue(context, cookie, cookieAlias);
    }

    /**
     * Get cookie.
     * Priority to Drupal session.
     */
    public String getCookie(Context context, String apiUrl) {

        // A Drupal session saved for apiUrl takes priority; the cookie saved by this class is then
        // deleted so that the two are never both kept.
        DrupalSession drupalSession = PreferenceUtils.loadDrupalSession(context, apiUrl);
        if (drupalSession != null) {
            // Clear cookie
            removeCookie(context);

            return drupalSession.getSessionName() + "=" + drupalSession.getSessionId();
        }

        // Already connected
        String cookieAlias = "drupalCookie";
        // Returns null when nothing was saved, which makes getSession log in again.
        return getPersistentValue(context, cookieAlias);
    }

    /**
     * Remove cookie.
     */
    public void removeCookie(Context context) {
        String cookieAlias = "drupalCookie";
        removePersistentValue(context, cookieAlias);
    }

    /**
     * TOOLS - SharedPreferences
     */
    public String getPersistentValue(Context context, String key) {
        SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // The null default makes a missing key read as null, the value getSession tests for.
        return mSharedPreferences.getString(key, null);
    }

    public void persistValue(Context context, String value, String key) {
        SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(key, value);
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a read right after sees the new value.
        editor.apply();
    }

    public void removePersistentValue(Context context, String key) {
        SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        // Removal is applied the same way, so getCookie called right after returns null.
        editor.remove(key);
        editor.apply();
    }

}
