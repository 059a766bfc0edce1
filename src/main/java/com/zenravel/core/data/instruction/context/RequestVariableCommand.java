/*
 * Runs a request instruction against a context variable and reports the outcome as the command's
 * data. When the operation method is "get", it runs a LOAD_MOBYT command for the definition's
 * custom class, and receiveResult writes the loaded entities into the variable or clears it. Any
 * other method reads the entity currently held by the variable and sends it through
 * CollectFormManager. Both paths end in commandsucceeded or commandFailed, which set the response
 * description as data and call finished. mVariable is set in sendRequest and read later from the
 * asynchronous callbacks, so it must stay set until finished clears it.
 */
package com.zenravel.core.data.instruction.context;

import android.util.Log;

import com.zenravel.client.android.mobyk.activity.IMobyContext;
import com.zenravel.client.android.mobyk.activity.MobyKActivity;
import com.zenravel.client.android.mobyk.enums.CommandEnum;
import com.zenravel.client.android.mobyk.exception.MobyKException;
import com.zenravel.client.android.mobyk.exception.RequestException;
import com.zenravel.client.android.mobyk.factory.CommandFactory;
import com.zenravel.client.android.mobyk.object.action.instruction.context.ContextInstructionParamsVo;
import com.zenravel.client.android.mobyk.object.action.instruction.context.RequestOperationVo;
import com.zenravel.client.android.mobyk.object.entity.IEntity;
import com.zenravel.client.android.mobyk.object.entity.MobytListVo;
import com.zenravel.client.android.mobyk.object.entity.MobytVo;
import com.zenravel.client.android.mobyk.object.entity.RequestParamsVo;
import com.zenravel.client.android.mobyk.object.proxy.ResponseVo;
import com.zenravel.client.android.mobyk.services.collect.CollectFormManager;
import com.zenravel.plugin.context.ContextProxy;
import com.zenravel.plugin.context.accessor.IContentAccessor;
import com.zenravel.plugin.context.accessor.IContextContentAccessor;
import com.zenravel.plugin.context.accessor.IEntityContentAccessor;
import com.zenravel.plugin.context.model.VariableDefinitionVo;
import com.zenravel.plugin.proxy.Command;
import com.zenravel.plugin.proxy.CommandListener;
import com.zenravel.plugin.proxy.CustomContextApiFacade;
import com.zenravel.plugin.proxy.SimpleCommand;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RequestVariableCommand extends SimpleCommand {

    private static final String TAG = "RequestVariableCommand";

    /**
     * Variable definition resolved from the instruction's variable path in sendRequest. It is read
     * again in receiveResult after the load returns, and finished sets it back to null.
     */
    VariableDefinitionVo mVariable;

    CollectFormManager entityCollect;
    /**
     * Hold the collect manager or load command created by the current run so they remain reachable
     * while their callbacks are pending; each run overwrites them.
     */
    SimpleCommand entitiesCommand;

    @Override
    public void execute(final IMobyContext context, Object data) {
        super.execute(context, data);

        // The payload must be a ContextInstructionParamsVo, or this cast throws
        // ClassCastException.
        final ContextInstructionParamsVo editParams = (ContextInstructionParamsVo) data;
        sendRequest(context, editParams);
    }

    protected void sendRequest(final IMobyContext context, final ContextInstructionParamsVo editParams) {
        RequestOperationVo operation = (RequestOperationVo) editParams.getDefinition().getOperation();

        ContextProxy proxy = (ContextProxy) CustomContextApiFacade.getInstance().retrieveProxy("com.zenravel.plugin.context.ContextProxy");

        mVariable = proxy.getVariableDefinitionByPath(editParams.getDefinition().getVariablePath());

        // The comparison is exact and case-sensitive, so any other value, including "GET", takes
        // the collect branch.
        if (operation.getMethod().equals("get")) {
            entitiesCommand = CommandFactory.getCommand(CommandEnum.LOAD_MOBYT, editParams.getDefinition().getCustomClass());

            // Only commandFinished does any work: it passes the loaded payload to receiveResult
            // with the same context and params captured here.
            entitiesCommand.setCommandListener(new CommandListener() {
                @Override
                public void commandStarted(Command command) {

                }

                @Override
                public void commandFinished(Command command, Object data) {
                    receiveResult(context, editParams, data);
                }

                @Override
                public void commandWillCanceled(Command command) {

                }
            });

            RequestParamsVo params = new RequestParamsVo(context.getApplicationId(), operation.getRequest());
            params.setEventParams(editParams.getEventParams());
            // The entity type comes from the variable definition, so the loaded results match what
            // the variable stores.
            params.setEntity(mVariable.getDefinition().getEntity());
            entitiesCommand.execute(context, params);
        } else {

            MobytVo mobyt = null;

            try {
                IContentAccessor accessor = context.getNotNullContentAccessor();
                IContextContentAccessor ccontent = accessor.getContextContentAccessor();

                // The script container must be set before getValueInVariable, because the lookup
                // on the next line resolves the variable against it.
                ccontent.setScriptContainer(editParams.getScriptContext());

                Object values = ccontent.getValueInVariable(mVariable);

                if (values != null) {
                    // Three value shapes are accepted: a multiple variable holding a Map, which
                    // yields its first value in the map's iteration order; an
                    // IEntityContentAccessor, which yields its data; or a bare MobytVo. Any other
                    // shape leaves mobyt null.
                    if (mVariable.getDefinition().isMultiple() && Map.class.isAssignableFrom(values.getClass())) {
                        Collection entities = ((Map) values).values();
                        if (entities.size() > 0 && MobytVo.class.isAssignableFrom(entities.toArray()[0].getClass())) {
                            mobyt = (MobytVo) entities.toArray()[0];
                        }

                    } else if (IEntityContentAccessor.class.isAssignableFrom(values.getClass())) {
                        mobyt = (MobytVo) ((IEntityContentAccessor) values).getData();
                        
                    } else if (MobytVo.class.isAssignableFrom(values.getClass())) {
                        mobyt = (MobytVo) values;

                    }


                }
            } catch (MobyKException e) {
                // The error is only logged; mobyt stays null, so the run ends in the 801 failure
                // below.
                Log.e(TAG, e.getMessage(), e);
            }

            if (mobyt != null) {
                entityCollect = new CollectFormManager(context);

                // The user uid and session description come from the activity's authenticate
                // service, so context.getContext() must be a MobyKActivity.
                entityCollect.collectEntity(mobyt, operation.getRequest(),
                        mVariable.getDefinition().getEntity(),
                        ((MobyKActivity) context.getContext()).getAuthenticateService().getUserUid(),
                        ((MobyKActivity) context.getContext()).getAuthenticateService().getUserSession().getUserSessionDescription(), new CollectFormManager.CollectListener() {
                            @Override
                            public void collectFormDidFinish(String idBdd) {
                                // The id returned by the collect is wrapped as the result and
                                // later published under "entity_uid".
                                commandsucceeded(context, editParams, new ResponseVo(idBdd));
                            }

                            @Override
                            public void collectFormDidFail(RequestException requestException) {
                                // Codes of 600 and above are reported as internal_error, and lower
                                // codes as http_error; for example, 404 gives http_error and 600
                                // gives internal_error.
                                commandFailed(context, editParams, new ResponseVo(requestException.getCodeError() >= 600 ? "internal_error" : "http_error", requestException.getCodeError(), requestException.getMessage()));
                            }
                        });
            } else {
                // Reached when no entity could be read from the variable; the response carries
                // code 801 with a null message.
                commandFailed(context, editParams, new ResponseVo("internal_error", 801, null));

            }
        }
    }

    protected void receiveResult(IMobyContext context, ContextInstructionParamsVo editParams, Object data) {
        final ContextInstructionParamsVo params = editParams;
        RequestOperationVo operation = (RequestOperationVo) params.getDefinition().getOperation();
        ResponseVo result = (ResponseVo) data;

        try {
            if (result.isOk()) {
                // Only a successful "get" with a non-null result changes the variable; other
                // successful responses go straight to commandsucceeded.
                if (operation.getMethod().equals("get") && result.getResult() != null) {
                    List entities = ((MobytListVo) result.getResult()).getMobytList();

                    IContentAccessor accessor = context.getNotNullContentAccessor();
                    // Script context
                    accessor.setScriptContextContainer(params.getScriptContext());

                    if (mVariable.getDefinition().isMultiple()) {
                        // Entities are keyed by their string content under the definition's entity
                        // key. Entities without a key are skipped, and when two entities share a
                        // key the later one replaces the earlier.
                        Map<String, IEntity> map = new HashMap<>();
                        for (IEntity entity : (List<IEntity>) entities) {
                            // Si l'UUID est vide on peux avoir un NPE
                            if (entity.getStringContentByAlias(mVariable.getDefinition().getEntityKey()) != null) {
                                map.put(entity.getStringContentByAlias(mVariable.getDefinition().getEntityKey()), entity);
                            }
                        }

                        // The branch depends on the list size, not the map size, so a non-empty
                        // list whose entities all lack a key stores an empty map.
                        if (entities.size() > 0) {
                            accessor.getContextContentAccessor().putValueInVariable(
                                    map, mVariable);
                        } else {
                            accessor.getContextContentAccessor().clearValueInVariable(
                                    mVariable);
                        }
                    } else {
                        IEntity entity = null;

                        // A single variable keeps only the first loaded entity; an empty list
                        // clears the variable.
                        if (entities.size() > 0) {
                            entity = (IEntity) entities.get(0);
                        }

                        if (entity != null) {
                            accessor.getContextContentAccessor().putValueInVariable(
                                    entity, mVariable);
                        } else {
                            accessor.getContextContentAccessor().clearValueInVariable(
                                    mVariable);
                        }
                    }
                }
                commandsucceeded(context, params, result);
            } else {
                commandFailed(context, params, result);
            }
        } catch (MobyKException e) {
            Log.e(TAG, e.getMessage(), e);
            // A MobyKException raised during the variable update turns an OK response into a
            // failure. Any write made before the exception remains in place.
            commandFailed(context, params, result);
        }
    }

    protected void commandsucceeded(IMobyContext context, ContextInstructionParamsVo params, ResponseVo response) {
        RequestOperationVo operation = (RequestOperationVo) params.getDefinition().getOperation();
        Map<String, Object> data = response.getResponseDescription();

        // For "get", the description gains "total" from the list's count and "entities" with the
        // list itself. Other methods add "entity_uid", the id returned by the collect.
        if (operation.getMethod().equals("get")) {
            if (response.getResult() != null) {
                data.put("total", ((MobytListVo) response.getResult()).getCountTotal());
                data.put("entities", response.getResult());
            }
        } else {
            if (response.getResult() != null) {
                data.put("entity_uid", response.getResult());
            }
        }

        setData(data);

        finished();
    }

    protected void commandFailed(IMobyContext context, ContextInstructionParamsVo params, ResponseVo response) {
        Map<String, Object> data = response.getResponseDescription();
        
        setData(data);

        finished();
    }

    @Override
    public void finished() {
        // The variable reference is cleared before the parent's finished runs.
        mVariable = null;
        super.finished();
    }
}
