/*
 * Profile-update form action built on AbstractFormSubmitVo. The superclass parses the form first,
 * and the mail element uid is then read only when it is present and non-null. The mail value comes
 * from setMail. The no-argument constructor leaves both fields null, and MurRegisterActionVo's
 * no-argument constructor relies on it.
 */
package com.zenravel.client.android.mobyk.object.action.auth;

import com.zenravel.client.android.mobyk.exception.MobyKException;
import com.zenravel.client.android.mobyk.object.action.AbstractFormSubmitVo;

import org.json.JSONException;
import org.json.JSONObject;

public class MurUpdateProfileActionVo extends AbstractFormSubmitVo {

	private static final String TAG = "MurUpdateProfileAction";
	private String mailElementUid;
	private String mail;

	public MurUpdateProfileActionVo(JSONObject jsonObject)
			throws MobyKException {

		super(jsonObject);
		try {
			if (!jsonObject.isNull("mailElementUid")) {
				mailElementUid = jsonObject.getString("mailElementUid");
			}
		} catch (JSONException e) {
			throw new MobyKException(e.getMessage(),e);
		}

	}

	public MurUpdateProfileActionVo() {
	}

	public String getMail() {
		return mail;
	}

	public void setMail(String mail) {
		this.mail = mail;
	}

	/**
	 * @return the mailElementUid
	 */
	public String getMailElementUid() {
		return mailElementUid;
	}

	@Override
	public int getServiceType() {
		return 2;
	}

}
