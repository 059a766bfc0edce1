package com.zenravel.core.controller.instruction.routing;

import android.util.Log;

import com.zenravel.client.android.mobyk.activity.IMobyContext;
import com.zenravel.client.android.mobyk.activity.MobyKActivity;
import com.zenravel.client.android.mobyk.exception.RequestException;
import com.zenravel.client.android.mobyk.factory.ComponentFactory;
import com.zenravel.client.android.mobyk.object.action.AbstractFormSubmitVo;
import com.zenravel.client.android.mobyk.object.action.collect.CollectActionVo;
import com.zenravel.client.android.mobyk.object.action.collect.CollectMappingItemVo;
import com.zenravel.client.android.mobyk.object.entity.MobytVo;
import com.zenravel.client.android.mobyk.object.proxy.ResponseVo;
import com.zenravel.client.android.mobyk.services.collect.CollectFormManager;
import com.zenravel.client.android.mobyk.services.mobyts.EntityBuilder;
import com.zenravel.connector.user.IUserSession;
import com.zenravel.plugin.proxy.SimpleCommand;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * "core.action.formCollect": validates the body form of the action's mappings, then sends the
 * values as a new entity of the action's family through the CollectFormManager. An action without
 * "entity" only validates the form, for subclasses that send the values themselves from
 * actionSucceeded. On success the events hold the uid of the collected entity under "entity_uid".
 */
public class CollectCommand extends SimpleCommand {

    private static final String TAG = "CollectCommand";

    protected CollectFormManager collectFormManager;

    @Override
    public void execute(IMobyContext context, Object data) {
        super.execute(context, data);

        Map params = (Map) data;
        final CollectActionVo collectAction = (CollectActionVo) params.get("PARAM_ACTION");

        if (!(context.getContext() instanceof MobyKActivity)) {
            Log.e(TAG, "Error : Context must be instance of MobyKActivity");
            actionFailed("internal_error", ResponseVo.ERROR_CODE_BAD_CONTEXT, null);
            return;
        }
        final MobyKActivity activity = (MobyKActivity) context.getContext();

        // validForm fills the values of the mapping items; a non-null result lists the errors.
        if (collectAction.getElementMappings() != null) {
            String errors = activity.validBodyForm(collectAction.getElementMappings());
            if (errors != null) {
                activity.showMessage(errors);
                actionFailed("internal_error", ResponseVo.ERROR_CODE_INVALID_FORM, null);
                return;
            }
        }

        if (collectAction.getEntity() == null) {
            actionSucceeded(collectAction, null);
            return;
        }

        MobytVo entity;
        try {
            entity = buildEntity(collectAction);
        } catch (JSONException e) {
            Log.e(TAG, "[execute] Failed to build the entity of " + collectAction.getUid(), e);
            actionFailed("internal_error", ResponseVo.ERROR_CODE_BAD_DATA, e.getMessage());
            return;
        }

        // The user, when logged in, is sent as the author of the entity.
        String userUid = null;
        IUserSession userSession = null;
        if (activity.getAuthenticateService() != null && activity.getAuthenticateService().isLogged()) {
            userUid = activity.getAuthenticateService().getUserUid();
            userSession = activity.getAuthenticateService().getUserSession().getUserSessionDescription();
        }

        final String loaderTag = this.toString();
        activity.showLoader(loaderTag);
        collectFormManager = ComponentFactory.getInstance().getCollectFormManager(context);
        collectFormManager.collectEntity(entity, collectAction.getRequest(), collectAction.getEntity(), userUid, userSession,
                new CollectFormManager.CollectListener() {
                    @Override
                    public void collectFormDidFinish(String idBdd) {
                        activity.stopLoader(loaderTag);
                        actionSucceeded(collectAction, idBdd);
                    }

                    @Override
                    public void collectFormDidFail(RequestException requestException) {
                        activity.stopLoader(loaderTag);
                        // Codes of 600 and above are the engine's own, lower ones are HTTP statuses.
                        actionFailed(requestException.getCodeError() >= 600 ? "internal_error" : "http_error",
                                requestException.getCodeError(), requestException.getMessage());
                    }
                });
    }

    /**
     * One field per mapping item with a field id and a value: a referential sends its selected
     * options as a JSON array text, any other element its value as text.
     */
    protected MobytVo buildEntity(CollectActionVo collectAction) throws JSONException {
        EntityBuilder builder = new EntityBuilder();
        builder.addUid(null);
        if (collectAction.getMappings() != null) {
            for (CollectMappingItemVo item : collectAction.getMappings()) {
                if (item.getFieldId() != 0) {
                    if (item.elementValueType == AbstractFormSubmitVo.FormActionElementValueType.TYPE_REFERENTIEL && item.values != null) {
                        builder.addField("./#" + item.getFieldId(), item.values.toString());
                    } else if (item.value != null) {
                        builder.addField("./#" + item.getFieldId(), String.valueOf(item.value));
                    }
                }
            }
        }
        return new MobytVo(builder.generateJson());
    }

    /**
     * @param entityUid uid of the collected entity, put in the events when not empty
     */
    protected void actionSucceeded(CollectActionVo data, String entityUid) {
        ((Map) getData()).put("PARAM_TRACKING", new HashMap());

        Map events = new HashMap();
        events.put(ResponseVo.RESULT_STATE, ResponseVo.STATE_OK);
        if (entityUid != null && !entityUid.isEmpty()) {
            events.put(ResponseVo.EVENT_PARAMS_COLLECT_RESULT, entityUid);
        }
        ((Map) getData()).put("PARAM_EVENTS", events);

        finished();
    }

    /**
     * @param message error message, put in the events when not empty
     */
    protected void actionFailed(String errorType, int errorCode, String message) {
        Map events = new HashMap();
        events.put(ResponseVo.RESULT_STATE, ResponseVo.STATE_KO);
        events.put(ResponseVo.RESULT_ERROR_TYPE, errorType);
        events.put(ResponseVo.RESULT_ERROR_CODE, errorCode);
        if (message != null && !message.isEmpty()) {
            events.put(ResponseVo.RESULT_ERROR_MESSAGE, message);
        }
        ((Map) getData()).put("PARAM_EVENTS", events);

        finished();
    }

    @Override
    public boolean isSingleInstance() {
        return false;
    }
}
