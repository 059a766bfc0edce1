/*
 * Reads the ProductDisplay stored in the context variable named by the instruction and asks Center
 * to load it for the current activity. Once the base-class putInContext has run, the variable
 * definition is resolved through the ContextProxy. Its key then fetches the entity from the
 * content accessor, scoped to the instruction's script context. A non-ProductDisplay value and the
 * three caught exception types are only logged; this method calls neither commandsucceeded nor
 * commandFailed itself.
 */
package com.zenravel.plugin.foodmarket.command.deprecated;

import android.util.Log;

import com.zenravel.client.android.mobyk.activity.IMobyActivity;
import com.zenravel.client.android.mobyk.activity.IMobyContext;
import com.zenravel.client.android.mobyk.exception.ContextOperationException;
import com.zenravel.client.android.mobyk.exception.MobyKException;
import com.zenravel.client.android.mobyk.object.action.instruction.context.ContextInstructionParamsVo;
import com.zenravel.client.android.mobyk.object.entity.IEntity;
import com.zenravel.client.android.mobyk.utils.ApplicationUtils;
import com.zenravel.core.data.instruction.context.PutSingleVariableCommand;
import com.zenravel.plugin.context.ContextProxy;
import com.zenravel.plugin.context.accessor.IContentAccessor;
import com.zenravel.plugin.context.model.VariableDefinitionVo;
import com.zenravel.plugin.foodmarket.model.ProductDisplay;
import com.zenravel.plugin.foodmarket.model.exception.FMException;
import com.zenravel.plugin.foodmarket.service.Center;
import com.zenravel.plugin.proxy.CustomContextApiFacade;

public class OldAddToCartCommand extends PutSingleVariableCommand {

	private final static String TAG = "OldAddToCartCommand";

	@Override
	protected void putInContext(final IMobyContext context, Object data) {
		// The base implementation runs first, before any of the lookups below.
		super.putInContext(context, data);
		try{
			ContextInstructionParamsVo editParams = (ContextInstructionParamsVo)data;

			ContextProxy proxy = (ContextProxy)CustomContextApiFacade.getInstance().retrieveProxy("com.zenravel.plugin.context.ContextProxy");
			String varP = editParams.getDefinition().getVariablePath();
			VariableDefinitionVo variableDefinitionByPath = proxy.getVariableDefinitionByPath(varP);


			IContentAccessor accessor = context.getNotNullContentAccessor();
			accessor.setScriptContextContainer(editParams.getScriptContext());
			IEntity storedObject = ApplicationUtils.getEntityInContextByName(accessor,variableDefinitionByPath.getKey());

			// instanceof is also false for null, so a missing entity takes the logging branch.
			if(storedObject instanceof ProductDisplay){
				ProductDisplay p = (ProductDisplay)storedObject;
				// The context is cast to IMobyActivity; a context that is not an activity throws
				// ClassCastException, which the catch below does not handle.
				Center.getInstance().loadProductDisplay((IMobyActivity)context, p);
			}else{
				Log.e(TAG,"Bad var context");
			}
		}catch (MobyKException | FMException | ContextOperationException e) {
			Log.e(TAG, "Failed add to cart : ",e);
		}

	}
}
