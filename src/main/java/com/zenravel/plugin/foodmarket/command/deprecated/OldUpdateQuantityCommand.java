/*
 * Copies a number from a context variable into the current cart item manager held by Center. The
 * variable is found from the instruction parameters' definition path. Its key is used to read the
 * value, which is converted to a Number and then truncated to an int. The superclass putInContext
 * runs first. Every missing piece after that only logs and returns, and no failure is reported
 * from this class.
 */
package com.zenravel.plugin.foodmarket.command.deprecated;

import android.util.Log;

import com.zenravel.client.android.mobyk.activity.IMobyContext;
import com.zenravel.client.android.mobyk.exception.ContextOperationException;
import com.zenravel.client.android.mobyk.exception.MobyKException;
import com.zenravel.client.android.mobyk.object.action.instruction.context.ContextInstructionParamsVo;
import com.zenravel.client.android.mobyk.utils.ApplicationUtils;
import com.zenravel.client.android.mobyk.utils.ObjectConverterUtils;
import com.zenravel.core.data.instruction.context.PutSingleVariableCommand;
import com.zenravel.plugin.context.ContextProxy;
import com.zenravel.plugin.context.accessor.IContentAccessor;
import com.zenravel.plugin.context.model.VariableDefinitionVo;
import com.zenravel.plugin.foodmarket.service.CartItemFactory;
import com.zenravel.plugin.foodmarket.service.Center;
import com.zenravel.plugin.proxy.CustomContextApiFacade;

public class OldUpdateQuantityCommand extends PutSingleVariableCommand {

    private static final String TAG = OldUpdateQuantityCommand.class.getName();

    @Override
    protected void putInContext(IMobyContext context, Object data) {
        // Runs unconditionally, before any of the checks below, so the base behaviour happens even
        // when the quantity is never applied.
        super.putInContext(context, data);

        try {
            IContentAccessor contentAccessor = context.getNotNullContentAccessor();

            ContextInstructionParamsVo editParams = (ContextInstructionParamsVo)data;

            if(editParams == null) {
                Log.e(TAG, "putInContext: editParams null ...");
                return;
            }

            ContextProxy proxy = (ContextProxy) CustomContextApiFacade.getInstance()
                    .retrieveProxy("com.zenravel.plugin.context.ContextProxy");

            if(proxy == null) {
                Log.e(TAG, "putInContext: proxy null ...");
                return;
            }

            // The parameters carry a variable path. The definition found for it supplies the key
            // that is read from the context below.
            VariableDefinitionVo varDef = proxy.getVariableDefinitionByPath(editParams.getDefinition().getVariablePath());

            if(varDef == null) {
                Log.e(TAG, "putInContext: varDef null ...");
                return;
            }


            CartItemFactory cartItemManager = Center.getInstance().getCurrentCartItemManager();

            if (cartItemManager == null) {
                Log.e(TAG, "putInContext: cartItemManager null ...");
                return;
            }

            // get the value of the var selected by user
            Object value = ApplicationUtils.getValueInContext(contentAccessor, varDef.getKey());

            // The log text here mentions cartItemManager, but this branch is reached when the
            // context holds no value for the key.
            if (value == null) {
                Log.e(TAG, "putInContext: cartItemManager null ...");
                return;
            }

            // check if the value is a number
            Number result = ObjectConverterUtils.castToNumberValue(value);

            // A value that ObjectConverterUtils cannot convert ends the command silently here, and
            // the manager keeps its old quantity.
            if (result == null) {
                Log.e(TAG, "putInContext: number nul ...");
                return;
            }

            // update the quantity value in the current cartItemManager
            cartItemManager.updateQuantity(result.intValue());

        } catch (MobyKException | ContextOperationException e) {
            // Context exceptions are only printed. The caller gets no failure signal from this
            // command.
            e.printStackTrace();
        }
    }
}
