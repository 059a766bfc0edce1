/*
 * Wraps one sort entry from JSON and exposes its field entity and direction; getDirection reads
 * the held JSONObject again on each call.
 */
package com.zenravel.client.android.mobyk.object.action.filter;

import org.json.JSONException;
import org.json.JSONObject;

public class SortActionVo {

	private JSONObject json;
	private String mFieldEntity;

	public SortActionVo(JSONObject json) throws JSONException {

		this.json = json;

		// fall back to the deprecated numeric sort field
		if (this.json.has("fieldEntity")) {

			mFieldEntity = this.json.getString("fieldEntity");
		} else {

			// Without fieldEntity, the numeric field gets a "#" prefix, so field 3 gives "#3" and
			// a missing field gives "#0".
			mFieldEntity = "#" + getSortField();
		}
	}

	/**
	 * @return the field entity
	 */
	public String getFieldEntity() {
		return mFieldEntity;
	}

	/**
	 * @return the numeric sort field
	 */
	@Deprecated
	private int getSortField() {

		try {

			return json.getInt("field");

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return 0;
	}

	public int getDirection() {

		try {
			return json.getInt("direction");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// A missing or non-integer direction prints the stack trace and returns 0.
		return 0;
	}
}
