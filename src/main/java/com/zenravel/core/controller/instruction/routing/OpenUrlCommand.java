/*
 * Opens the link carried by an action and reports the outcome into the command's data map. A link
 * that the deep-linking endpoint proxy claims is handled inside the app, and any other link goes
 * to an external ACTION_VIEW intent. execute reads the link, openUrl chooses how to handle it and
 * returns whether it was opened, and the result is written by actionSucceeded or actionFailed.
 * actionSucceeded also records the URL for tracking. actionFailed reports 705 for a link that
 * could not be opened and 602 for a wrong context type.
 */
package com.zenravel.core.controller.instruction.routing;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.zenravel.client.android.mobyk.activity.IMobyContext;
import com.zenravel.client.android.mobyk.activity.MobyKActivity;
import com.zenravel.client.android.mobyk.activity.RootControllerActivity;
import com.zenravel.client.android.mobyk.enums.ArgumentType;
import com.zenravel.client.android.mobyk.object.action.ActionVo;
import com.zenravel.client.android.mobyk.object.proxy.ResponseVo;
import com.zenravel.plugin.endpoint.EndpointProxy;
import com.zenravel.plugin.proxy.CustomContextApiFacade;
import com.zenravel.plugin.proxy.SimpleCommand;

import java.util.HashMap;
import java.util.Map;

public class OpenUrlCommand extends SimpleCommand {

    private static final String TAG = "OpenUrlCommand";


    public OpenUrlCommand (){
        super();
    }

    //******************** COMMAND ******************

    @SuppressWarnings("unchecked")
    public void execute(IMobyContext ctx, Object data) {
        super.execute(ctx, data);
        int errorCode=0;
        boolean success = false;
        String urlResult = null;

        Map<String, Object> actionMap = (Map<String, Object>) data;
        ActionVo actionVo = (ActionVo) actionMap.get("PARAM_ACTION");

        if ((ctx.getContext() instanceof MobyKActivity)) {
            MobyKActivity mobyKactivity = (MobyKActivity) ctx.getContext();

            urlResult = actionVo.getLinkValue();
            success = openUrl(mobyKactivity, urlResult);

            if(!success) {
                errorCode = 705;
                Log.e(TAG, "Error : Bad url " + urlResult);
            }

        } else {
            Log.e(TAG, "Error : Context must be instance of MobyKActivity");
            errorCode = 602;
        }

        if(success)
            actionSucceeded(urlResult);
        else
            actionFailed("internal_error", errorCode);
    }

    protected boolean openUrl(MobyKActivity activity, String url){
        // normalize the case of the http scheme
        url = url != null ? url.replaceFirst("(?i)http://", "http://") : null;

        Uri uri = null;
        if(url != null && !url.equals("")){

            uri = Uri.parse(url);
            EndpointProxy endpointProxy = (EndpointProxy) CustomContextApiFacade.getInstance().retrieveProxy("com.zenravel.plugin.deeplinking.EndpointProxy");
            // The app's own endpoints are checked first, so a URI the proxy claims never reaches
            // an external app; this branch casts to RootControllerActivity, so the activity must
            // be one.
            if (endpointProxy.uriIsManageByApp(uri)) {
                // The URI will be managed by the app
                RootControllerActivity rootControllerActivity = (RootControllerActivity) activity;
                rootControllerActivity.executeEndpoint(uri);
            }else if (uri.isAbsolute()) {
                // The URI is absolute but not managed by the app
                // Try to open it with an intent
                try {
                    // An absolute URI has a scheme; if no installed app handles it,
                    // ActivityNotFoundException makes openUrl return false.
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    return false;
                }
            } else {
                // Relative URI, cannot be opened
                return false;
            }
            return true;
        }

        // Null or empty links fall through to false, which execute reports as 705.
        return false;
    }

    protected void actionSucceeded(String urlResult) {
        HashMap<String, Object> tracking = new HashMap<String, Object>();
        // Tracking stores the URL under the name of the URL argument type, and the events expose
        // it again as result_url.
        tracking.put(ArgumentType.URL.name(), urlResult);
        ((Map<String, Object>) getData()).put("PARAM_TRACKING", tracking);

        Map<String, Object> events = new HashMap<String, Object>();
        events.put("result_url", urlResult);
        events.put("error_state", ResponseVo.STATE_OK);

        ((Map<String, Object>) getData()).put("PARAM_EVENTS", events);

        // We notify the end of the command
        finished();
    }

    protected void actionFailed(String errorType, int errorCode) {
        Map<String, Object> events = new HashMap<String, Object>();
        events.put("error_state", ResponseVo.STATE_KO);
        events.put("error_type", errorType);
        events.put("error_code", errorCode);
        ((Map<String, Object>) getData()).put("PARAM_EVENTS", events);

        // We notify the end of the command
        finished();
    }

}
