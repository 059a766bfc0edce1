package com.zenravel.client.android.mobyk.object.action.connector;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The connector a CONNECTOR request runs: its uid, its arguments and the paging token given to the
 * server in remote mode.
 * JSON: {"connectorUid": "...", "params": {ConnectorParams} (optional, no arguments when absent),
 * "paginate": "..." (optional)}.
 */
public class ConnectorAction {

    private final String connectorUid;
    private final ConnectorParams connectorParams;
    private final String connectorPaginate;

    public ConnectorAction(String connectorUid, ConnectorParams connectorParams, String connectorPaginate) {
        this.connectorUid = connectorUid;
        this.connectorParams = connectorParams;
        this.connectorPaginate = connectorPaginate;
    }

    public ConnectorAction(JSONObject json) throws JSONException {
        this(json.getString("connectorUid"),
                new ConnectorParams(json.isNull("params") ? new JSONObject() : json.getJSONObject("params")),
                json.isNull("paginate") ? null : json.getString("paginate"));
    }

    public String getConnectorUid() {
        return connectorUid;
    }

    public ConnectorParams getConnectorParams() {
        return connectorParams;
    }

    public String getConnectorPaginate() {
        return connectorPaginate;
    }
}
