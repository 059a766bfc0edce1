/*
 * Loads the detail of the order whose id sits in the context variable selectedorderid and writes
 * its view models into the context variable named by the instruction. After the proxy and variable
 * definition are checked, the id is read as text and parsed to an int. A missing, non-text or
 * non-numeric id fails at once with code 754, without contacting Center. Otherwise getOrderDetail
 * runs, and its callback stores the map, broadcasts an update for the variable key and reports
 * success, or else reports failure with the same code.
 */
package com.zenravel.plugin.foodmarket.command.deprecated;

import android.util.Log;

import com.zenravel.client.android.mobyk.activity.IMobyContext;
import com.zenravel.client.android.mobyk.exception.ContextOperationException;
import com.zenravel.client.android.mobyk.exception.MobyKException;
import com.zenravel.client.android.mobyk.object.action.instruction.context.ContextInstructionParamsVo;
import com.zenravel.client.android.mobyk.object.entity.IEntity;
import com.zenravel.client.android.mobyk.utils.ApplicationUtils;
import com.zenravel.core.data.instruction.context.PutSingleVariableCommand;
import com.zenravel.core.data.utils.ContextUtils;
import com.zenravel.plugin.context.ContextProxy;
import com.zenravel.plugin.context.accessor.IContentAccessor;
import com.zenravel.plugin.context.accessor.IContextContentAccessor;
import com.zenravel.plugin.context.model.VariableDefinitionVo;
import com.zenravel.plugin.foodmarket.model.OrderDetail;
import com.zenravel.plugin.foodmarket.model.exception.FMException;
import com.zenravel.plugin.foodmarket.service.Center;
import com.zenravel.plugin.proxy.CustomContextApiFacade;

import java.util.HashMap;

public class OldGetOrderDetailCommand extends PutSingleVariableCommand {
	private static final String TAG = OldGetOrderDetailCommand.class.getName();
	/**
	 * Every failure path here, including the id checks, reports this one code.
	 */
	private static final int GET_ORDER_ERROR_CODE = 754;

	@Override
	protected void putInContext(final IMobyContext context, final Object data) {
		// Data is not null-checked; null data throws NullPointerException at the getDefinition
		// call below.
		final ContextInstructionParamsVo editParams = (ContextInstructionParamsVo) data;

		ContextProxy proxy = (ContextProxy) CustomContextApiFacade.getInstance().retrieveProxy("com.zenravel.plugin.context.ContextProxy");
		if (proxy == null) {
			Log.e(TAG, "putInContext: proxy null ...");
			commandFailed(context, GET_ORDER_ERROR_CODE, "putInContext: proxy null ...");
			return;
		}
		String varP = editParams.getDefinition().getVariablePath();

		final VariableDefinitionVo varDef = proxy.getVariableDefinitionByPath(varP);
		if (varDef == null) {
			Log.e(TAG, "putInContext: varDef null ...");
			commandFailed(context, GET_ORDER_ERROR_CODE, "putInContext: varDef null ...");
			return;
		}

		try {
			// Read through getNotNullContentAccessor; an exception from that call or from the
			// lookup is caught at the end of this method and reported with the same code.
			Object valueInContext = ApplicationUtils.getValueInContext(context.getNotNullContentAccessor(), "selectedorderid");

			// If the value is missing or is not a String, no request is sent and failure is
			// reported.
			if (valueInContext instanceof String) {
				String orderId = (String) valueInContext;
				// For example, "42" becomes 42. Text that is not a number, such as "" or "12a",
				// throws NumberFormatException, and failure is reported.
				int orderI;
				try {
					orderI = Integer.valueOf(orderId);
				} catch (NumberFormatException e) {
					Log.e(TAG, "putInContext: invalid selectedorderid ...");
					commandFailed(context, GET_ORDER_ERROR_CODE, "putInContext: invalid selectedorderid ...");
					return;
				}

				// orderI is always set by this point, because a failed parse returns from the
				// catch above.
				Center.getInstance().getOrderDetail(context, orderI, new Center.Callback<OrderDetail>() {
					@Override
					public void success(OrderDetail result) {
						// Starting empty means a null OrderDetail still writes an empty map and
						// reports success, not failure.
						HashMap<String, IEntity> hashMap = new HashMap<String, IEntity>();
						if (result != null) {
							hashMap = result.generateViewModels(context.getContext());
						} else {
							Log.e(TAG, "success: OrderDetail null ...");
						}
						try {
							IContentAccessor contentAccessor = context.getNotNullContentAccessor();
							IContextContentAccessor accessor = contentAccessor.getContextContentAccessor();
							accessor.setScriptContainer(editParams.getScriptContext());
							// Success is reported only after the write returns true; the
							// notification path is context/ followed by the variable key.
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
						if (error != null) {
							Log.e(TAG, "failure: " + error.getMessage());
						}
						// A null error passes a null message and skips the log line.
						commandFailed(context, GET_ORDER_ERROR_CODE, error != null ? error.getMessage() : null);
					}
				});

			} else {
				Log.e(TAG, "putInContext: selectedorderid missing ...");
				commandFailed(context, GET_ORDER_ERROR_CODE, "putInContext: selectedorderid missing ...");
			}

		} catch (MobyKException | ContextOperationException e1) {
			e1.printStackTrace();
			commandFailed(context, GET_ORDER_ERROR_CODE, e1.getMessage());
		}

	}

}
