/*
 * Turns the JSON items found under a family's entity path into mobyt JSON objects. parseMobyt
 * fetches the items and builds one mobyt per usable item. Each field's value comes from
 * searchValue, which reads the field's mapped paths into a list of strings. An optional per-field
 * ICustomParser may then edit that list, and the inherited getValue converts it by field type.
 * buildMobyt then sets the title, takes the mobyt uid from a chosen field, wraps the result
 * through the base class helpers and passes it to the optional customiser.
 */
package com.zenravel.appconnector.builder;

import android.util.Log;

import com.zenravel.appconnector.parser.JsonParserAndroid;
import com.zenravel.connector.model.mapping.MappingFamily;
import com.zenravel.connector.model.mapping.MappingField;
import com.zenravel.connector.model.mapping.MappingValue;
import com.zenravel.parser.builder.ICustomParser;
import com.zenravel.parser.exception.ParserException;
import com.zenravel.parser.model.Parser;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Android specific JSON Mobyt Builder
 *
 */
public class JsonMobytBuilderAndroid extends MobytBuilder {
    private final String TAG = JsonMobytBuilderAndroid.class.getSimpleName();

    /**
     * Constructor
     */
    public JsonMobytBuilderAndroid() {

    }


    @Override
    public List<JSONObject> parseMobyt(Parser parser, String entity, MappingFamily family, String mobytName, int offset, int limit) throws ParserException {

        // One entry is added per item that builds without error, so the result can be shorter than
        // the item list; it is empty when the entity path finds nothing.
        List<JSONObject> jsonMobyt = new ArrayList<>();

        List<?> subElements = parser.getElements(entity);

        if (subElements != null) {
            try {
                for (Object object : subElements) {

                    try {
                        // Items that are null, or whose text form is "[]" (such as an empty
                        // JSONArray), are skipped with a warning instead of becoming a mobyt.
                        if (object != null && !"[]".equalsIgnoreCase(object.toString())) {
                            jsonMobyt.add(buildMobyt(family.getFamId(), family.getFields(), entity, family.getMobytUid(), parser, object));
                        } else {
                            Log.w(TAG, "[parseMobyt] item invalid or null ignored");
                        }
                    } catch (Exception e) {
                        // A failure while building one item is logged and only that item is
                        // dropped; the remaining items are still built.
                        Log.e(TAG, "[parseMobyt] Failed to build Mobyt", e);
                    }
                }
            } catch (Exception e) {
                // The per-item catch already takes every exception from building, so this one only
                // sees errors raised outside it, such as while iterating the list.
                Log.e(TAG, "[parseMobyt] Failed to build Mobyts", e);
                throw new ParserException("Failed to build jsonMobyt");
            }
        }
        return jsonMobyt;
    }


    /**
     * Mobyt JsonObject builder
     *
     * @param entity
     * @param parser
     * @param object
     * @return jsonObjet Mobyt
     * @throws Exception
     */
    private JSONObject buildMobyt(Integer famId, List<MappingField> fieldsList, String entity, Integer mobytUid, Parser parser, Object object) throws Exception {

        ICustomParser customizer = null;

        // The mobyt header and its field array are built separately and only combined by
        // createMobyt, after the uid lookup has had a chance to set "@uid".
        JSONObject mobyt = initMobytAttributes(famId);
        JSONArray mobytFields = new JSONArray();

        JSONObject mobytField;
        for (MappingField field : fieldsList) {
            mobytField = initMobytFieldAttributes(field.getFid(), field.getFidtype());

            // A custom parser is looked up by field id, so at most one applies to each field.
            if (this.customs != null) {
                customizer = this.customs.get(field.getFid());
            }
            Object value = null;
            // Only JSONObject items are resolved through the mapped paths and the custom parser;
            // any other item, such as a bare string or number, gives its whole text form to every
            // field.
            if (object instanceof JSONObject) {
                value = getValue(field, (JSONObject) object, entity, parser, customizer);
                setMobytFieldValue(mobytField, value);
            } else {
                setMobytFieldValue(mobytField, object.toString());
            }

            // The title is copied only from a single "value"; a field that holds a "values" array,
            // or whose value was null (org.json drops a key put with null), sets no title.
            if (field.getFid().compareTo(titleId) == 0 && mobytField.has("value")) {
                mobyt.put("title", mobytField.get("value"));
            }

            addMobytField(mobytFields, mobytField);
        }

        // This runs before createMobyt so that a uid taken from a field wins, and createMobyt
        // generates a random UUID only when none was found.
        findMobytUid(mobyt, mobytFields, mobytUid);

        JSONObject mobytObject = createMobyt(mobyt, mobytFields);

        if (this.customiser != null) {
            this.customiser.mobytCustomiser(mobytObject);
        }

        return mobytObject;
    }

