/*
 * Shows a non-cancelable dialog built from an AlertActionVo and finishes only when the user
 * presses a button. The positive button records an OK state with an empty tracking map; the
 * optional negative button records a KO state with internal_error and code 603.
 */
package com.zenravel.core.controller.instruction.routing;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.zenravel.client.android.mobyk.activity.IMobyContext;
import com.zenravel.client.android.mobyk.object.action.AlertActionVo;
import com.zenravel.client.android.mobyk.object.proxy.ResponseVo;
import com.zenravel.plugin.proxy.SimpleCommand;

import java.util.HashMap;
import java.util.Map;

public class AlertCommand extends SimpleCommand{

    @Override
    public void execute(IMobyContext mobyContext, Object pData) {
        super.execute(mobyContext, pData);

        Map params = (Map) pData;
        AlertActionVo alertActionVo = (AlertActionVo) params.get("PARAM_ACTION");

        // Falls back to "OK" when the label is null or empty, so the dialog always has a positive
        // button.
        String okLabel = (alertActionVo.getOkLabelValue()!=null&&!alertActionVo.getOkLabelValue().isEmpty())?alertActionVo.getOkLabelValue():"OK";
        String message = alertActionVo.getCommentValue();
        String title = alertActionVo.getTitleValue();
        String cancelLabel = alertActionVo.getCancelLabelValue();


        // execute itself does not finish; completion waits for a button click.
        showAlert(mobyContext.getContext(), title, message, okLabel, cancelLabel);


    }

    /**
     * Show alert
     */
    protected void showAlert(Context context, String title, String message, String okLabel, String cancelLabel) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        // A null title leaves the dialog untitled; the message is passed on as it is.
        if(title!=null)
            alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        // Blocks dismissal by back press or outside tap, which would close the dialog without
        // running either button callback.
        alertDialog.setCancelable(false);
        // The negative button exists only for a non-empty cancel label; without one, pressing the
        // positive button is the sole way out.
        if(cancelLabel!=null&&!cancelLabel.isEmpty()) {
            alertDialog.setNegativeButton(cancelLabel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    actionFailed("internal_error", 603);
                }
            });
        }
        alertDialog.setPositiveButton(okLabel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        actionSucceeded();
                    }
                });
        alertDialog.show();
    }

    /**
     * Action succeeded.
     */
    protected void actionSucceeded() {

        // Success writes an empty tracking map and an events map holding only the OK state.
        Map tracking = new HashMap();
        ((Map) getData()).put("PARAM_TRACKING", tracking);

        Map events = new HashMap();
        events.put("error_state", ResponseVo.STATE_OK);

        ((Map) getData()).put("PARAM_EVENTS", events);

        this.finished();
    }

    /**
     * Action failed
     */
    protected void actionFailed(String errorType, int errorCode) {
        Map events = new HashMap();
        events.put("error_state", ResponseVo.STATE_KO);
        events.put("error_type", errorType);
        events.put("error_code", errorCode);

        ((Map) getData()).put("PARAM_EVENTS", events);
        this.finished();
    }

}
