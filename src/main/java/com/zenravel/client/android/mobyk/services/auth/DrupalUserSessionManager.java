/*
 * Adds a DrupalSession (id, name, token, user uid) to the base session state and keeps it in
 * preferences under the config's endpoint URL. The session is saved on register, read on load and
 * overwritten with null on clear. Every config access casts to DrupalConfigVo.
 */
package com.zenravel.client.android.mobyk.services.auth;

import com.zenravel.appconnector.user.DrupalUserSession;
import com.zenravel.client.android.mobyk.activity.MobyKActivity;
import com.zenravel.client.android.mobyk.object.auth.DrupalConfigVo;
import com.zenravel.client.android.mobyk.utils.PreferenceUtils;
import com.zenravel.connector.user.IUserSession;
import com.zenravel.plugin.drupal.vo.DrupalSession;

import org.json.JSONException;
import org.json.JSONObject;

public class DrupalUserSessionManager extends MurUserSessionManager {

	protected DrupalSession session;

	public DrupalUserSessionManager(MobyKActivity context, DrupalConfigVo config) {
		super(context, config);
	}

	@Override
	public void registerSession(JSONObject response) {
		// A missing key throws before the save, so nothing is stored, yet the base registerSession
		// below still runs.
		try {
            session = new DrupalSession();
            session.setSessionId(response.getString("ssid"));
            session.setSessionName(response.getString("ssname"));
            session.setToken(response.getString("sstoken"));
            session.setUserUid(response.getString("ssuseruid"));

			PreferenceUtils.saveDrupalSession(getContext(), session, ((DrupalConfigVo)getConfig()).getUrlEndpoint());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		super.registerSession(response);
	}
	@Override
	public void loadSession() {
		super.loadSession();
		// ssid is filled by super.loadSession, so that call must come first; when ssid is null the
		// stored Drupal session is not read.
		if(ssid!=null ){
			session = PreferenceUtils.loadDrupalSession(getContext(), ((DrupalConfigVo)getConfig()).getUrlEndpoint());
		}else{
			session=null;
		}
	}
	@Override
	public IUserSession getUserSessionDescription() {
		if(session!=null && getConfig()!=null){
			return new DrupalUserSession( session, ((DrupalConfigVo)getConfig()).getSettingsId(),((DrupalConfigVo)getConfig()).getAppId());
		}else{
			return null;
		}
	}

	public DrupalSession getSession(){
		// Returns null when logged out, even if a session object is still held.
		if(isLogged()){
			return session;
		}else{
			return null;
		}
	}

	@Override
	public void clearSession() {
		super.clearSession();
		session=null;
		PreferenceUtils.saveDrupalSession(getContext(), null, ((DrupalConfigVo)getConfig()).getUrlEndpoint());
	}
}
