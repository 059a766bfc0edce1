/*
 * Holds one attribute's settings (label, mobile view, min, max, weight, merge and price flags,
 * product header) and a map of ISupplement values. It can be built two ways. The JSONObject
 * constructor is lenient: it logs and keeps default fields when input is missing. The map
 * constructor is strict and throws FMException when settings, label or mobile_view is absent. Both
 * constructors hand the raw values to ComponentsFactory along with this attribute, so the factory
 * builds each value with a link back to its attribute.
 */
package com.zenravel.plugin.foodmarket.model.commons;

import android.util.Log;

import com.zenravel.plugin.foodmarket.model.ISupplement;
import com.zenravel.plugin.foodmarket.model.exception.FMException;
import com.zenravel.plugin.foodmarket.service.database.IDatabaseManager;
import com.zenravel.plugin.foodmarket.utils.ComponentsFactory;
import com.zenravel.plugin.foodmarket.utils.ParserHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Attribute {
	private static final String TAG = Attribute.class.getName();
	
	private String mLabel;
	private String mMobileView;
	/**
	 * Filled from the "min" setting; getMin returns it.
	 */
	private long mValuesNumber;
	private long mMax;
	private long mWeight;
	private boolean mPriceIncluded;
	public boolean isPriceIncluded() {
		return mPriceIncluded;
	}

	private String mAttributeKey;
	/**
	 * Built by ComponentsFactory; hasProduct looks values up here by supplement ref.
	 */
	private Map<String, ISupplement> mValues;
	private String mProductHeader;
	private boolean mMerged;

	public String getMobileView() {
		return mMobileView;
	}

	public long getWeight() {
		return mWeight;
	}

	public long getMax() {
		return mMax;
	}

	public long getMin() {
		return mValuesNumber;
	}

	public String getLabel() {
		return mLabel;
	}

	/**
	 * The attribute key is never set here, so getAttributeKey returns null for attributes built
	 * from JSON.
	 */
	public Attribute(JSONObject jsonObject) {
		if (jsonObject == null) {
			Log.e(TAG, "Attribute: jsonObject null ...");
			return;
		}

		JSONObject jsonObjectSettings = jsonObject.optJSONObject("settings");

		if (jsonObjectSettings == null) {
			Log.e(TAG, "Attribute: settings null ...");
			return;
		}

		mLabel = jsonObjectSettings.optString("label");
		mMobileView = jsonObjectSettings.optString("mobile_view");
		mMerged = jsonObjectSettings.optBoolean("merged");
		// optInt returns 0 when "min" is absent or not numeric, and so do the other numeric
		// settings below.
		mValuesNumber = jsonObjectSettings.optInt("min");
		mMax = jsonObjectSettings.optInt("max");
		mWeight = jsonObjectSettings.optLong("weight");
		mPriceIncluded = jsonObjectSettings.optBoolean("price_included");
		mProductHeader = jsonObjectSettings.optString("header_product");

		JSONObject jsonObjectValues = jsonObject.optJSONObject("values");
		if (jsonObjectValues == null) {
			Log.e(TAG, "Attribute: values null ...");
			mValues = new HashMap<>();
		} else {
			try {
				// The values object is first converted to a plain map by ParserHelper.toMap, and
				// no database manager is passed to the factory.
				mValues = ComponentsFactory.generateValues((HashMap<String, Object>) ParserHelper.toMap(jsonObjectValues), this, null);
			} catch (JSONException | FMException e) {
				Log.e(TAG, "Attribute: values not parsed ...", e);
			}
		}
	}

	/**
	 * The map constructor stores the key first, so it is set even when a later step throws
	 * FMException.
	 */
	public Attribute(String attributeKey, Map<String, Object> rawReceivedData,
			IDatabaseManager dbManager) throws FMException {
		mAttributeKey = attributeKey;
		if (rawReceivedData.containsKey("settings")) {
			HashMap<String, Object> settings = (HashMap<String, Object>) rawReceivedData
					.get("settings");

			if (settings.containsKey("label")) {
				mLabel = (String) settings.get("label");
			} else {
				throw new FMException();
			}

			if (settings.containsKey("mobile_view")) {
				mMobileView = (String) settings.get("mobile_view");
			} else {
				throw new FMException();
			}

			mMerged = ParserHelper.getBooleanNotNull(settings, "merged");
			mValuesNumber = ParserHelper.getLongNotNull(settings, "min");
			mMax = ParserHelper.getLongNotNull(settings, "max");
			mWeight = ParserHelper.getLongNotNull(settings, "weight");
			mPriceIncluded = ParserHelper.getBooleanNotNull(settings, "price_included");
			// header_product is optional and stays null when absent.
			if (settings.containsKey("header_product")) {
				mProductHeader = (String) settings.get("header_product");
			}
		} else {
			throw new FMException();
		}
		if (rawReceivedData.containsKey("values")) {
			// Values may arrive as a list or as a map, and each shape has its own factory method.
			// Anything that is not a List is cast to HashMap.
			if (rawReceivedData.get("values") instanceof List<?>) {
				mValues = ComponentsFactory
						.generateValuesFromList(
								(List<Object>) rawReceivedData.get("values"),
								this, dbManager);
			} else {
				mValues = ComponentsFactory.generateValues(
						(HashMap<String, Object>) rawReceivedData.get("values"),
						this, dbManager);
			}
		} else {
			// A missing "values" key gives an empty map, so getValues is never null after this
			// constructor returns.
			mValues = new HashMap<String, ISupplement>();
		}

	}

	public String getAttributeKey() {
		return mAttributeKey;
	}

	public JSONObject toJsonObject() {
		return null;
	}

	public Map<String, ISupplement> getValues() {
		return mValues;
	}

	/**
	 * mValues can be null after the JSONObject constructor, when there are no settings or the
	 * values cannot be parsed. Lookup is by ref, so the map must be keyed by each supplement's ref.
	 */
	public boolean hasProduct(ISupplement other) {
		return mValues != null && mValues.get(other.getRef()) != null;
	}

	public boolean shouldBeMerged() {
		return mMerged;
	}

	public String getProductHeader() {
		return mProductHeader;
	}
}
