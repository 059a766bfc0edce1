/*
 * Logout action with no fields of its own. It can be built from JSON through ActionVo, or with the
 * no-argument constructor, which reads no JSON.
 */
package com.zenravel.client.android.mobyk.object.action.auth;

import com.zenravel.client.android.mobyk.exception.MobyKException;
import com.zenravel.client.android.mobyk.object.action.ActionVo;

import org.json.JSONObject;

public class MurLogoutActionVo extends ActionVo {

	public MurLogoutActionVo(JSONObject json) throws MobyKException {

		super(json);

	}

	public MurLogoutActionVo() {
	}

	@Override
	public int getServiceType() {
		return 2;
	}

}
