package com.zenravel.client.android.mobyk.object.action;

import com.zenravel.client.android.mobyk.exception.MobyKException;

import org.json.JSONObject;

/**
 * "core.tracking.sendEvent": sends a tracking event labelled by the resolved titlePath and
 * commentPath values, all common fields that ActionVo reads and resolves in
 * preExecuteAction. The command is resolved by the key.
 */
public class TrackingActionVo extends ActionVo {

    public TrackingActionVo(JSONObject json) throws MobyKException {
        super(json);
    }
}
