package com.zenravel.client.android.mobyk.services.auth;

import com.zenravel.client.android.mobyk.object.auth.MurConfigVo;
import com.zenravel.client.android.mobyk.object.auth.MurUserVo;
import com.zenravel.client.android.mobyk.services.abstr.AbstractActionServiceAdapter;
import com.zenravel.client.android.mobyk.services.auth.exception.MurException;

/**
 * User service of the application (Zenravel or Drupal): runs the core.user.* actions and answers
 * questions about the current user.
 */
public interface MurAuthentificationAdapter extends AbstractActionServiceAdapter {

    /**
     * Outcome of a session refresh: commandSuccess tells whether a user is logged.
     */
    interface MurCallback {

        void commandSuccess(Boolean success);

        void commandFailed(MurException exception);
    }

    MurUserSessionManager getUserSession();

    /**
     * Reloads the stored session; withRefresh asks the server to validate it.
     */
    void refreshSession(boolean withRefresh, MurCallback callback);

    boolean isLogged();

    /**
     * The profile of the logged user, null when nobody is logged.
     */
    MurUserVo getProfile();

    String getUserUid();

    int getRoleId();

    MurConfigVo.ConfigType getConfigType();
}
