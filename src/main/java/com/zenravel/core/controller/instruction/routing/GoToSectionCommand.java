/*
 * Navigates the root activity to a footer section and module named by an action, then reports the
 * outcome into the command's data map. execute saves the current body module's view context and
 * the action's scope type, builds the request parameters, shows a loader and asks the activity to
 * switch section. Through the ICallModuleCommand callbacks, beforeBodyIsReady gives the stored
 * request to the new body, along with the previous context if the scope calls for it, and
 * bodyIsReady completes the command. Both completion paths stop the GOTOSECTIONCOMMAND loader,
 * write PARAM_EVENTS and call finished().
 */
package com.zenravel.core.controller.instruction.routing;

import android.util.Log;

import com.zenravel.client.android.mobyk.activity.IMobyContext;
import com.zenravel.client.android.mobyk.activity.MobyKActivity;
import com.zenravel.client.android.mobyk.activity.RootControllerActivity;
import com.zenravel.client.android.mobyk.object.action.ActionScopeType;
import com.zenravel.client.android.mobyk.object.action.ActionVo;
import com.zenravel.client.android.mobyk.object.entity.MobytListVo;
import com.zenravel.client.android.mobyk.object.entity.RequestParamsVo;
import com.zenravel.client.android.mobyk.object.proxy.ResponseVo;
import com.zenravel.client.android.mobyk.services.action.command.ICallModuleCommand;
import com.zenravel.client.android.mobyk.view.module.BodyModuleView;
import com.zenravel.plugin.context.SimpleContext;
import com.zenravel.plugin.proxy.SimpleCommand;

import java.util.HashMap;
import java.util.Map;

public class GoToSectionCommand extends SimpleCommand implements ICallModuleCommand {
    private static final String TAG = "GoToModuleCommand";

    /**
     * Built in execute and used once by beforeBodyIsReady, which clears it after handing it to the
     * new body.
     */
    private RequestParamsVo mRequestParamsVo;

    /**
     * View context of the body module shown before navigation; together with scopeType it decides
     * which context the incoming body receives.
     */
    private SimpleContext previousViewContext;
    private ActionScopeType scopeType;

    public GoToSectionCommand (){
        super();
    }

    //******************** COMMAND ******************

    @SuppressWarnings("unchecked")
    public void execute(IMobyContext ctx, Object data) {
        super.execute(ctx, data);

        // errorCode stays 0 when the context is valid but goToFooterSection returns false, so that
        // failure is reported with code 0; only a wrong context type sets 602.
        boolean success = false;
        int errorCode = 0;

        Map<String, Object> actionMap = (Map<String, Object>) data;
        ActionVo actionVo = (ActionVo) actionMap.get("PARAM_ACTION");

        RootControllerActivity rootControllerActivity = null;
        if ((ctx.getContext() instanceof RootControllerActivity)) {
            rootControllerActivity = (RootControllerActivity) ctx.getContext();

            if(rootControllerActivity.getBodyModule() != null) {
                // Captured before the section switch, so beforeBodyIsReady can reuse the context
                // of the module being left.
                previousViewContext =(SimpleContext) rootControllerActivity.getBodyModule().getViewContext();
                scopeType = actionVo.getActionScopeType();
            }

            String targetModuleId = actionVo.getViewUid();

            // The request is paired with the current application id and held until the target body
            // asks for it in beforeBodyIsReady.
            mRequestParamsVo = new RequestParamsVo(MobyKActivity.currentApplicationId, actionVo.getRequest());

            int targetFooterItem = actionVo.getSelectFooterItem();

            // Uses the same tag as the stopLoader calls in actionSucceeded and actionFailed.
            rootControllerActivity.showLoader("GOTOSECTIONCOMMAND");
            success = rootControllerActivity.goToFooterSection(targetFooterItem, targetModuleId,
                                                               actionVo.getNextAnimation(),
                                                               actionVo.getBackAnimation(),
                                                               actionVo.isClearHistory(),
                                                               actionVo.isPushInHistory());
        } else {
            Log.e(TAG, "Error : Context must be instance of RootControllerActivity");
            errorCode = 602;
        }

        // On success nothing is finished here; the command ends only when bodyIsReady is called.
        if(!success)
            actionFailed(rootControllerActivity, "internal_error", errorCode);
    }

    @Override
    public void beforeBodyIsReady(BodyModuleView bodyModuleView) {

        bodyModuleView.setRequest(mRequestParamsVo);
        mRequestParamsVo = null;

        if(previousViewContext != null) {
            // SHARE gives the new body the same context object, so changes on either side are seen
            // by both; COPY gives it a clone; any other scope type leaves the new body's context
            // as it is.
            if(ActionScopeType.SHARE.equals(scopeType)) {
                bodyModuleView.setViewContext(previousViewContext);
            }
            else if (ActionScopeType.COPY.equals(scopeType)){
                bodyModuleView.setViewContext((SimpleContext)previousViewContext.clone());
            }
        }
    }

    @Override
    public void bodyIsReady(BodyModuleView bodyModuleView, MobytListVo mobytListVo) {
        // The root activity is taken from the body view because execute keeps it only in a local
        // variable.
        actionSucceeded((RootControllerActivity)bodyModuleView.getRootActivity(), mobytListVo);
    }

    protected void actionSucceeded(RootControllerActivity rootControllerActivity, MobytListVo entities) {
        rootControllerActivity.stopLoader("GOTOSECTIONCOMMAND");

        // An empty tracking map is still written, so PARAM_TRACKING is present on success.
        Map<String, Object> tracking = new HashMap<String, Object>();
        ((Map<String, Object>) getData()).put("PARAM_TRACKING", tracking);

        Map<String, Object> events = new HashMap<String, Object>();
        events.put("error_state", ResponseVo.STATE_OK);

        // With a null list the events carry only error_state; otherwise the list and its total
        // count are added.
        if(entities != null) {
            events.put("entities", entities);
            events.put("total", entities.getCountTotal());
        }

        ((Map<String, Object>) getData()).put("PARAM_EVENTS", events);

        // We notify the end of the command
        finished();
    }

    protected void actionFailed(RootControllerActivity rootControllerActivity, String errorType, int errorCode) {
        // rootControllerActivity is null when execute rejected the context type, and in that case
        // no loader was shown, so there is none to stop.
        if(rootControllerActivity != null)
            rootControllerActivity.stopLoader("GOTOSECTIONCOMMAND");

        Map<String, Object> events = new HashMap<String, Object>();
        events.put("error_state", ResponseVo.STATE_KO);
        events.put("error_type", errorType);
        events.put("error_code", errorCode);
        ((Map<String, Object>) getData()).put("PARAM_EVENTS", events);

        // We notify the end of the command
        finished();
    }

}