    private void findMobytUid(JSONObject mobyt, JSONArray mobytFields, Integer mobytUid) throws JSONException {
        if (mobytUid != null) {
            JSONObject mobytFieldObject;
            for (int i = 0; i < mobytFields.length(); i++) {
                mobytFieldObject = mobytFields.getJSONObject(i);
                // Reads the {"mobytField": {...}} wrapping that addMobytField produced.
                JSONObject fieldObject = mobytFieldObject.getJSONObject("mobytField");
                if (mobytUid.compareTo(fieldObject.getInt("@uid")) == 0)
                    try {
                        if (!fieldObject.isNull("value")) {
                            mobyt.put("@uid", fieldObject.get("value"));
                        } else if (!fieldObject.isNull("values")) {
                            JSONArray array = fieldObject.getJSONArray("values");
                            if (array.length() > 0)
                                mobyt.put("@uid", array.get(0));
                        }
                        break;
                    } catch (JSONException e) {
                        e.printStackTrace();
                        break;
                    }
            }
        }
    }

    /**
     * Collects strings from each mapped path, in mapping order, into one list. The custom parser
     * may then change that list before it is converted by field type. The parser must be a
     * JsonParserAndroid, because the cast below fails for any other kind; such a failure drops the
     * item in parseMobyt.
     */
    private Object getValue(MappingField field, JSONObject jsonObject, String entity, Parser parser, ICustomParser customizer) throws ParserException {
        List<MappingValue> valuesList = field.getValues();
        ArrayList<String> arrayValues = new ArrayList<>();
        for (MappingValue fieldValue : valuesList) {
            searchValue(fieldValue.getName(), entity, (JsonParserAndroid) parser, jsonObject, arrayValues);
        }

        if (customizer != null) {
            customizer.executeCustom(parser, jsonObject, arrayValues, field.getFid());
        }

        return getValue(arrayValues, field.getFidtype(), field.getConcat());
    }

    /**
     * Paths that contain the entity are made relative to the current item. For example, entity
     * "items" turns "items/name" into "name", which is looked up inside jsonObject. Other paths
     * are passed unchanged with a null context instead of the item.
     */
    private void searchValue(String valueName, String entity, JsonParserAndroid parser, JSONObject jsonObject, ArrayList<String> arrayValues) throws ParserException {
        String fieldName = valueName.replaceFirst(Pattern.quote(entity + "/"), "");
        List<?> values;
        if (valueName.contains(entity)) {
            values = parser.getElements(fieldName, jsonObject);
        } else {
            values = parser.getElements(fieldName, null);
        }
        if (values != null && values.size() > 0) {
            // When several matches are found, each non-null one is added; a lookup that finds
            // nothing adds no string, which leaves the field with fewer values.
            if (values.size() > 1) {
                for (Object value : values) {
                    if (value != null) {
                        arrayValues.add(value.toString());
                    }
                }
            } else {
                arrayValues.add(values.get(0).toString());
            }
        }
    }

    @Override
    public Object getValue(String valueName, Parser parser) throws ParserException {
        // Only the first "/o/" is removed. The result is returned only when exactly one element
        // matches, and zero or several matches give null.
        String fieldName = valueName.replaceFirst("/o/", "");
        List<?> values = parser.getElements(fieldName, null);
        if (values != null && values.size() == 1) {
            return values.get(0);
        }
        return null;
    }

}
