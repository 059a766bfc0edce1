/*
 * Handles a footer-selection action: it reads the ActionVo stored under "PARAM_ACTION" in the map
 * passed to execute and asks the hosting MobyKActivity's footer module to select the index that
 * action carries. It then writes a result map under "PARAM_EVENTS" into that same data map and
 * calls finished(). Success stores STATE_OK together with an empty tracking map under
 * "PARAM_TRACKING". Failure stores STATE_KO with type "internal_error" and code 601.
 */
package com.zenravel.core.controller.instruction.routing;

import android.util.Log;

import com.zenravel.client.android.mobyk.activity.IMobyContext;
import com.zenravel.client.android.mobyk.activity.MobyKActivity;
import com.zenravel.client.android.mobyk.object.action.ActionVo;
import com.zenravel.client.android.mobyk.object.proxy.ResponseVo;
import com.zenravel.client.android.mobyk.view.module.FooterModuleView;
import com.zenravel.plugin.proxy.SimpleCommand;

import java.util.HashMap;
import java.util.Map;

public class SelectFooterItemCommand extends SimpleCommand {

	private static final String TAG = "SelectFooterItemCommand";

	public void execute(IMobyContext context, Object data) {
		super.execute(context, data);

		Map<String, Object> dataMap = (Map<String, Object>) data;

		ActionVo action = (ActionVo) dataMap.get("PARAM_ACTION");

		boolean success = false;
		// Stays 601 unless a footer module is found, so a non-MobyKActivity context and a null
		// footer both report 601.
		int errorCode = 601;

		if (context.getContext() instanceof MobyKActivity) {
			FooterModuleView footerModuleView = ((MobyKActivity) context.getContext()).getFooterModule();

			if (footerModuleView != null) {
				// The index is passed to the footer as-is, with no range check here.
				int index = action.getSelectFooterItem();
				selectFooterIndex(footerModuleView, index);
				success = true;
				errorCode = 0;
			}
		} else {
			Log.e(TAG, "Error : Context must be instance of MobyKActivity");
		}

		if (success) {
			actionSucceeded();
		} else {
			actionFailed("internal_error", errorCode);
		}
	}

	public void selectFooterIndex(FooterModuleView footerModuleView, int index) {
		footerModuleView.selectIndex(index);
	}

	/**
	 * Results go back by mutating the caller's data map rather than through a return value, so the
	 * map passed to execute must be writable.
	 */
	protected void actionSucceeded() {
		Map<String, Object> trackingMap = new HashMap<String, Object>();
		((Map<String, Object>) getData()).put("PARAM_TRACKING", trackingMap);

		Map<String, Object> resultMap = new HashMap<String, Object>();
		resultMap.put("error_state", ResponseVo.STATE_OK);

		((Map<String, Object>) getData()).put("PARAM_EVENTS", resultMap);

		finished();
	}

	/**
	 * Uses the same "PARAM_EVENTS" key as actionSucceeded, so a reader checks one key and branches
	 * on "error_state".
	 */
	protected void actionFailed(String typeError, int errorCode) {
		Map<String, Object> resultMap = new HashMap<String, Object>();
		resultMap.put("error_state", ResponseVo.STATE_KO);
		resultMap.put("error_type", typeError);
		resultMap.put("error_code", errorCode);

		((Map<String, Object>) getData()).put("PARAM_EVENTS", resultMap);
		finished();
	}

}
