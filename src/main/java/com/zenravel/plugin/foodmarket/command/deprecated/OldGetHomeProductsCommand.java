/*
 * Fetches the home products for the current store and writes them into the context variable named
 * by the instruction, as a map of ProductDisplay values keyed by string. The proxy and the
 * variable definition are checked first. The store id is then read from the context variable
 * current_store_id. The asynchronous getHome callback stores the map, broadcasts an update and
 * reports success, or else reports failure with code 674.
 */
package com.zenravel.plugin.foodmarket.command.deprecated;

import android.util.Log;

import com.zenravel.client.android.mobyk.activity.IMobyContext;
import com.zenravel.client.android.mobyk.exception.ContextOperationException;
import com.zenravel.client.android.mobyk.exception.MobyKException;
import com.zenravel.client.android.mobyk.object.action.instruction.context.ContextInstructionParamsVo;
import com.zenravel.core.data.instruction.context.PutSingleVariableCommand;
import com.zenravel.core.data.utils.ContextUtils;
import com.zenravel.plugin.context.ContextProxy;
import com.zenravel.plugin.context.accessor.IContentAccessor;
import com.zenravel.plugin.context.accessor.IContextContentAccessor;
import com.zenravel.plugin.context.model.VariableDefinitionVo;
import com.zenravel.plugin.foodmarket.model.ProductDisplay;
import com.zenravel.plugin.foodmarket.model.exception.FMException;
import com.zenravel.plugin.foodmarket.service.Center;
import com.zenravel.plugin.foodmarket.service.cart.model.HomeResponse;
import com.zenravel.plugin.proxy.CustomContextApiFacade;

import java.util.HashMap;

public class OldGetHomeProductsCommand extends PutSingleVariableCommand {

	private static final String TAG = OldGetHomeProductsCommand.class.getName();
	private static final int GET_HOME_PRODUCTS_ERROR_CODE = 674;

	@Override
	protected void putInContext(final IMobyContext context, final Object data) {

		final ContextInstructionParamsVo editParams = (ContextInstructionParamsVo) data;

		ContextProxy proxy = (ContextProxy) CustomContextApiFacade.getInstance().retrieveProxy("com.zenravel.plugin.context.ContextProxy");
		if (proxy == null) {
			Log.e(TAG, "putInContext: proxy null ...");
			commandFailed(context, GET_HOME_PRODUCTS_ERROR_CODE, "putInContext: proxy null ...");
			return;
		}
		String varP = editParams.getDefinition().getVariablePath();

		final VariableDefinitionVo varDef = proxy.getVariableDefinitionByPath(varP);
                 
                  
                
                
                
		if (varDef == null) {
			Log.e(TAG, "putInContext: varDef null ...");
			commandFailed(context, GET_HOME_PRODUCTS_ERROR_CODE, "putInContext: varDef null ...");
			return;
		}
		
		// If the lookup below throws, this initial value is kept and still passed to getHome.
		String cartType = "";
		try {
			// The read uses getContentAccessor, whereas the callback uses
			// getNotNullContentAccessor. A stored value that is not a String throws
			// ClassCastException, which the catch below does not cover. A null value passes the
			// cast and is sent as the store id.
			cartType = (String) ContextUtils.getValueInContext(context.getContentAccessor(),"current_store_id");
		} catch (ContextOperationException e1) {
			e1.printStackTrace();
		}

		

		// editParams, varDef and data are final so that this anonymous callback can capture them.
		Center.getInstance().getHome(context, cartType, true, new Center.Callback<HomeResponse>() {
			@Override
			public void success(HomeResponse result) {
				// A null product map becomes an empty one, so the variable is still written and
				// success is reported.
				HashMap<String, ProductDisplay> hashMap = result.getHashProducts();
				if (hashMap == null) {
					Log.e(TAG, "doCommand: hashMap null ...");
					hashMap = new HashMap<String, ProductDisplay>();
				}
				try {
					IContentAccessor contentAccessor = context.getNotNullContentAccessor();
					IContextContentAccessor accessor = contentAccessor.getContextContentAccessor();
					accessor.setScriptContainer(editParams.getScriptContext());
					// The notification and success go out only when the write returns true; a
					// false return fails with the same code as an exception does.
					if (accessor.putValueInVariable(hashMap, varDef)) {
						ContextUtils.sendContextUpdatedNotification(context.getContext(), "context/" + varDef.getKey());
						commandsucceeded(context, data);
					} else {
						Log.e(TAG, "success: contentAccessor.putValueInVariable(formattedPrice, varDef) failed ...");
						commandFailed(context, GET_HOME_PRODUCTS_ERROR_CODE, "contentAccessor.putValueInVariable(formattedPrice, varDef) failed");
					}
				} catch (MobyKException e) {
					e.printStackTrace();
					commandFailed(context, GET_HOME_PRODUCTS_ERROR_CODE, e.getMessage());
				}
			}

			@Override
			public void failure(FMException error) {
				// A null error gives commandFailed a null message and produces no log line.
				if (error != null)
					Log.e(TAG, "failure: " + error.getMessage());
				commandFailed(context, GET_HOME_PRODUCTS_ERROR_CODE, error != null ? error.getMessage() : null);
			}
		});
	}
}
