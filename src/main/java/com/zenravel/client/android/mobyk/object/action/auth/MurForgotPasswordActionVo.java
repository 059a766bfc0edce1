/*
 * Carries a forgot-password action whose constructor requires the uid of the mail input element
 * and turns a missing key into MobyKException. The mail value is supplied later through setMail.
 * Before execution it copies the action's locales onto the content accessor of the Moby context.
 */
package com.zenravel.client.android.mobyk.object.action.auth;

import com.zenravel.client.android.mobyk.activity.IMobyContext;
import com.zenravel.client.android.mobyk.exception.MobyKException;
import com.zenravel.client.android.mobyk.object.action.ActionVo;
import com.zenravel.plugin.context.accessor.IContentAccessor;

import org.json.JSONException;
import org.json.JSONObject;

public class MurForgotPasswordActionVo extends ActionVo {

	private static final String TAG = "MurForgotPasswordActionVo";
	private String mailElementUid;
	private String mail;

	public MurForgotPasswordActionVo(JSONObject json) throws MobyKException {

		super(json);
		try {
			mailElementUid = json.getString("mailElementUid");
		} catch (JSONException e) {
			throw new MobyKException(e.getMessage(),e);
		}

	}

	/**
	 * @return the mail
	 */
	public String getMail() {
		return mail;
	}

	/**
	 * @param mail
	 *            the mail to set
	 */
	public void setMail(String mail) {
		this.mail = mail;
	}

	/**
	 * The base pre-execution runs first. The locales are then set on the accessor taken from
	 * mobyContext, not on the contentAccessor parameter.
	 */
	@Override
	public void preExecuteAction(IMobyContext mobyContext,
			IContentAccessor contentAccessor) {

		super.preExecuteAction(mobyContext, contentAccessor);

		mobyContext.getContentAccessor().setLocales(getLocales());

	}

	@Override
	public int getServiceType() {
		return 2;
	}

	/**
	 * @return the mailElementUid
	 */
	public String getMailElementUid() {
		return mailElementUid;
	}
}
