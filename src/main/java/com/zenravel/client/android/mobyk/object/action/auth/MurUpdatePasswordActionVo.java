/*
 * Describes a change-password action. The constructor requires the uids of the old and new
 * password elements and turns a missing key into MobyKException; the two password values are set
 * later through setters. Before execution it passes the action's locales to the Moby context's
 * content accessor, after the base ActionVo pre-execution step.
 */
package com.zenravel.client.android.mobyk.object.action.auth;

import com.zenravel.client.android.mobyk.activity.IMobyContext;
import com.zenravel.client.android.mobyk.exception.MobyKException;
import com.zenravel.client.android.mobyk.object.action.ActionVo;
import com.zenravel.plugin.context.accessor.IContentAccessor;

import org.json.JSONException;
import org.json.JSONObject;

public class MurUpdatePasswordActionVo extends ActionVo {

	private static final String TAG = "MurUpdatePasswordActionVo";
	private String passwordElementUid;
	private String oldPasswordElementUid;
	private String password;
	private String oldPassword;

	public MurUpdatePasswordActionVo(JSONObject jsonObject)
			throws MobyKException {

		super(jsonObject);
		try {
			// This key is read before passwordElementUid, so when both keys are missing the thrown
			// exception names oldPasswordElementUid.
			oldPasswordElementUid = jsonObject
					.getString("oldPasswordElementUid");
			passwordElementUid = jsonObject.getString("passwordElementUid");
		} catch (JSONException e) {
			throw new MobyKException(e.getMessage(),e);
		}

	}

	/**
	 * @return the oldPassword
	 */
	public String getOldPassword() {
		return oldPassword;
	}

	/**
	 * @param oldPassword
	 *            the oldPassword to set
	 */
	public void setOldPassword(String oldPassword) {
		this.oldPassword = oldPassword;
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
	 * @return the oldPasswordElementUid
	 */
	public String getOldPasswordElementUid() {
		return oldPasswordElementUid;
	}

	/**
	 * @return the passwordElementUid
	 */
	public String getPasswordElementUid() {
		return passwordElementUid;
	}

	/**
	 * The locales go to mobyContext.getContentAccessor(); the contentAccessor argument is only
	 * forwarded to the superclass.
	 */
	@Override
	public void preExecuteAction(IMobyContext mobyContext,
			IContentAccessor contentAccessor) {

		super.preExecuteAction(mobyContext, contentAccessor);

		mobyContext.getContentAccessor().setLocales(getLocales());

	}

	/**
	 * Shares service type 2 with the other Mur actions.
	 */
	@Override
	public int getServiceType() {
		return 2;
	}

}
