/*
 * Wraps one reference-list entry, stored as JSON of the form {"value":{"key":..., "name":...,
 * "langs":[...]}}, together with a locale used to choose its display name. It is parceled as the
 * JSON text followed by the serialized locale and rebuilt by CREATOR in the same order. Entries
 * sort by localized name and print as their key.
 */
package com.zenravel.client.android.mobyk.object.referentiels;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenravel.client.android.mobyk.utils.TranslateUtils;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ItemReferentielVo implements Parcelable, Comparable<ItemReferentielVo> {
	protected JSONObject json;
	protected Locale mLocale ;

	public ItemReferentielVo(JSONObject json, Locale locale) {
		this.json = json;
		this.mLocale=locale ;
	}

	/**
	 * Builds the minimal JSON holding only a key, so getLocalizedName falls back to that key.
	 */
	public ItemReferentielVo(String key, Locale locale) throws JSONException {
		json = new JSONObject() ;
		json.put("value", new JSONObject());
		json.getJSONObject("value").put("key", key);
		this.mLocale=locale ;
	}

	public ItemReferentielVo(String key, String name, Locale locale) throws JSONException {
		json = new JSONObject() ;
		json.put("value", new JSONObject());
		json.getJSONObject("value").put("key", key);
		json.getJSONObject("value").put("name", name);
		this.mLocale=locale ;
	}

	/**
	 * Leaves json and mLocale null.
	 */
	public ItemReferentielVo() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order, string then locale, must match the read order in createFromParcel.
		dest.writeString(json.toString());
		dest.writeSerializable(mLocale);
	}

	public static final Parcelable.Creator<ItemReferentielVo> CREATOR
			= new Parcelable.Creator<ItemReferentielVo>() {
		public ItemReferentielVo createFromParcel(Parcel in) {
			ItemReferentielVo item =null ;
			// If the parceled text is not valid JSON, the stack trace is printed and null is
			// returned instead of an item.
			try {
				item=new ItemReferentielVo(new JSONObject(in.readString()), (Locale) in.readSerializable());
			}
			catch(JSONException jsone){
				jsone.printStackTrace();
			}
			return item ;
		}

		public ItemReferentielVo[] newArray(int size) {
			throw new UnsupportedOperationException();
		}
	};

	public String getUid() {
		try {
			return json.getJSONObject("value").getString("key");
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Resolves the name in three steps. With a locale and a "langs" array, the translation for
	 * that locale is used. Otherwise "name" is used if present. If neither applies, or a
	 * JSONException occurs, the key is used. For example, {"value":{"key":"FR","name":"France"}}
	 * with a null locale gives "France".
	 */
	public String getLocalizedName() {
		try {
			if(mLocale!=null && json.getJSONObject("value").has("langs")) {
				return TranslateUtils.getRefLocalizedContent(json.getJSONObject("value").getJSONArray("langs"), TranslateUtils.translateLocaleToLang(mLocale)) ;
			}
			else if(json.getJSONObject("value").has("name")){
				return json.getJSONObject("value").getString("name");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return getUid() ;
	}

	@Override
	public int compareTo(ItemReferentielVo i) {
		// Orders entries by case-sensitive String comparison of their localized names.
		return this.getLocalizedName().compareTo(i.getLocalizedName()) ;
	}

	@Override
	public String toString() {
		// Falls back to Object.toString when the entry has no readable key.
		if (this.getUid() != null) {
			return this.getUid() ;
		}
		else
			return super.toString();
	}
}
