/*
 * Gives the app an anonymous Drupal session and links the device's push token to it. execute first
 * looks for a session saved in connector preferences under this app id and settings id. If none is
 * saved and the config has both login and password, it authenticates; the reply is then saved,
 * used for push registration and reported as success. Otherwise it registers push with the saved
 * session, which may be null, and reports success only when a session was found. Only replies and
 * errors whose method is mur/client/authenticate are acted on; errors for other methods are
 * logged, and their results are ignored.
 */
package com.zenravel.client.android.mobyk.services.auth.command.drupal;

import android.util.Log;

import com.zenravel.appconnector.util.ConnectorPreferenceUtils;
import com.zenravel.client.android.mobyk.activity.MobyKActivity;
import com.zenravel.client.android.mobyk.exception.RequestException;
import com.zenravel.client.android.mobyk.object.auth.DrupalConfigVo;
import com.zenravel.client.android.mobyk.services.abstr.AbstractActionCommand;
import com.zenravel.client.android.mobyk.services.requestManager.RequestTaskDelegate;
import com.zenravel.client.android.mobyk.services.requestManager.auth.drupal.DrupalAuthenticateRequestTask;
import com.zenravel.client.android.mobyk.services.requestManager.auth.drupal.DrupalLinkPushRequestTask;
import com.zenravel.client.android.mobyk.utils.PreferenceUtils;
import com.zenravel.client.android.mobyk.utils.TranslateUtils;
import com.zenravel.plugin.drupal.vo.DrupalAuthentication;
import com.zenravel.plugin.drupal.vo.DrupalSession;

import org.json.JSONObject;

public class DrupalAuthenticateAnonymousCommand  extends AbstractActionCommand  implements RequestTaskDelegate {
    private static final String TAG = "DRPAuthAnonymousCommand";

    public static final String NAME = "mur.command.authenticate";

    protected DrupalConfigVo config;

    public DrupalAuthenticateAnonymousCommand(MobyKActivity root, DrupalConfigVo config) {
        this.root = root;
        this.config = config;
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public void execute() {
        Log.d(TAG,"[execute]");
        DrupalSession savedSession = ConnectorPreferenceUtils.loadAnonymousDrupalSession(root, config.getAppId(), config.getSettingsId());
        // For example, with no saved session and a login but a null password, execution falls to
        // the else branch: registerPush gets null, and neither success nor error is reported.
        if (savedSession == null && config.getLogin() != null && config.getPassword() != null) {
            authenticate();
        } else {
            registerPush(savedSession);
            if (savedSession != null) {
                dealSuccess(savedSession);
            }
        }
    }

    private void authenticate() {
        DrupalAuthenticateRequestTask task = new DrupalAuthenticateRequestTask(root, "ignoreCookies");
        task.delegate = this;
        task.login(config.getLogin(),config.getPassword(),config);
    }

    /**
     * A new link task is created on each call and not kept, so an earlier registration is never
     * cancelled here.
     */
    public void registerPush(DrupalSession session) {
        DrupalLinkPushRequestTask linkManager = new DrupalLinkPushRequestTask();
        linkManager.delegate = this;
        String token = PreferenceUtils.getPushToken(root);
        linkManager.registerToken(session,token, TranslateUtils.getCodeLanguage(root), config);
    }

    @Override
    public void receiveResult(String urlService, Object result) {
        if (urlService.equalsIgnoreCase("mur/client/authenticate")) {
            // The result is cast to JSONObject. The session is saved before push registration, so
            // a later execute finds it and skips logging in.
            DrupalAuthentication credentials = new DrupalAuthentication((JSONObject) result);
            ConnectorPreferenceUtils.saveAnonymousDrupalSession(root,config.getAppId(),config.getSettingsId(),credentials.getSession());
            registerPush(credentials.getSession());
            // dealSuccess gets the raw JSONObject here, but a DrupalSession on the saved-session
            // path of execute.
            dealSuccess(result);
            Log.d(TAG, "[receiveResult], anonymous session registered");
        }
    }

    @Override
    public void receiveError(RequestException e) {
        Log.e(TAG,"[receiveError] method: " + e.getMethod() + ", error: " + e );
        // Errors for any other method are only logged and do not fail the command.
        if (e.getMethod().equalsIgnoreCase("mur/client/authenticate")) {
            dealError(e.getCodeError());
        }
    }
}
