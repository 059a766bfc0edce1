/*
 * Turns a request description into its source type, context variable path, connector action and
 * filter, form and sort lists, then serves two walks over the same operands: value1 and value2 of
 * each filter, then each connector argument. getWaitingMobytFieldsId gathers the field ids those
 * operands read, so the caller knows what must be loaded. prepareRequest writes the resolved
 * values into the operand objects themselves. So the filters and connector action are state shared
 * with whoever later builds the request.
 */
package com.zenravel.client.android.mobyk.object.entity;

import com.zenravel.client.android.mobyk.object.action.RequestTypeEnum;
import com.zenravel.client.android.mobyk.object.action.connector.ConnectorAction;
import com.zenravel.client.android.mobyk.object.action.connector.MappingArg;
import com.zenravel.client.android.mobyk.object.action.filter.FilterActionVo;
import com.zenravel.client.android.mobyk.object.action.filter.FilterValueVo;
import com.zenravel.client.android.mobyk.object.action.filter.FormActionVo;
import com.zenravel.client.android.mobyk.object.action.filter.SortActionVo;
import com.zenravel.plugin.context.accessor.IContentAccessor;
import com.zenravel.plugin.path.parser.PathParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Where a view's entities come from:
 * {"type": "PLATFORM" | "CONTEXT" | "CONNECTOR", "variableEntity": "path of the context variable",
 *  "connectorAction": {ConnectorAction}, "filters": [{FilterActionVo}], "forms": [{FormActionVo}],
 *  "sorts": [{SortActionVo}]}.
 * Every key is optional; an absent list stays null. prepareRequest resolves the filter and
 * connector argument values against the current content before the request is sent.
 */
public class RequestVo {

    private RequestTypeEnum requestType;
    private String variableEntity;
    private ConnectorAction connectorAction;
    private List<FilterActionVo> filters;
    private List<FormActionVo> forms;
    private List<SortActionVo> sorts;

    public RequestVo(RequestTypeEnum requestType) {
        this.requestType = requestType;
    }

    public RequestVo(JSONObject json) throws JSONException {
        // When "type" is absent or JSON null, null is passed on, so the enum lookup decides the
        // type for that case.
        this.requestType = RequestTypeEnum.getRequestType(json.isNull("type") ? null : json.getString("type"));
        // isNull is true both for a missing key and for an explicit JSON null, so either leaves
        // the field null.
        if (!json.isNull("variableEntity")) {
            this.variableEntity = json.getString("variableEntity");
        }
        if (!json.isNull("connectorAction")) {
            this.connectorAction = new ConnectorAction(json.getJSONObject("connectorAction"));
        }
        // An empty array still yields an empty list, so "filters": [] differs from an absent key.
        // A value that is not an array throws JSONException out of the constructor.
        if (!json.isNull("filters")) {
            JSONArray array = json.getJSONArray("filters");
            filters = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                // Each item must be an object; one bad item aborts the whole construction rather
                // than being skipped.
                filters.add(new FilterActionVo(array.getJSONObject(i)));
            }
        }
        if (!json.isNull("forms")) {
            JSONArray array = json.getJSONArray("forms");
            forms = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                forms.add(new FormActionVo(array.getJSONObject(i)));
            }
        }
        if (!json.isNull("sorts")) {
            JSONArray array = json.getJSONArray("sorts");
            sorts = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                sorts.add(new SortActionVo(array.getJSONObject(i)));
            }
        }
    }

    public RequestTypeEnum getRequestType() {
        return requestType;
    }

    public String getVariableEntity() {
        return variableEntity;
    }

    public ConnectorAction getConnectorAction() {
        return connectorAction;
    }

    /**
     * The new action replaces the parsed one, so later calls to getWaitingMobytFieldsId and
     * prepareRequest read its arguments instead.
     */
    public void setConnectorAction(ConnectorAction connectorAction) {
        this.connectorAction = connectorAction;
    }

    public List<FilterActionVo> getFilters() {
        return filters;
    }

    public List<FormActionVo> getForms() {
        return forms;
    }

    public List<SortActionVo> getSorts() {
        return sorts;
    }

    /**
     * Ids of the current entity's fields the filter and connector argument paths read, in filter
     * then argument order; duplicates are kept.
     */
    public List<Integer> getWaitingMobytFieldsId() {
        // A fresh list on each call. For example, if value1 and value2 of a filter both read field
        // 12, the result holds 12 twice.
        List<Integer> list = new ArrayList<>();
        if (filters != null) {
            for (FilterActionVo filter : filters) {
                addWaitingFields(list, filter.getValue1());
                addWaitingFields(list, filter.getValue2());
            }
        }
        // Without connector params only the filters contribute, and the method returns an empty
        // list when neither exists.
        if (connectorAction != null && connectorAction.getConnectorParams() != null) {
            for (MappingArg arg : connectorAction.getConnectorParams().getArgs()) {
                addWaitingFields(list, arg.getValueArgument());
            }
        }
        return list;
    }

    /**
     * A null operand adds nothing. Otherwise the ids of the value path come before those of the
     * radius path.
     */
    private void addWaitingFields(List<Integer> list, FilterValueVo value) {
        if (value != null) {
            if (value.getValuePath() != null) {
                list.addAll(value.getValuePath().getWaitingFieldsId());
            }
            if (value.getRadiusPath() != null) {
                list.addAll(value.getRadiusPath().getWaitingFieldsId());
            }
        }
    }

    /**
     * Sets the translated value (and radius) of each filter operand and connector argument that
     * has a path, from contentAccessor. Values given as constants are kept.
     */
    public void prepareRequest(IContentAccessor contentAccessor) {
        // One parser, built on the given accessor, resolves every operand of this call.
        PathParser parser = new PathParser(contentAccessor);
        if (filters != null) {
            for (FilterActionVo filter : filters) {
                translate(parser, filter.getValue1());
                translate(parser, filter.getValue2());
            }
        }
        if (connectorAction != null && connectorAction.getConnectorParams() != null) {
            for (MappingArg arg : connectorAction.getConnectorParams().getArgs()) {
                translate(parser, arg.getValueArgument());
            }
        }
    }

    /**
     * Results are stored on the operand in place and persist until the next prepareRequest. A null
     * path leaves the matching translated value as it was.
     */
    private void translate(PathParser parser, FilterValueVo value) {
        if (value != null) {
            if (value.getValuePath() != null) {
                value.setTranslatedValue(parser.parseContentPath(value.getValuePath()));
            }
            if (value.getRadiusPath() != null) {
                value.setTranslatedRadius(parser.parseContentPath(value.getRadiusPath()));
            }
        }
    }
}
