/*
 * Wraps an auth action that needs no fields beyond what ActionVo parses from the JSON, and reports
 * service type 2 like the other Mur actions.
 */
package com.zenravel.client.android.mobyk.object.action.auth;

import com.zenravel.client.android.mobyk.exception.MobyKException;
import com.zenravel.client.android.mobyk.object.action.ActionVo;

import org.json.JSONObject;

public class MurGenericActionVo extends ActionVo {

	public MurGenericActionVo(JSONObject json) throws MobyKException {

		super(json);

	}

	@Override
	public int getServiceType() {
		return 2;
	}

}
