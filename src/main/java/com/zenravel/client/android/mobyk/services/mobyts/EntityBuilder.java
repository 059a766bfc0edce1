/*
 * Collects numbered field values for one entity and writes them as JSON shaped {"mobyt": {"@uid":
 * ..., "mobytFields": [{"mobytField": {"@uid": id, "value": v}}, ...]}}. Callers set the uid with
 * addUid and the fields with addField, then either build a fresh object with generateJson or merge
 * into an existing one with updateJson; the field map is the state these steps share.
 */
package com.zenravel.client.android.mobyk.services.mobyts;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EntityBuilder {
	
	private final String TAG = EntityBuilder.class.getSimpleName();
	
	private Map<Integer,Object> mobytfields;
	private String entityUid;

	public EntityBuilder() {
		this.mobytfields = new HashMap<Integer, Object>();
	}
	
	public String addUid(String uid){
		// A null uid gets a fresh random UUID, and the chosen uid is returned so the caller can
		// reuse it.
		if(uid ==null){
			entityUid = UUID.randomUUID().toString();
		}else{
			entityUid = uid;
		}
		return entityUid;
	}
	
	public void addField(String field,String value){
		
		int fieldId = 0;
		
		// Only paths shaped "./#<id>" are kept, so "./#12" becomes id 12. Any other path, or
		// "./#0", leaves the id at 0 and is logged and dropped. A non-numeric id makes parseInt
		// throw NumberFormatException.
		if(field.startsWith("./#")){
			field = field.replace("./#", "");
			fieldId = Integer.parseInt(field);
		}
		if(fieldId!=0){
			mobytfields.put(fieldId, value);
		} else {
			Log.e(TAG,"Error field is nil for "+fieldId);
		}
	}
	
	public JSONObject generateJson() throws JSONException{
		JSONArray fields = new JSONArray();
		for(Integer field : mobytfields.keySet()){
			JSONObject mobytField = new JSONObject();
			mobytField.put("@uid", field);
			mobytField.put("value", mobytfields.get(field));
			JSONObject fieldEntry = new JSONObject();
			fieldEntry.put("mobytField", mobytField);
			fields.put(fieldEntry);
		}
		JSONObject mobyt = new JSONObject();
		mobyt.put("mobytFields", fields);
		mobyt.put("@uid", entityUid);
		
		JSONObject result = new JSONObject();
		result.put("mobyt", mobyt);
		return result;
	}

	public JSONObject updateJson(JSONObject oldMobytJson) {
		JSONObject result = null;
		try {
			result = oldMobytJson.getJSONObject("mobyt");
			JSONArray oldFields = result.getJSONArray("mobytFields");
			JSONArray mergedFields = new JSONArray();
			// Old fields whose id was set through addField are skipped and the new values
			// appended, so each id appears once. The argument's inner "mobyt" object is edited in
			// place, and any JSON error returns null.
			for(int i=0; i<oldFields.length(); i++){
				JSONObject cur = oldFields.getJSONObject(i);
				JSONObject curMobytField = cur.getJSONObject("mobytField");
				Object obj = mobytfields.get(curMobytField.getInt("@uid"));
				if(obj==null) {
					mergedFields.put(cur);
				}
			}
			for(Integer field : mobytfields.keySet()){
				JSONObject mobytField = new JSONObject();
				mobytField.put("@uid", field);
				mobytField.put("value", mobytfields.get(field));
				JSONObject fieldEntry = new JSONObject();
				fieldEntry.put("mobytField", mobytField);
				mergedFields.put(fieldEntry);
			}
			
			result.put("mobytFields", mergedFields);
			JSONObject object = new JSONObject();
			object.put("mobyt", result);
			return object;
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	

}
