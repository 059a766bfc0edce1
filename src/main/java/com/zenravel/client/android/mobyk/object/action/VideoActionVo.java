package com.zenravel.client.android.mobyk.object.action;

import com.zenravel.client.android.mobyk.exception.MobyKException;

import org.json.JSONObject;

/**
 * "core.action.readVideo": plays the video at the resolved linkPath value, all common
 * fields that ActionVo reads and resolves in
 * preExecuteAction. The command is resolved by the key.
 */
public class VideoActionVo extends ActionVo {

    public VideoActionVo(JSONObject json) throws MobyKException {
        super(json);
    }
}
