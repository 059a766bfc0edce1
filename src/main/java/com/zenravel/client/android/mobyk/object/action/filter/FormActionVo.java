package com.zenravel.client.android.mobyk.object.action.filter;

import com.zenravel.client.android.mobyk.object.action.AbstractFormSubmitVo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A form entry: the body elements whose value it takes (read by BodyModuleView.validForm into
 * value, values and elementValueType) and, for a search form, the entity fields compared with it
 * and the operator code (see Operator).
 * JSON: {"elementsUid": ["uid", ...], "fields": [12, 13] (optional), "operator": 3 (optional)}.
 */
public class FormActionVo {

    /**
     * Value of the last valid element, set by the form validation.
     */
    public Object value;
    /**
     * Selected options of a referential (combo box) element, set by the form validation.
     */
    public JSONArray values;
    public AbstractFormSubmitVo.FormActionElementValueType elementValueType = AbstractFormSubmitVo.FormActionElementValueType.TYPE_DEFAULT;

    private List<String> elementsUid = new ArrayList<>();
    private int[] filterArray = new int[0];
    private int ope;
    private int refUid;

    /**
     * An entry built in code, without elements nor fields.
     */
    public FormActionVo() {
    }

    public FormActionVo(JSONObject json) throws JSONException {
        if (!json.isNull("elementsUid")) {
            JSONArray uids = json.getJSONArray("elementsUid");
            for (int i = 0; i < uids.length(); i++) {
                elementsUid.add(uids.getString(i));
            }
        }
        if (!json.isNull("fields")) {
            JSONArray fields = json.getJSONArray("fields");
            filterArray = new int[fields.length()];
            for (int i = 0; i < fields.length(); i++) {
                filterArray[i] = fields.getInt(i);
            }
        }
        if (!json.isNull("operator")) {
            ope = json.getInt("operator");
        }
    }

    public List<String> getElementsUid() {
        return elementsUid;
    }

    /**
     * @return the ids of the entity fields compared with the value
     */
    public int[] getFilterArray() {
        return filterArray;
    }

    /**
     * @return the field ids as a JSON array text, e.g. "[12,13]", or null when there are none
     */
    public String getFilterFields() {
        if (filterArray.length == 0) {
            return null;
        }
        JSONArray fields = new JSONArray();
        for (int field : filterArray) {
            fields.put(field);
        }
        return fields.toString();
    }

    public int getOpe() {
        return ope;
    }

    public int getRefUid() {
        return refUid;
    }

    public void setRefUid(int refUid) {
        this.refUid = refUid;
    }
}
