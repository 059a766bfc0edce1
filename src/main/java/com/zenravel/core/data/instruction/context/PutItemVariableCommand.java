package com.zenravel.core.data.instruction.context;

import android.util.Log;

import com.zenravel.client.android.mobyk.activity.IMobyContext;
import com.zenravel.client.android.mobyk.exception.MobyKException;
import com.zenravel.client.android.mobyk.object.action.instruction.context.ContextInstructionParamsVo;
import com.zenravel.client.android.mobyk.object.proxy.ResponseVo;
import com.zenravel.plugin.context.ContextProxy;
import com.zenravel.plugin.context.accessor.IContextContentAccessor;
import com.zenravel.plugin.context.model.VariableDefinitionVo;
import com.zenravel.plugin.proxy.CustomContextApiFacade;

/**
 * Command permettant d'ajouter un item (entité) dans une variable collection du contexte.
 * Same contract as PutSingleVariableCommand, but the value params are added to the collection
 * (replacing the item with the same key) instead of replacing the variable.
 *
 * @see PutSingleVariableCommand
 */
public class PutItemVariableCommand extends PutSingleVariableCommand {

    private static final String TAG = "PutItemVarCommand";

    @Override
    protected void putInContext(IMobyContext context, Object data) {
        try {
            ContextInstructionParamsVo params = (ContextInstructionParamsVo) data;
            ContextProxy proxy = (ContextProxy) CustomContextApiFacade.getInstance().retrieveProxy("com.zenravel.plugin.context.ContextProxy");
            VariableDefinitionVo varDef = proxy.getVariableDefinitionByPath(params.getDefinition().getVariablePath());
            IContextContentAccessor facade = context.getNotNullContentAccessor().getContextContentAccessor();
            facade.setScriptContainer(params.getScriptContext());

            if (facade.putItem(params.getValueParams(), varDef)) {
                commandsucceeded(context, data);
            } else {
                commandFailed(context, ResponseVo.ERROR_UNABLE_TO_PUT_IN_CONTEXT, "Failed put item in " + varDef.getKey());
            }
        } catch (MobyKException e) {
            Log.e(TAG, e.getMessage(), e);
            commandFailed(context, ResponseVo.ERROR_CODE_UKNOW, e.getMessage());
        }
    }
}
