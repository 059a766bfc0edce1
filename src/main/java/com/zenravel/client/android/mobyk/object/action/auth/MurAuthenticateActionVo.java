/*
 * Holds an authentication action read from JSON. The constructor takes the uids of the login and
 * password elements, the auto-log flag and, when present and non-null, the auto-log element uid.
 * The login and password values stay null until they are set through their setters. Any JSON read
 * failure is rethrown as MobyKException.
 */
package com.zenravel.client.android.mobyk.object.action.auth;

import com.zenravel.client.android.mobyk.exception.MobyKException;
import com.zenravel.client.android.mobyk.object.action.ActionVo;

import org.json.JSONException;
import org.json.JSONObject;

public class MurAuthenticateActionVo extends ActionVo {

	private String loginElementUid;
	private String passwordElementUid;
	private String login;
	private String password;
	/**
	 * This is a required key: a missing or unparsable autoLogValue makes the constructor fail.
	 */
	boolean autoLogValue;
	String autoLogElementUid;

	public MurAuthenticateActionVo(JSONObject json) throws MobyKException {

		super(json);
		try {
			loginElementUid = json.getString("loginElementUid");
			passwordElementUid = json.getString("passwordElementUid");
			autoLogValue = json.getBoolean("autoLogValue");
			// isNull is true both for a missing key and for a JSON null, so either case leaves
			// autoLogElementUid null instead of throwing.
			if (!json.isNull("autoLogElementUid")) {
				autoLogElementUid = json.getString("autoLogElementUid");
			}
		} catch (JSONException e) {
			throw new MobyKException(e.getMessage(),e);
		}

	}

	/**
	 * @return the login
	 */
	public String getLogin() {
		return login;
	}

	/**
	 * @param login
	 *            the login to set
	 */
	public void setLogin(String login) {
		this.login = login;
	}

	/**
	 * @return the password
	 */
	public String getPassword() {
		return password;
	}

	/**
	 * @param password
	 *            the password to set
	 */
	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * @return the loginElementUid
	 */
	public String getLoginElementUid() {
		return loginElementUid;
	}

	/**
	 * @return the passwordElementUid
	 */
	public String getPasswordElementUid() {
		return passwordElementUid;
	}

	/**
	 * @return the autoLogValue
	 */
	public boolean isAutoLogValue() {
		return autoLogValue;
	}

	/**
	 * @return the autoLogElementUid
	 */
	public String getAutoLogElementUid() {
		return autoLogElementUid;
	}

	/**
	 * Returns the same service type, 2, as the other Mur action classes.
	 */
	@Override
	public int getServiceType() {
		return 2;
	}
}
