/*
 * Turns a JSON mapping description into a MappingFamily with its MappingField and MappingValue
 * lists. mappingBuilder reads the family attributes and hands the "fields" array to
 * mappingFieldBuilder, which unwraps each "field" object and passes its "values" array to
 * mappingValueBuilder. Each builder catches its own JSONException, logs it with the JSON involved
 * and returns what it had built so far, so a failure deep inside never reaches the caller as an
 * exception.
 */
package com.zenravel.appconnector.util;

import android.util.Log;

import com.zenravel.connector.model.mapping.MappingFamily;
import com.zenravel.connector.model.mapping.MappingField;
import com.zenravel.connector.model.mapping.MappingValue;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MappingFamilyUtils {
    private static final String TAG = "MappingFamilyUtils";

    /**
     * Used to build MappingFamily class
     * @param json json used to build MappingFamily class
     * @return a filled MappingFamily
     */
    public static MappingFamily mappingBuilder(JSONObject json){
        final MappingFamily mappingFamily = new MappingFamily();
        try {
            // "@famId" is required: if it is missing or not numeric, getInt throws and the family
            // comes back with none of the later attributes set.
            mappingFamily.setFamId(json.getInt("@famId"));
            // isNull is true both for an absent key and for a JSON null, so optional attributes
            // keep their defaults instead of failing the build.
            if (!json.isNull("@entity")) {
                mappingFamily.setEntity(json.getString("@entity"));
            }
            if (!json.isNull("@mobytUid")) {
                mappingFamily.setMobytUid(json.getInt("@mobytUid"));
            }
            // Bad entries inside the array are absorbed by mappingFieldBuilder, so only a missing
            // "fields" array aborts here, leaving the family without fields.
            mappingFamily.setFields(mappingFieldBuilder(json.getJSONArray("fields")));
        } catch (JSONException e) {
            Log.e(TAG, "[mappingBuilder] Failed to build MappingFamily, json: "+json, e);
        }
        return  mappingFamily;
    }

    /**
     * Used to build MappingField
     * @param jsonArray representing the entire list of fields to be transformed in MappingField
     * @return a fill MappingField list
     */
    public static List<MappingField> mappingFieldBuilder(JSONArray jsonArray){
        final List<MappingField> mappingFields = new ArrayList<>();
        try {
            // The loop stops at the first bad entry. For example, if entry 2 of 4 lacks
            // "filtrable", the returned list holds only entries 0 and 1.
            for(int i=0; i<jsonArray.length(); ++i){
                // Each array element is a wrapper object whose "field" key holds the real field
                // data.
                final JSONObject field = jsonArray.getJSONObject(i).getJSONObject("field");

                MappingField mappingField = new MappingField();
                mappingField.setFid(field.getInt("@fid"));
                mappingField.setFidtype(field.getInt("@fidtype"));
                mappingField.setFiltrable(field.getBoolean("filtrable"));
                mappingField.setIndex(field.getBoolean("index"));
                mappingField.setValues(mappingValueBuilder(field.getJSONArray("values")));
                mappingFields.add(mappingField);
            }
        } catch (JSONException e) {
            Log.e(TAG, "[mappingFieldBuilder] Failed to build MappingField, json: "+jsonArray, e);
        }
        return mappingFields;
    }

    /**
     * Used to build MappingValue
     * @param jsonArray list containing all values to be added into the list
     * @return list of values
     */
    public static List<MappingValue> mappingValueBuilder(JSONArray jsonArray){
        final List<MappingValue> mappingValues = new ArrayList<>();
        try {
            for(int i=0; i<jsonArray.length(); ++i){
                final JSONObject value = jsonArray.getJSONObject(i).getJSONObject("value");

                MappingValue mappingValue = new MappingValue();
                if (!value.isNull("format")) {
                    mappingValue.setFormat(value.getString("format"));
                }
                if (!value.isNull("parsing")) {
                    mappingValue.setParsing(value.getString("parsing"));
                }
                // Unlike format and parsing, "name" is required, and a missing name ends the loop
                // with the values built so far.
                mappingValue.setName(value.getString("name"));
                mappingValues.add(mappingValue);
            }
        } catch (JSONException e) {
            Log.e(TAG, "[mappingValueBuilder] Failed to build MappingValue, json: "+jsonArray, e);
        }
        return mappingValues;
    }
}
