/*
 * Describes whether and when checkout is possible: start, status, can_checkout, day, limit, today
 * and a list of Availability entries. It is read from a JSONObject and written back by
 * toJsonObject using the same keys. Payment-on-site details live in the inner PaymentOnSite class,
 * and the two accessors here shield callers from its absence.
 */
package com.zenravel.plugin.foodmarket.model.commons;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StateCheckout {

	@SerializedName("start")
	private String start;

	public String getStart() {
		return start;
	}

	@SerializedName("status")
	private String status;

	public String getStatus() {
		return status;
	}

	@SerializedName("can_checkout")
	private boolean canCheckout;

	public boolean isCanCheckout() {
		return canCheckout;
	}

	@SerializedName("day")
	private int day;

	public int getDay() {
		return day;
	}

	@SerializedName("limit")
	private int limit;

	public int getLimit() {
		return limit;
	}

	@SerializedName("today")
	private int today;

	public int getToday() {
		return today;
	}

	@SerializedName("availabilities")
	private Availability[] availabilities;

	public Availability[] getAvailabilities() {
		return availabilities;
	}

	@SerializedName("payment_onsite")
	private PaymentOnSite mPaymentOnSite;

	public boolean isAvailablePaymentOnSite(){
		if(mPaymentOnSite != null){
			return mPaymentOnSite.isAvailablePaymentOnSite();
		}

		return false;
	}

	public String getPaymentOnSiteLabel(){
		if(mPaymentOnSite != null){
			return mPaymentOnSite.getLabel();
		}

		return null;
	}

	public StateCheckout(JSONObject obj) {

		if (obj == null) {
			// A null object leaves strings null, numbers 0, can_checkout false and availabilities
			// null.
			return;
		}
		this.start = obj.optString("start");
		this.status = obj.optString("status");
		this.canCheckout = obj.optBoolean("can_checkout");
		this.day = obj.optInt("day");
		this.limit = obj.optInt("limit");
		this.today = obj.optInt("today");

		JSONArray availabilityJsonArray = obj.optJSONArray("availabilities");
		if (availabilityJsonArray != null) {
			ArrayList<Availability> availabilityArrayList = new ArrayList<>();
			for (int i = 0; i < availabilityJsonArray.length(); i++) {
				// optJSONObject gives null for an entry that is not an object. That entry still
				// yields an Availability, with a null label and value 0, so the array length
				// matches the input.
				JSONObject jsonAvailability = availabilityJsonArray
						.optJSONObject(i);
				availabilityArrayList.add(new Availability(jsonAvailability));
			}
			availabilities = availabilityArrayList.toArray(new Availability[0]);

		}

	}

	public JSONObject toJsonObject() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("can_checkout", canCheckout);
			jsonObject.put("day", day);
			jsonObject.put("limit", limit);
			jsonObject.put("start", start);
			jsonObject.put("status", status);
			jsonObject.put("today", today);
			// The key is written only for a non-empty array. When an empty array is read back,
			// availabilities stays null rather than empty.
			if(availabilities != null && availabilities.length > 0) {
				JSONArray jsonArray = new JSONArray();
				for (Availability availability : availabilities) {
					jsonArray.put(availability.toJsonObject());
				}
				jsonObject.put("availabilities", jsonArray);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonObject;
	}

	public class PaymentOnSite {
		@SerializedName("available")
		Boolean mPaymentOnSite;

		public boolean isAvailablePaymentOnSite(){
			// A missing "available" is treated as false.
			return Boolean.TRUE.equals(mPaymentOnSite);
		}

		@SerializedName("label")
		String mLabelPaymentOnSite;

		public String getLabel(){
			return mLabelPaymentOnSite;
		}
	}

}
