/*
 * Shared base for the JSON and XML mobyt builders. It holds the configuration set through the
 * IMobytBuilder setters: known families, the title field id, per-field custom parsers and a mobyt
 * customiser. It also holds the JSON helpers that subclasses call in order. Subclasses call
 * initMobytAttributes once per mobyt, then for each field initMobytFieldAttributes,
 * setMobytFieldValue and addMobytField, and finally createMobyt. getMobytsVo is the entry point
 * and delegates to the subclass parseMobyt.
 */
package com.zenravel.appconnector.builder;

import com.zenravel.appconnector.mobyt.customiser.IMobytCustomiser;
import com.zenravel.appconnector.model.mobyt.family.MobytFieldVo;
import com.zenravel.appconnector.task.generic.FieldTypeUtils;
import com.zenravel.connector.model.mapping.FieldType;
import com.zenravel.connector.model.mapping.MappingFamily;
import com.zenravel.connector.parser.enumeration.MobytTypeEnum;
import com.zenravel.parser.builder.ICustomParser;
import com.zenravel.parser.builder.IMobytBuilder;
import com.zenravel.parser.exception.ParserException;
import com.zenravel.parser.model.Parser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class MobytBuilder implements IMobytBuilder {

    /**
     * Keyed by field id; getReferenceUid casts each value to MobytFieldVo, so entries for referent
     * fields must be of that type.
     */
    protected HashMap<Integer, ?> mobytFamilies;

    protected IMobytCustomiser customiser;

    protected HashMap<Integer, ICustomParser> customs;

    /**
     * Id of the field whose single value subclasses copy into the mobyt's "title".
     */
    protected Integer titleId;


    @Override
    public void setMobytFamilies(HashMap<Integer, ?> mobytFamilies) {
        this.mobytFamilies = mobytFamilies;
    }

    @Override
    public void setTitleId(Integer fieldId) {
        this.titleId = fieldId;
    }

    @Override
    public void setCustomParsing(HashMap<Integer, ICustomParser> customs) {
        this.customs = customs;
    }

    @Override
    public void setMobytCustomiser(IMobytCustomiser customiser) {
        this.customiser = customiser;
    }

    @Override
    public List<JSONObject> getMobytsVo(MappingFamily family, Parser parser, String mobytUid, Integer uid, boolean addTrailingZeros, boolean highDef, int offset, int limit) throws ParserException {
        String entity = family.getEntity();

        // Passes the mobytUid string through as the mobyt name, along with offset and limit, so
        // paging depends on the subclass's parseMobyt.
        List<JSONObject> mobytsVo = (List<JSONObject>) parseMobyt(parser, entity, family, mobytUid, offset, limit);

        return mobytsVo;
    }

    /**
     * Mobyt builder
     *
     * @return jsonObject formated mobyt
     * @throws JSONException
     */
    protected JSONObject initMobytAttributes(Integer famId) throws JSONException {
        JSONObject jsonMobyt = new JSONObject();
        jsonMobyt.put("@type", MobytTypeEnum.MOBYT_CONTENT.getValue());
        jsonMobyt.put("@famId", famId);
        return jsonMobyt;
    }

    /**
     * Mobyt Field builder
     *
     * @param fid
     * @param fieldType
     * @throws JSONException
     */
    protected JSONObject initMobytFieldAttributes(Integer fid, Integer fieldType) throws JSONException {

        JSONObject jsonAttributes = new JSONObject();
        jsonAttributes.put("@uid", fid);

        /* add refUid for referent fields of known families */
        if (mobytFamilies != null && mobytFamilies.containsKey(fid) &&  fieldType.compareTo(FieldType.REFERENT.getValue()) == 0) {
            jsonAttributes.put("@refUid", getReferenceUid(fid));
        }

        return jsonAttributes;
    }

    /**
     * build jsonMobyt
     *
     * @param jsonMobyt
     * @param jsonArray
     * @return jsonMobyt
     * @throws JSONException
     */
    protected JSONObject createMobyt(JSONObject jsonMobyt, JSONArray jsonArray) throws JSONException {
        JSONObject rootMobyt = new JSONObject();

        // Keeps a "@uid" already set, for example by the JSON builder's uid lookup, and otherwise
        // assigns a random UUID. Each call therefore gives a new uid to a mobyt that has none. The
        // passed object is changed in place.
        if (!jsonMobyt.has("@uid")) {
            jsonMobyt.put("@uid", UUID.randomUUID().toString());
        }
        jsonMobyt.put("mobytFields", jsonArray);

        // The output has the shape {"mobyt": {"@type", "@famId", "@uid", "title"?, "mobytFields":
        // [...]}}.
        rootMobyt.put("mobyt", jsonMobyt);


        return rootMobyt;
    }

    protected void addMobytField(JSONArray jsonMobytFields, JSONObject mobytField) throws JSONException {
        JSONObject rootField = new JSONObject();
        // Each field is wrapped as {"mobytField": {...}}, which is the shape the JSON builder's
        // uid lookup reads back.
        rootField.put("mobytField", mobytField);
        jsonMobytFields.put(rootField);
    }

    protected void setMobytFieldValue(JSONObject field, Object value) throws JSONException {
        // A String[] is stored as a "values" array and anything else as a single "value"; a null
        // value leaves no "value" key, because org.json removes a key put with null.
        if (value instanceof String[]) {
            String[] values = (String[]) value;
            JSONArray stringArray = new JSONArray();
            for (String item : values) {
                stringArray.put(item);
            }
            field.put("values", stringArray);
        } else {
            field.put("value", value);
        }
    }

    private Integer getReferenceUid(Integer fid) {
        if (mobytFamilies != null && mobytFamilies.containsKey(fid)) {
            return ((MobytFieldVo) mobytFamilies.get(fid)).getAttributes().getRefUid();
        }
        // Callers in this class check the map first, so 0 is the fallback only for an id that is
        // not in the map.
        return 0;
    }

    protected Object getValue(ArrayList<String> arrayValues, Integer fieldType, String fieldConcat) {
        // Exactly one string goes through the scalar conversion. Zero or several strings go
        // through the array conversion with the field's concat setting; for example ["a", "b"]
        // becomes a String[2]. The result is stored under "values" only if the converter returns a
        // String[].
        if (arrayValues.size() == 1) {
            return FieldTypeUtils.getValue(FieldType.to(fieldType), arrayValues.get(0));
        } else {
            String[] asArray = new String[arrayValues.size()];
            return FieldTypeUtils.getValue(FieldType.to(fieldType), arrayValues.toArray(asArray), fieldConcat);
        }
    }
}
