package com.zenravel.client.android.mobyk.object.action;

import com.zenravel.client.android.mobyk.exception.MobyKException;

import org.json.JSONObject;

/**
 * "core.routing.notification": shows the resolved titlePath and commentPath values as a
 * notification, all common fields that ActionVo reads and resolves in
 * preExecuteAction. The command is resolved by the key.
 */
public class NotificationActionVo extends ActionVo {

    public NotificationActionVo(JSONObject json) throws MobyKException {
        super(json);
    }
}
