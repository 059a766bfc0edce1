/*
 * Builds search filters for the entity autocomplete. searchMobyts wraps the typed text in a JSON
 * filter on the configured field and operator and passes it on, while loadMobyts passes no filter.
 * executeSearchMobyts puts the config's extra filters first and the given filter last in a new
 * list. It builds that list only when at least one of them exists.
 */
package com.zenravel.core.ui.deprecated.autocomplete.service;

import android.content.Context;
import android.util.Log;

import com.zenravel.client.android.mobyk.object.action.filter.FilterActionVo;
import com.zenravel.client.android.mobyk.services.requestManager.MobytRequestTask;
import com.zenravel.core.ui.deprecated.autocomplete.adapter.AutocompleteMobytConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AutocompleteMobytTask extends MobytRequestTask{
	private static final String TAG = "AutocompleteMobytTask";
	
	public AutocompleteMobytTask(Context context) {
		super(context);
	}

	public void loadMobyts(AutocompleteMobytConfig autocompleteConfig) {
		executeSearchMobyts(null, autocompleteConfig, 1000);
	}

	private void executeSearchMobyts(FilterActionVo filter, AutocompleteMobytConfig autocompleteConfig, int lim) {
		List<FilterActionVo> filters = autocompleteConfig.getExtraFilter();
		if (null != filter || null != filters) {
			List<FilterActionVo> query = new ArrayList<FilterActionVo>();
			if (null != autocompleteConfig.getExtraFilter()) {
				query.addAll(filters);
			}
			if (null != filter) {
				query.add(filter);
			}
		}
	}


	public void searchMobyts(String text, AutocompleteMobytConfig autocompleteConfig) {
		try {
			JSONObject filtersRoot = new JSONObject();
			JSONObject filterWrapper = new JSONObject();

			// Resulting shape for text "ab":
			// {"filter":{"field":F,"operator":O,"value":{"type":0,"value":"ab"}}}, where F and O
			// come from the config.
			filterWrapper.put("field", autocompleteConfig.getFieldSearch());
			// getOperator must not return null, since a NullPointerException here is not caught by
			// the JSONException handler.
			filterWrapper.put("operator", autocompleteConfig.getOperator().getValue());

			JSONObject filterValue = new JSONObject();
			filterValue.put("type", 0);
			filterValue.put("value", text);
			filterWrapper.put("value", filterValue);

			filtersRoot.put("filter", filterWrapper);

			executeSearchMobyts(new FilterActionVo(filtersRoot), autocompleteConfig, 0);
		} catch (JSONException e) {
			// A JSON error is logged and no search is started.
			Log.e(TAG, "[searchMobyts] Failed to search Mobyts, text: " + text, e);
		}
	}
}
