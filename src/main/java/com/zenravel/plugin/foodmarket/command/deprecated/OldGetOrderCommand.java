/*
 * Loads orders through Center and writes them into the context variable named by the instruction.
 * The map is built from the returned list by Order.generateMobyKDictFromArray. The proxy and the
 * variable definition are checked first. The asynchronous getOrders callback then stores the map,
 * broadcasts a context update for the variable's key and reports success, or else reports failure
 * with code 756.
 */
package com.zenravel.plugin.foodmarket.command.deprecated;

import android.util.Log;

import com.zenravel.client.android.mobyk.activity.IMobyContext;
import com.zenravel.client.android.mobyk.exception.MobyKException;
import com.zenravel.client.android.mobyk.object.action.instruction.context.ContextInstructionParamsVo;
import com.zenravel.core.data.instruction.context.PutSingleVariableCommand;
import com.zenravel.core.data.utils.ContextUtils;
import com.zenravel.plugin.context.ContextProxy;
import com.zenravel.plugin.context.accessor.IContentAccessor;
import com.zenravel.plugin.context.accessor.IContextContentAccessor;
import com.zenravel.plugin.context.model.VariableDefinitionVo;
import com.zenravel.plugin.foodmarket.model.Order;
import com.zenravel.plugin.foodmarket.model.exception.FMException;
import com.zenravel.plugin.foodmarket.service.Center;
import com.zenravel.plugin.proxy.CustomContextApiFacade;

import java.util.HashMap;
import java.util.List;

public class OldGetOrderCommand extends PutSingleVariableCommand {
	private static final String TAG = OldGetOrderCommand.class.getName();
	/**
	 * Used for every commandFailed call here, whether the proxy, the definition, the write or the
	 * request failed.
	 */
	private static final int GET_ORDER_ERROR_CODE = 756;

	@Override
	protected void putInContext(final IMobyContext context, final Object data) {
		// Data is cast without a null check; null data throws NullPointerException at
		// editParams.getDefinition() below.
		final ContextInstructionParamsVo editParams = (ContextInstructionParamsVo) data;

		ContextProxy proxy = (ContextProxy) CustomContextApiFacade.getInstance().retrieveProxy("com.zenravel.plugin.context.ContextProxy");
		if (proxy == null) {
			Log.e(TAG, "putInContext: proxy null ...");
			commandFailed(context, GET_ORDER_ERROR_CODE, "putInContext: varDef null ...");
			return;
		}
		String varP = editParams.getDefinition().getVariablePath();

		final VariableDefinitionVo varDef = proxy.getVariableDefinitionByPath(varP);
		if (varDef == null) {
			Log.e(TAG, "putInContext: varDef null ...");
			commandFailed(context, GET_ORDER_ERROR_CODE, "putInContext: varDef null ...");
			return;
		}
		
		Center.getInstance().getOrders(context, new Center.Callback<List<Order>>() {
			@Override
			public void success(List<Order> result) {
				// The returned list is converted without a null check here, and whatever map comes
				// back is passed to putValueInVariable as is.
				HashMap<String, Order> hashMap = Order.generateMobyKDictFromArray(result);
				try {
					IContentAccessor contentAccessor = context.getNotNullContentAccessor();
					IContextContentAccessor accessor = contentAccessor.getContextContentAccessor();
					accessor.setScriptContainer(editParams.getScriptContext());
					// The update is broadcast and success reported only after a successful write,
					// so a failed store sends no notification.
					if (accessor.putValueInVariable(hashMap, varDef)) {
						ContextUtils.sendContextUpdatedNotification(context.getContext(), "context/" + varDef.getKey());
						commandsucceeded(context, data);
					} else {
						Log.e(TAG, "success: contentAccessor.putValueInVariable(formattedPrice, varDef) failed ...");
						commandFailed(context, GET_ORDER_ERROR_CODE, "contentAccessor.putValueInVariable(formattedPrice, varDef) failed");
					}
				} catch (MobyKException e) {
					e.printStackTrace();
					commandFailed(context, GET_ORDER_ERROR_CODE, e.getMessage());
				}
			}

			@Override
			public void failure(FMException error) {
				// A null error is tolerated: nothing is logged and commandFailed receives a null
				// message.
				if (error != null) {
					Log.e(TAG, "failure: " + error.getMessage());
				}
				commandFailed(context, GET_ORDER_ERROR_CODE, error != null ? error.getMessage() : null);
			}
		});
	}

}
