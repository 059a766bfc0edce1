/*
 * Updates the entity held in a context variable and then stores it through
 * PutSingleVariableCommand. The value params arrive as an EntityBuilder, which produces new JSON
 * from the entity currently in the variable. That result replaces the value params as a MobytVo,
 * and the same params object is passed to the parent's execute. If the variable does not hold an
 * EntityContentAccessorFacade, the value params become null before delegating.
 */
package com.zenravel.core.data.instruction.context;

import android.util.Log;

import com.zenravel.client.android.mobyk.activity.IMobyContext;
import com.zenravel.client.android.mobyk.exception.MobyKException;
import com.zenravel.client.android.mobyk.facade.accessor.EntityContentAccessorFacade;
import com.zenravel.client.android.mobyk.object.action.instruction.context.ContextInstructionParamsVo;
import com.zenravel.client.android.mobyk.object.entity.MobytVo;
import com.zenravel.client.android.mobyk.services.mobyts.EntityBuilder;
import com.zenravel.plugin.context.ContextProxy;
import com.zenravel.plugin.context.accessor.IContextContentAccessor;
import com.zenravel.plugin.context.model.VariableDefinitionVo;
import com.zenravel.plugin.proxy.CustomContextApiFacade;

import org.json.JSONObject;

/**
 * Command permettant de mettre à jour une variable
 * Extension de PutSingleVariableCommand, le valueParams doit être un EntityBuilder
 *
 * @see PutSingleVariableCommand
 * @see EntityBuilder
 */
public class UpdateItemVariableCommand extends PutSingleVariableCommand {

    private static final String TAG="UpdateItemVariable";

    @Override
    public void execute(IMobyContext context, Object data) {
        try {


            ContextInstructionParamsVo editParams = (ContextInstructionParamsVo) data;

            ContextProxy proxy = (ContextProxy) CustomContextApiFacade.getInstance().retrieveProxy("com.zenravel.plugin.context.ContextProxy");
            VariableDefinitionVo def = proxy.getVariableDefinitionByPath(editParams.getDefinition().getVariablePath());

            IContextContentAccessor accessorContext = context.getNotNullContentAccessor().getContextContentAccessor();

            // The script container is set first so that getValueInVariable resolves the variable
            // in the instruction's script context.
            accessorContext.setScriptContainer(editParams.getScriptContext());

            Object content = accessorContext.getValueInVariable(def);
            if (content != null && content instanceof EntityContentAccessorFacade) {
                MobytVo currentEntity = (MobytVo) ((EntityContentAccessorFacade) content).getData();

                JSONObject currentJson = currentEntity.getJSON();

                // generer le json mis a jour a partir de l'entity courante
                JSONObject newJson = ((EntityBuilder) editParams.getValueParams()).updateJson(currentJson);
                // The params object is changed in place, so the parent's execute sees the updated
                // entity through the same data argument.
                editParams.setValueParams(new MobytVo(newJson));

            } else {
                editParams.setValueParams(null);
            }

            super.execute(context, data);
        } catch (MobyKException e) {
            Log.e(TAG, e.getMessage(), e);
            // A MobyKException anywhere above skips the parent's execute and fails with code 600
            // and the exception message.
            commandFailed(context, 600, e.getMessage());
        }
    }

}
