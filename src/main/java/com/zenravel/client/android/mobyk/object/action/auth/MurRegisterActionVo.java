/*
 * Extends the profile-update form action with the same login, password and auto-log fields that
 * the authentication action reads. The JSON constructor first lets MurUpdateProfileActionVo parse
 * the form and the optional mail uid, then requires loginElementUid, passwordElementUid and
 * autoLogValue. The login and password values are filled only through setters.
 */
package com.zenravel.client.android.mobyk.object.action.auth;

import com.zenravel.client.android.mobyk.exception.MobyKException;

import org.json.JSONException;
import org.json.JSONObject;

public class MurRegisterActionVo extends MurUpdateProfileActionVo {

	private static final String TAG = "MurRegisterActionVo";
	String loginElementUid;
	String passwordElementUid;
	String login;
	String password;
	boolean autoLogValue;
	String autoLogElementUid;

	/**
	 * Leaves the uid fields declared here null and autoLogValue false, and the getters return
	 * those defaults until the setters are used.
	 */
	public MurRegisterActionVo() {
		super();
	}

	public MurRegisterActionVo(JSONObject json) throws MobyKException {

		super(json);

		try {
			loginElementUid = json.getString("loginElementUid");
			passwordElementUid = json.getString("passwordElementUid");
			autoLogValue = json.getBoolean("autoLogValue");
			// An absent or JSON null autoLogElementUid is tolerated and leaves the field null. The
			// three keys read above have no such check, so a missing one throws and becomes
			// MobyKException.
			if (!json.isNull("autoLogElementUid")) {
				autoLogElementUid = json.getString("autoLogElementUid");
			}
		} catch (JSONException e) {
			throw new MobyKException(e.getMessage(),e);
		}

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
	 * @return the passwordElementUid
	 */
	public String getPasswordElementUid() {
		return passwordElementUid;
	}

	/**
	 * @return the loginElementUid
	 */
	public String getLoginElementUid() {
		return loginElementUid;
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

	@Override
	public int getServiceType() {
		return 2;
	}

}
