/*
 * Refreshes the cart through Center, then writes a value derived from it into one context
 * variable. putInContext checks the instruction parameters and resolves the variable definition
 * through the ContextProxy. It stores both in fields and starts the asynchronous refresh. A
 * non-null cart goes to the subclass's doCommand, which can call saveInContext. saveInContext
 * reads editParams, varDef and data from those fields, so it works only after putInContext has
 * passed its checks.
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
import com.zenravel.plugin.foodmarket.model.cart.Cart;
import com.zenravel.plugin.foodmarket.model.exception.FMException;
import com.zenravel.plugin.foodmarket.service.Center;
import com.zenravel.plugin.proxy.CustomContextApiFacade;

public abstract class OldAbstractRefreshCartCommand extends PutSingleVariableCommand {

	protected static final String TAG = OldAbstractRefreshCartCommand.class.getName();

	/**
	 * Every commandFailed call in this class passes this one code, whatever the cause; both
	 * subclasses pass it too.
	 */
	protected static final int REFRESH_ERROR_CODE = 400;

	/**
	 * Set by putInContext before the refresh starts and read later by saveInContext; a second call
	 * on the same instance overwrites these fields.
	 */
	protected VariableDefinitionVo varDef;
	protected ContextInstructionParamsVo editParams;
	/**
	 * Kept so that commandsucceeded can receive the original instruction data once the
	 * asynchronous refresh ends.
	 */
	protected Object data;


	@Override
	protected void putInContext(final IMobyContext context,Object data){
		
		this.data = data;

		// Data of another type throws ClassCastException at this cast; null passes the cast and is
		// caught by the check below.
		editParams = (ContextInstructionParamsVo)data;
		if(editParams==null){
			Log.e(TAG, "putInContext: editParams null ...");
			commandFailed(context, REFRESH_ERROR_CODE, "editParams null");
			return;
		}
		
		ContextProxy proxy = (ContextProxy)CustomContextApiFacade.getInstance().retrieveProxy("com.zenravel.plugin.context.ContextProxy");
		if(proxy==null){
			Log.e(TAG, "putInContext: proxy null ...");
			commandFailed(context, REFRESH_ERROR_CODE, "proxy null");
			return;
		}
                
		String varP = editParams.getDefinition().getVariablePath();
		varDef = proxy.getVariableDefinitionByPath(varP);
                
                      
		if(varDef==null){
			Log.e(TAG, "putInContext: varDef null ...");
			commandFailed(context, REFRESH_ERROR_CODE, "varDef null");
			return;
		}


		// All checks run before this call, so the callback can rely on editParams and varDef being
		// set.
		Center.getInstance().refreshCart(context, new Center.Callback<Cart>() {
			@Override
			public void success(Cart result) {
				if(result==null){
					Log.e(TAG, "success: result null ...");
					commandFailed(context, REFRESH_ERROR_CODE, "Cart null");
					return;
				}
				doCommand(context, result);
			}

			@Override
			public void failure(FMException error) {
				String text = error.getLocalizedMessage();
				Log.e(TAG, "failure: Center.getInstance().refreshCart : "+text);
				commandFailed(context, REFRESH_ERROR_CODE, text);
			}
		});
	}

	/**
	 * The value is written under the instruction's script context. On success, an update is
	 * broadcast for the variable key prefixed with context/, e.g. key cart gives context/cart. A
	 * false return from putValueInVariable is reported as failure, and a MobyKException from the
	 * accessor lookup goes to the caller.
	 */
	protected void saveInContext(IMobyContext context,Object valueObj) throws MobyKException {
		IContentAccessor contentAccessor = context.getNotNullContentAccessor();
		IContextContentAccessor accessor = contentAccessor.getContextContentAccessor();
		accessor.setScriptContainer(editParams.getScriptContext());
                
          

		if(accessor.putValueInVariable(valueObj, varDef)  ){
			ContextUtils.sendContextUpdatedNotification(context.getContext(), "context/" + varDef.getKey());
			commandsucceeded(context, data);                      
		}else{

			Log.e(TAG, "success: contentAccessor.putValueInVariable(formattedPrice, varDef) failed ...");
			commandFailed(context, REFRESH_ERROR_CODE, "contentAccessor.putValueInVariable(formattedPrice, varDef) failed");
		}
	}

	/**
	 * Called from the refresh callback only with a non-null cart.
	 */
	protected abstract void doCommand(final IMobyContext context,Cart cart);

}
