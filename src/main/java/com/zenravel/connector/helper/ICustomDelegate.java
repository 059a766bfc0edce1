package com.zenravel.connector.helper;

import android.content.Context;

import com.zenravel.connector.model.pojo.response.MakeResponse;
import com.zenravel.connector.user.IUserSession;

import java.util.HashMap;

/**
 * App hook into connector calls (the "custom context" class named in the custom properties).
 * Each method may return null to leave the standard behaviour in place.
 */
public interface ICustomDelegate {

    /**
     * Called once the call arguments are gathered. Returns the arguments to use, or null to keep
     * args as they are.
     */
    HashMap<String, Object> updateArguments(Context context, String connectorUid, HashMap<String, Object> args);

    /**
     * Gives the raw response content in place of the REST call, or null to run the call.
     */
    String makeCall(String connectorUid, HashMap<String, Object> args, IUserSession userSession);

    /**
     * Gives the response to return in place of the parsed one, or null to keep response.
     */
    MakeResponse updateResult(Context context, String connectorUid, HashMap<String, Object> args, String content, MakeResponse response);
}
