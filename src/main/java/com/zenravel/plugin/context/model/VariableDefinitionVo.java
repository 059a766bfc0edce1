/*
 * Holds one context variable definition: key, label, an object definition resolved by PathHelper
 * from a type name, a scope, and optional scope parameters. It is built either from one JSON entry
 * or from explicit values, and is read only through getters.
 */
package com.zenravel.plugin.context.model;

import android.util.Log;

import com.zenravel.plugin.path.utils.PathHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class VariableDefinitionVo {

	private static final String TAG = "VariableDefinitionVo";

	String label;
	ObjectDefinitionVo definition;
	String key;
	ScopeTypeEnum scopeType;
	JSONObject params;

	public VariableDefinitionVo(String key, JSONObject jsonObject) throws JSONException {

		this.key = key;
		// The definition, label and scope.type fields are required. If one is missing, the JSON
		// getters throw JSONException to the caller.
		String type = jsonObject.getString("definition");
		definition = PathHelper.getObjectDefinition(type);
		String scope = jsonObject.getJSONObject("scope").getString("type");
		this.scopeType = ScopeTypeEnum.getScopeType(scope);
		this.label = jsonObject.getString("label");

		// isNull is true for both a missing key and an explicit JSON null, so in either case
		// params stays null.
		if(!jsonObject.getJSONObject("scope").isNull("params"))
			params = jsonObject.getJSONObject("scope").getJSONObject("params");
	}

	public VariableDefinitionVo(String key, String type, ScopeTypeEnum scopeType, JSONObject params, String label) {
		this.definition = PathHelper.getObjectDefinition(type);
		this.key = key;
		this.label = label;
		this.params = params;
		this.scopeType = scopeType;
	}

	/**
	 * Provide definition
	 */
	public ObjectDefinitionVo getDefinition() {
		return definition;
	}

	public String getKey() {
		return key;
	}

	public JSONObject getParams(){
		return params;
	}

	/**
	 * Returns null when there are no parameters or the key is absent.
	 */
	public Object getParams(String key){
		if(params!=null && params.has(key))
			try {
				return params.get(key);
			} catch (JSONException e) {
				Log.d(TAG, e.getMessage());
			}
		return null;
	}

	public ScopeTypeEnum getScopeType() {
		return scopeType;
	}

	public String getLabel() {
		return label;
	}
}
