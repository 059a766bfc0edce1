package com.zenravel.appconnector.settings;

import com.zenravel.appconnector.settings.action.SearchActionSetting;
import com.zenravel.appconnector.settings.protocol.RestProtocolSetting;
import com.zenravel.connector.model.Parameter;
import com.zenravel.connector.model.action.ICollectActionSetting;
import com.zenravel.connector.model.settings.IActionSetting;
import com.zenravel.connector.model.settings.ICommonSetting;
import com.zenravel.connector.model.settings.IConnectorSetting;
import com.zenravel.connector.model.settings.IProtocolSetting;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A connector profile read from JSON (the "connectorProfil" object):
 * {"common": {"uid": "news", "name": "...", "appId": 1, "settingId": 3, "encoding": "UTF-8",
 *             "useDefaultValue": false, "useAddReferentiel": false, "created": ms, "updated": ms,
 *             "parameters": [{"name": "q", "type": "query", "value": "{filter}"}]},
 *  "protocol": {see RestProtocolSetting},
 *  "action": {"search": {see SearchActionSetting}} or {"collect": {"mappingString": {"out": "id"}}}}.
 * common.uid and protocol are required; settingId is null when absent.
 */
public class ConnectorSetting implements IConnectorSetting {

    private final CommonSetting common;
    private final RestProtocolSetting protocol;
    private final IActionSetting action;

    public ConnectorSetting(JSONObject json) throws JSONException {
        this.common = new CommonSetting(json.getJSONObject("common"));
        this.protocol = new RestProtocolSetting(json.getJSONObject("protocol"));

        JSONObject actionJson = json.optJSONObject("action");
        if (actionJson != null && actionJson.has("search")) {
            this.action = new SearchActionSetting(actionJson.getJSONObject("search"));
        } else if (actionJson != null && actionJson.has("collect")) {
            this.action = new CollectActionSetting(actionJson.getJSONObject("collect"));
        } else {
            this.action = null;
        }
    }

    @Override
    public ICommonSetting getCommon() {
        return common;
    }

    @Override
    public IProtocolSetting getProtocol() {
        return protocol;
    }

    @Override
    public IActionSetting getAction() {
        return action;
    }

    /**
     * Common part of a connector profile.
     */
    public static class CommonSetting implements ICommonSetting {

        private final String uid;
        private final String name;
        private final Integer appId;
        private final Integer settingId;
        private final String encoding;
        private final Boolean useDefaultValue;
        private final Boolean useAddReferentiel;
        private final Date created;
        private final Date updated;
        private final List<Parameter> parameters = new ArrayList<>();

        public CommonSetting(JSONObject json) throws JSONException {
            this.uid = json.getString("uid");
            this.name = json.isNull("name") ? null : json.getString("name");
            this.appId = json.isNull("appId") ? null : json.getInt("appId");
            this.settingId = json.isNull("settingId") ? null : json.getInt("settingId");
            this.encoding = json.isNull("encoding") ? null : json.getString("encoding");
            this.useDefaultValue = json.optBoolean("useDefaultValue", false);
            this.useAddReferentiel = json.optBoolean("useAddReferentiel", false);
            this.created = json.isNull("created") ? null : new Date(json.getLong("created"));
            this.updated = json.isNull("updated") ? null : new Date(json.getLong("updated"));
            JSONArray params = json.optJSONArray("parameters");
            if (params != null) {
                for (int i = 0; i < params.length(); i++) {
                    parameters.add(new Parameter(params.getJSONObject(i)));
                }
            }
        }

        @Override
        public Boolean getUseDefaultValue() {
            return useDefaultValue;
        }

        @Override
        public Boolean getUseAddReferentiel() {
            return useAddReferentiel;
        }

        @Override
        public Integer getAppId() {
            return appId;
        }

        @Override
        public Date getCreated() {
            return created;
        }

        @Override
        public String getEncoding() {
            return encoding;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public List<Parameter> getParameters() {
            return parameters;
        }

        @Override
        public Integer getSettingId() {
            return settingId;
        }

        @Override
        public String getUid() {
            return uid;
        }

        @Override
        public Date getUpdated() {
            return updated;
        }
    }

    /**
     * Collect action of a connector profile: {"mappingString": {"out": "path/of/the/new/id"}}.
     */
    public static class CollectActionSetting implements ICollectActionSetting {

        private final MappingString mappingString;

        public CollectActionSetting(JSONObject json) throws JSONException {
            this.mappingString = new MappingString(json.getJSONObject("mappingString").getString("out"));
        }

        @Override
        public MappingString getMappingString() {
            return mappingString;
        }
    }
}
