/*
 * Clears the cart through Center and writes the view models of the resulting cart into the context
 * variable named by the instruction. The proxy and the variable definition are checked
 * synchronously, and only then does the asynchronous clear start. Its callback stores the map,
 * broadcasts a context update and reports success, or else reports failure with code 634.
 */
package com.zenravel.plugin.foodmarket.command.deprecated;

import android.util.Log;

import com.zenravel.client.android.mobyk.activity.IMobyContext;
import com.zenravel.client.android.mobyk.exception.MobyKException;
import com.zenravel.client.android.mobyk.object.action.instruction.context.ContextInstructionParamsVo;
import com.zenravel.client.android.mobyk.object.entity.IEntity;
import com.zenravel.core.data.instruction.context.PutSingleVariableCommand;
import com.zenravel.core.data.utils.ContextUtils;
import com.zenravel.plugin.context.ContextProxy;
import com.zenravel.plugin.context.accessor.IContentAccessor;
import com.zenravel.plugin.context.accessor.IContextContentAccessor;
import com.zenravel.plugin.context.model.VariableDefinitionVo;
import com.zenravel.plugin.foodmarket.model.cart.Cart;
import com.zenravel.plugin.foodmarket.model.exception.FMException;
import com.zenravel.plugin.foodmarket.service.Center;
import com.zenravel.plugin.proxy.CustomContextApiFacade;

import java.util.HashMap;

public class OldClearCartCommand extends PutSingleVariableCommand {

	private static final String TAG = OldClearCartCommand.class.getName();
	/**
	 * Each commandFailed call in this command uses this code.
	 */
	private static final int CLEAR_CART_ERROR_CODE = 634;


	@Override
	protected void putInContext(final IMobyContext context,final Object data){

		// Data is not null-checked; null data throws NullPointerException at the getDefinition
		// call below.
		final ContextInstructionParamsVo editParams = (ContextInstructionParamsVo)data;
		
		ContextProxy proxy = (ContextProxy)CustomContextApiFacade.getInstance().retrieveProxy("com.zenravel.plugin.context.ContextProxy");
		if(proxy==null){
			Log.e(TAG, "putInContext: proxy null ...");
      commandFailed(context, CLEAR_CART_ERROR_CODE, "putInContext: proxy null ...");
			return;
		}
		String varP = editParams.getDefinition().getVariablePath();
		final VariableDefinitionVo varDef = proxy.getVariableDefinitionByPath(varP);
		if(varDef==null){
			Log.e(TAG, "putInContext: varDef null ...");
      commandFailed(context, CLEAR_CART_ERROR_CODE, "putInContext: varDef null ...");
			return;
		}

		// editParams, varDef and data are final so that this anonymous callback can capture them.
		Center.getInstance().clearCart(context, new Center.Callback<Cart>() {
			@Override
			public void success(Cart result) {
				// A null map from generateViewModels is swapped for an empty one, so the variable
				// is still written and success can be reported.
				HashMap<String, IEntity> hashMap = result.generateViewModels(context.getContext());
				if(hashMap==null){
					Log.e(TAG, "doCommand: hashMap null ...");
					hashMap = new HashMap<String, IEntity>();
				}
				try{
					IContentAccessor contentAccessor = context.getNotNullContentAccessor();
					IContextContentAccessor accessor = contentAccessor.getContextContentAccessor();
					accessor.setScriptContainer(editParams.getScriptContext());
					// A false return from putValueInVariable is a separate failure from the
					// MobyKException path caught below.
					if(accessor.putValueInVariable(hashMap, varDef)  ){
						// The notification path is context/ followed by the variable key.
						ContextUtils.sendContextUpdatedNotification(context.getContext(), "context/" + varDef.getKey());
						commandsucceeded(context, data);
					}else{
						Log.e(TAG, "success: contentAccessor.putValueInVariable(formattedPrice, varDef) failed ...");
						commandFailed(context, CLEAR_CART_ERROR_CODE, "contentAccessor.putValueInVariable(formattedPrice, varDef) failed");
					}
				}catch (MobyKException e) {
					e.printStackTrace();
					commandFailed(context, CLEAR_CART_ERROR_CODE, e.getMessage());
				}
			}

			@Override
			public void failure(FMException error) {
				// error may be null here; in that case nothing is logged and the message passed on
				// is null.
				if(error!=null)Log.e(TAG, "failure: "+error.getMessage());
				commandFailed(context, CLEAR_CART_ERROR_CODE, error != null ? error.getMessage() : null);
			}
		});
	}
}
