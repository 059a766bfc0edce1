/*
 * Places a phone call to the number held in the action's link. It normalises the number, asks the
 * MobyKActivity for call permission and, in that callback, starts an ACTION_CALL intent and
 * records success with the number in both tracking and events. An empty number fails with code
 * 705, and a context that is not a MobyKActivity fails with 602.
 */
package com.zenravel.core.controller.instruction.routing;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import com.zenravel.client.android.mobyk.activity.IMobyContext;
import com.zenravel.client.android.mobyk.activity.MobyKActivity;
import com.zenravel.client.android.mobyk.enums.ArgumentType;
import com.zenravel.client.android.mobyk.object.action.ActionVo;
import com.zenravel.client.android.mobyk.object.proxy.ResponseVo;
import com.zenravel.plugin.proxy.SimpleCommand;

import java.util.HashMap;
import java.util.Map;

public class CallPhoneCommand extends SimpleCommand{

    private static final String TAG = "CallPhoneCommand";

    /**
     * Kept on the instance so the success and failure maps can report the number; when the context
     * check fails it stays null or holds the value from an earlier run.
     */
    private String phone;

    @Override
    public void execute(IMobyContext mobyContext, Object pData) {
        super.execute(mobyContext, pData);

        Map params = (Map) pData;
        ActionVo actionVo = (ActionVo) params.get("PARAM_ACTION");

        if (mobyContext.getContext() instanceof MobyKActivity) {

            phone = actionVo.getLinkValue();
            if(phone!=null&&!phone.isEmpty()) {
                // Removes spaces and hyphens only, e.g. "01 23-45" becomes "012345"; other
                // characters such as "+" are kept.
                phone=phone.replace(" ", "").replace("-", "");
                executeCall( (MobyKActivity) mobyContext.getContext(), phone );
            }
            else {
                Log.e(TAG,"Error : Phone number is empty.");
                actionFailed("internal_error", 705);
            }


        } else {

            Log.e(TAG,"Error : Context must be instance of MobyKActivity");
            actionFailed("internal_error", 602);

        }


    }

    private void executeCall(final MobyKActivity activity, final String phone) {

        activity.requestCallPhonePermission(new MobyKActivity.RequestPermissionListener() {
            @Override
            public void receiveResult(boolean success) {
                Intent callIntent = new Intent(Intent.ACTION_CALL);
                callIntent.setData(Uri.parse("tel:" + phone));
                // The permission is checked again rather than trusting the success flag; when it
                // is not granted, the command finishes without writing events or tracking.
                if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    finished();
                    return;
                }
                // ACTION_CALL dials immediately rather than opening the dialer.
                activity.startActivity(callIntent);
                actionSucceeded();
            }
        });



    }

    /**
     * Action succeeded.
     */
    protected void actionSucceeded() {

        Map tracking = new HashMap();
        tracking.put(ArgumentType.PHONE.name(), phone);
        ((Map) getData()).put("PARAM_TRACKING", tracking);

        Map events = new HashMap();
        events.put("result_phone", phone);
        events.put("error_state", ResponseVo.STATE_OK);

        ((Map) getData()).put("PARAM_EVENTS", events);

        this.finished();
    }

    /**
     * Action failed
     */
    protected void actionFailed(String errorType, int errorCode) {

        Map events = new HashMap();
        // Included even on failure, so it may be null.
        events.put("result_phone", phone);
        events.put("error_state", ResponseVo.STATE_KO);
        events.put("error_type", errorType);
        events.put("error_code", errorCode);

        ((Map) getData()).put("PARAM_EVENTS", events);

        this.finished();
    }
}
