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
 * Command permettant de retirer un item (entité) d'une variable collection du contexte.
 * The value params are the item, or its key; an item the collection does not hold leaves it as
 * it is.
 *
 * @see PutItemVariableCommand
 */
public class ClearItemVariableCommand extends PutSingleVariableCommand {

    private static final String TAG = "ClearItemVarCommand";

    @Override
    protected void putInContext(IMobyContext context, Object data) {
        try {
            ContextInstructionParamsVo params = (ContextInstructionParamsVo) data;
            ContextProxy proxy = (ContextProxy) CustomContextApiFacade.getInstance().retrieveProxy("com.zenravel.plugin.context.ContextProxy");
            VariableDefinitionVo varDef = proxy.getVariableDefinitionByPath(params.getDefinition().getVariablePath());
            IContextContentAccessor facade = context.getNotNullContentAccessor().getContextContentAccessor();
            facade.setScriptContainer(params.getScriptContext());

            facade.clearItem(params.getValueParams(), varDef);
            commandsucceeded(context, data);
        } catch (MobyKException e) {
            Log.e(TAG, e.getMessage(), e);
            commandFailed(context, ResponseVo.ERROR_CODE_UKNOW, e.getMessage());
        }
    }
}
