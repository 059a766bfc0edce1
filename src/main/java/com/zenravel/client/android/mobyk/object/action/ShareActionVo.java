package com.zenravel.client.android.mobyk.object.action;

import com.zenravel.client.android.mobyk.exception.MobyKException;

import org.json.JSONObject;

/**
 * "core.action.share": shares the resolved titlePath, commentPath, linkPath and mediaPath
 * values, all common fields that ActionVo reads and resolves in
 * preExecuteAction. The command is resolved by the key.
 */
public class ShareActionVo extends ActionVo {

    public ShareActionVo(JSONObject json) throws MobyKException {
        super(json);
    }
}
