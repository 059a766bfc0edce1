/*
 * Navigates the root activity to the module named by the action's view uid, either loading it as a
 * new body or refreshing the current body with a new request. The request parameters, the current
 * body's view context and the action's scope type are saved on the instance in execute and
 * consumed in beforeBodyIsReady, where the incoming body receives the request and, depending on
 * scope, a shared or cloned context. Success is reported only from bodyIsReady, together with the
 * loaded entities; execute reports failures itself.
 */
package com.zenravel.core.controller.instruction.routing;

import android.util.Log;

import com.zenravel.client.android.mobyk.activity.IMobyContext;
import com.zenravel.client.android.mobyk.activity.MobyKActivity;
import com.zenravel.client.android.mobyk.activity.RootControllerActivity;
import com.zenravel.client.android.mobyk.enums.ActionType;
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

public class GoToModuleCommand extends SimpleCommand implements ICallModuleCommand {

    private static final String TAG = "GoToModuleCommand";

    /**
     * Captured only when a body exists; otherwise it keeps whatever an earlier run of this
     * instance left.
     */
    private SimpleContext previousViewContext;
    private ActionScopeType scopeType;
    /**
     * Built in execute and cleared once it has been handed to the body in beforeBodyIsReady.
     */
    private RequestParamsVo mRequestParamsVo;

    @Override
    public void execute(IMobyContext mobyContext, Object pData) {

        super.execute(mobyContext, pData);

        Map params = (Map) pData;
        ActionVo actionVo = (ActionVo) params.get("PARAM_ACTION");

        boolean goModuleDone = false;
        int errorCode = 0;

        if (mobyContext.getContext() instanceof RootControllerActivity) {

            RootControllerActivity rootControllerActivity = (RootControllerActivity) mobyContext.getContext();
            BodyModuleView currentBodyModule = rootControllerActivity.getBodyModule();
            if (currentBodyModule != null) {
                previousViewContext = (SimpleContext) currentBodyModule.getViewContext();
                scopeType = actionVo.getActionScopeType();
            }

            if (actionVo.getViewUid() != null) {

                goModuleDone = true;

                // A fresh load happens when there is no body, the body does not contain the uid,
                // or the action type is GO_TO_MODULE; otherwise the current body is refreshed,
                // e.g. when a body already holds the uid and the action has another type.
                boolean newModule = (currentBodyModule == null || !currentBodyModule.containModule(actionVo.getViewUid())
                        || actionVo.getType() == ActionType.GO_TO_MODULE)?true:false;
                mRequestParamsVo = new RequestParamsVo(MobyKActivity.currentApplicationId, actionVo.getRequest());

                if (newModule) {

                    // loadModule is called only after the request passes validEntitiesRequest; if
                    // either returns false, the command fails with code 0, since errorCode is
                    // never set on this path.
                    goModuleDone = (rootControllerActivity.validEntitiesRequest(mRequestParamsVo)
                            && rootControllerActivity.loadModule(actionVo.getViewUid(), actionVo.getNextAnimation(),
                            actionVo.getBackAnimation(), actionVo.isClearHistory(), actionVo.isPushInHistory(), null));

                    // A footer item index of 0 or less leaves the history untouched.
                    if (goModuleDone && actionVo.getSelectFooterItem()>0)
                        rootControllerActivity.changeHistory(actionVo.getSelectFooterItem(), actionVo.isClearHistory(), actionVo.isPushInHistory());

                } else {

                    // The refresh path also fails with code 0 when there is no body or the request
                    // is invalid.
                    if (rootControllerActivity.getBodyModule()!=null && rootControllerActivity.validEntitiesRequest(mRequestParamsVo)) {
                        rootControllerActivity.getBodyModule().setRequest(mRequestParamsVo);
                        rootControllerActivity.refresh();
                    } else {
                        goModuleDone = false;
                    }

                }

            } else {
                Log.e(TAG, "Error : Module is null");
                goModuleDone = false;
                errorCode = 702;

            }


        } else {

            Log.e(TAG, "Error : Context must be instance of RootControllerActivity");
            errorCode = 602;
        }

        // Codes are 702 for a null view uid, 602 for a non-root context, and 0 for a failed load
        // or refresh.
        if (!goModuleDone) {
            actionFailed("internal_error", errorCode);
        }

    }

    @Override
    public void beforeBodyIsReady(BodyModuleView bodyModuleView) {

        bodyModuleView.setRequest(mRequestParamsVo);
        mRequestParamsVo = null;

        if (previousViewContext != null) {

            // SHARE hands the new body the same context instance and COPY a clone; any other scope
            // type leaves the body's own context in place.
            if (ActionScopeType.SHARE.equals(scopeType)) {

                bodyModuleView.setViewContext(previousViewContext);

            } else if (ActionScopeType.COPY.equals(scopeType)) {

                bodyModuleView.setViewContext((SimpleContext) previousViewContext.clone());

            }
        }

    }

    @Override
    public void bodyIsReady(BodyModuleView bodyModuleView, MobytListVo mobytListVo) {

        actionSucceeded(mobytListVo);

    }

    /**
     * Action succeeded.
     */
    protected void actionSucceeded(MobytListVo mobytListVo) {

        Map tracking = new HashMap();
        ((Map) getData()).put("PARAM_TRACKING", tracking);

        Map events = new HashMap();
        events.put("error_state", ResponseVo.STATE_OK);

        // Entities and their total are added only when a list was delivered.
        if (mobytListVo != null) {
            events.put("entities", mobytListVo);
            events.put("total", mobytListVo.getCountTotal());
        }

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
