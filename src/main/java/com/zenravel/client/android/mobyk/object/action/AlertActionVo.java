package com.zenravel.client.android.mobyk.object.action;

import com.zenravel.client.android.mobyk.activity.IMobyContext;
import com.zenravel.client.android.mobyk.exception.MobyKException;
import com.zenravel.client.android.mobyk.object.path.ContentPathVo;
import com.zenravel.plugin.context.accessor.IContentAccessor;
import com.zenravel.plugin.path.parser.PathParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * "core.routing.alert": a dialog showing titlePath and commentPath (read by ActionVo) with an OK
 * button and an optional cancel button. The button labels come from the optional content paths
 * "okLabelPath" and "cancelLabelPath".
 */
public class AlertActionVo extends ActionVo {

    private ContentPathVo okLabelPath;
    private ContentPathVo cancelLabelPath;

    private String okLabelValue;
    private String cancelLabelValue;

    public AlertActionVo(JSONObject json) throws MobyKException {
        super(json);
        try {
            if (!json.isNull("okLabelPath")) {
                okLabelPath = new ContentPathVo(json.getJSONObject("okLabelPath"));
            }
            if (!json.isNull("cancelLabelPath")) {
                cancelLabelPath = new ContentPathVo(json.getJSONObject("cancelLabelPath"));
            }
        } catch (JSONException e) {
            throw new MobyKException(e.getMessage(), e);
        }
    }

    /**
     * Resolves the labels along with ActionVo's values; a label without a path stays null.
     */
    @Override
    public void preExecuteAction(IMobyContext context, IContentAccessor pContentAccessor) {
        super.preExecuteAction(context, pContentAccessor);
        PathParser parser = new PathParser(pContentAccessor);
        if (okLabelPath != null) {
            okLabelValue = parser.parseStringContentPath(okLabelPath);
        }
        if (cancelLabelPath != null) {
            cancelLabelValue = parser.parseStringContentPath(cancelLabelPath);
        }
    }

    public String getOkLabelValue() {
        return okLabelValue;
    }

    public String getCancelLabelValue() {
        return cancelLabelValue;
    }
}
