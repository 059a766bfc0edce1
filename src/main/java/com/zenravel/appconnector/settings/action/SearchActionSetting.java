package com.zenravel.appconnector.settings.action;

import com.zenravel.appconnector.util.MappingFamilyUtils;
import com.zenravel.connector.model.action.ISearchActionSetting;
import com.zenravel.connector.model.mapping.MappingFamily;
import com.zenravel.connector.model.protocol.ModePaginateEnum;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Search action of a connector profile:
 * {"mappingFamily": {...}, "entityNumResults": "total", "entityNextToken": "next",
 *  "entityPreviousToken": "previous", "modePaginate": "offset" | "page", "defaultPageStart": 1}.
 * mappingFamily is required (see MappingFamilyUtils); the paths may be absent; the mode defaults to
 * offset and the first page to 1.
 */
public class SearchActionSetting implements ISearchActionSetting {

    private final MappingFamily mappingFamily;
    private final String entityNumResults;
    private final String entityNextToken;
    private final String entityPreviousToken;
    private final String modePaginate;
    private final Integer defaultPageStart;

    public SearchActionSetting(JSONObject json) throws JSONException {
        this.mappingFamily = MappingFamilyUtils.mappingBuilder(json.getJSONObject("mappingFamily"));
        this.entityNumResults = json.isNull("entityNumResults") ? null : json.getString("entityNumResults");
        this.entityNextToken = json.isNull("entityNextToken") ? null : json.getString("entityNextToken");
        this.entityPreviousToken = json.isNull("entityPreviousToken") ? null : json.getString("entityPreviousToken");
        this.modePaginate = json.optString("modePaginate", ModePaginateEnum.OFFSET.getValue());
        this.defaultPageStart = json.optInt("defaultPageStart", 1);
    }

    @Override
    public MappingFamily getMappingFamily() {
        return mappingFamily;
    }

    @Override
    public String getEntityNumResults() {
        return entityNumResults;
    }

    @Override
    public String getEntityNextToken() {
        return entityNextToken;
    }

    @Override
    public String getEntityPreviousToken() {
        return entityPreviousToken;
    }

    @Override
    public String getModePaginate() {
        return modePaginate;
    }

    @Override
    public Integer getDefaultPageStart() {
        return defaultPageStart;
    }
}
