package com.zenravel.core.data.instruction.context;

import android.util.Log;

import com.zenravel.client.android.mobyk.activity.IMobyContext;
import com.zenravel.client.android.mobyk.exception.MobyKException;
import com.zenravel.client.android.mobyk.object.action.instruction.context.ContextInstructionParamsVo;
import com.zenravel.client.android.mobyk.object.proxy.ResponseVo;
import com.zenravel.client.android.mobyk.utils.ObjectConverterUtils;
import com.zenravel.plugin.context.ContextProxy;
import com.zenravel.plugin.context.accessor.IContextContentAccessor;
import com.zenravel.plugin.context.model.ObjectTypeEnum;
import com.zenravel.plugin.context.model.VariableDefinitionVo;
import com.zenravel.plugin.proxy.CustomContextApiFacade;
import com.zenravel.plugin.proxy.SimpleCommand;

import java.util.HashMap;

/**
 * Command permettant de mettre une valeur dans une variable du contexte (put / set).
 * The data is a ContextInstructionParamsVo; its value params are stored in the variable named by
 * the instruction's variable path. The command ends with its data replaced by the response
 * description ("error_state" STATE_OK, or STATE_KO with "error_type", "error_code" and
 * "error_message"), which PutInContextCommand reads.
 * Sub-classes override putInContext and end through commandsucceeded / commandFailed.
 */
public class PutSingleVariableCommand extends SimpleCommand {

    private static final String TAG = "PutSingleVarCommand";

    @Override
    public void execute(IMobyContext context, Object data) {
        super.execute(context, data);
        putInContext(context, data);
    }

    protected void putInContext(IMobyContext context, Object data) {
        try {
            ContextInstructionParamsVo params = (ContextInstructionParamsVo) data;
            ContextProxy proxy = (ContextProxy) CustomContextApiFacade.getInstance().retrieveProxy("com.zenravel.plugin.context.ContextProxy");
            VariableDefinitionVo varDef = proxy.getVariableDefinitionByPath(params.getDefinition().getVariablePath());
            IContextContentAccessor facade = context.getNotNullContentAccessor().getContextContentAccessor();
            facade.setScriptContainer(params.getScriptContext());

            // A single entity variable takes the first value of a map parameter
            if (params.getValueParams() != null && (HashMap.class.isAssignableFrom(params.getValueParams().getClass()) && ((HashMap) params.getValueParams()).size() > 0)
                    && (!varDef.getDefinition().isMultiple() && varDef.getDefinition().getType() == ObjectTypeEnum.ENTITY)) {
                params.setValueParams(((HashMap<String, Object>) params.getValueParams()).entrySet().iterator().next().getValue());
            }

            // A "Boolean" variable keeps a boolean, so "static/false" is stored as false
            if (varDef.getDefinition().getType() == ObjectTypeEnum.BOOLEAN && !varDef.getDefinition().isMultiple()
                    && ObjectConverterUtils.checkIsBoolean(params.getValueParams())) {
                params.setValueParams(ObjectConverterUtils.castToBooleanValue(params.getValueParams()));
            }

            if (facade.putValueInVariable(params.getValueParams(), varDef)) {
                commandsucceeded(context, data);
            } else {
                commandFailed(context, ResponseVo.ERROR_UNABLE_TO_PUT_IN_CONTEXT, "Failed put in " + varDef.getKey());
            }
        } catch (MobyKException e) {
            Log.e(TAG, e.getMessage(), e);
            commandFailed(context, ResponseVo.ERROR_CODE_UKNOW, e.getMessage());
        }
    }

    /**
     * Ends the command with the success description {error_state: STATE_OK}.
     */
    protected void commandsucceeded(IMobyContext context, Object data) {
        setData(new ResponseVo(data).getResponseDescription());
        finished();
    }

    /**
     * Ends the command with a failure description: an internal error with the given code and
     * message.
     */
    protected void commandFailed(IMobyContext context, int errorCode, String message) {
        setData(new ResponseVo(ResponseVo.ERROR_TYPE_INTERNAL, errorCode, message).getResponseDescription());
        finished();
    }
}
