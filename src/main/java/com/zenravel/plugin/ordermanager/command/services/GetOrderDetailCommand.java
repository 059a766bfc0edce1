/*
 * Fetches the full details of the order held in a context variable and stores them in the
 * instruction's target variable. putInContext finds the target variable and content accessor,
 * reads which context variable holds the order from the mbv_foodmarket settings, and asks a new
 * OrderManager for that order's details using the current user's config and the configured API
 * methods. The command ends asynchronously, in a callback, with commandsucceeded or commandFailed.
 * Errors thrown while preparing the request end it through commandFailed.
 */
package com.zenravel.plugin.ordermanager.command.services;

import android.util.Log;

import com.zenravel.client.android.mobyk.activity.IMobyActivity;
import com.zenravel.client.android.mobyk.activity.IMobyContext;
import com.zenravel.client.android.mobyk.activity.RootControllerActivity;
import com.zenravel.client.android.mobyk.exception.ContextOperationException;
import com.zenravel.client.android.mobyk.exception.MobyKException;
import com.zenravel.client.android.mobyk.exception.SettingsException;
import com.zenravel.client.android.mobyk.object.action.instruction.context.ContextInstructionParamsVo;
import com.zenravel.client.android.mobyk.object.auth.DrupalConfigVo;
import com.zenravel.core.data.instruction.context.PutSingleVariableCommand;
import com.zenravel.core.data.utils.ContextUtils;
import com.zenravel.plugin.context.ContextProxy;
import com.zenravel.plugin.context.accessor.IContextContentAccessor;
import com.zenravel.plugin.context.model.ObjectTypeEnum;
import com.zenravel.plugin.context.model.VariableDefinitionVo;
import com.zenravel.plugin.foodmarket.FoodMarketPlugin;
import com.zenravel.plugin.foodmarket.model.admin.OrderAdmin;
import com.zenravel.plugin.foodmarket.service.cart.callback.ApiCallback;
import com.zenravel.plugin.foodmarket.service.cart.callback.ApiError;
import com.zenravel.plugin.foodmarket.utils.SettingsHelper;
import com.zenravel.plugin.ordermanager.OrderManager;
import com.zenravel.plugin.proxy.CustomContextApiFacade;

import java.util.HashMap;

public class GetOrderDetailCommand extends PutSingleVariableCommand {

    @Override
    protected void putInContext(final IMobyContext context, final Object data) {
        try {
            ContextInstructionParamsVo params = (ContextInstructionParamsVo) data;
            ContextProxy proxy = (ContextProxy) CustomContextApiFacade.getInstance().retrieveProxy("com.zenravel.plugin.context.ContextProxy");
            // The definition found from the instruction's path is the variable that receives the
            // fetched order.
            final VariableDefinitionVo varDef = proxy.getVariableDefinitionByPath(params.getDefinition().getVariablePath());
            final IContextContentAccessor facade = context.getNotNullContentAccessor().getContextContentAccessor();
            // Given the instruction's script context now, ahead of the write in the success
            // callback.
            facade.setScriptContainer(params.getScriptContext());

            // A single entity variable takes the first value of a map parameter
            if (params.getValueParams() != null && (HashMap.class.isAssignableFrom(params.getValueParams().getClass()) && ((HashMap)params.getValueParams()).size() > 0)
                    && (!varDef.getDefinition().isMultiple() && varDef.getDefinition().getType() == ObjectTypeEnum.ENTITY)) {
                // Example: a map with one entry is replaced by that entry's value; with more
                // entries, by whichever value iteration yields first.
                params.setValueParams(((HashMap<String, Object>) params.getValueParams()).entrySet().iterator().next().getValue());
            }

            String customSettingsString = context.getSettingsAccessor()
                    .getCustomSettingsString("mbv_foodmarket",
                            "order_context_variable");

            // The order in context need only carry its id; the detail request sends nothing else
            // from it.
            OrderAdmin resultOrderDetail = (OrderAdmin) ContextUtils.getEntityInContextByName(context.getContentAccessor(),
                    customSettingsString);

            // Casting assumes the context is an IMobyActivity backed by a RootControllerActivity
            // whose session config is a DrupalConfigVo.
            DrupalConfigVo config = (DrupalConfigVo) ((RootControllerActivity) ((IMobyActivity)context).getActivity())
                    .getAuthenticateService().getUserSession().getConfig();
            OrderManager orderManager = new OrderManager(config, SettingsHelper.getApiMethods(context.getSettingsAccessor()));

            // Starts the request and returns; the command is still running when putInContext
            // exits.
            orderManager.getOrderDetail(context.getContext(), resultOrderDetail,
                    new ApiCallback<OrderAdmin>() {
                        @Override
                        public void success(OrderAdmin object) {
                            // The fetched order becomes the target variable's value; if storing
                            // fails, the command fails naming the variable's key.
                            if (facade.putValueInVariable(object, varDef)) {
                                commandsucceeded(context, data);
                            } else {
                                commandFailed(context, FoodMarketPlugin.ERROR_CODE_UNKNOW,
                                        "Failed put in " + varDef.getKey());
                            }
                        }

                        @Override
                        public void error(ApiError error) {
                            // Reports the error's internal error value as text, so a missing value
                            // shows as "null".
                            commandFailed(context, FoodMarketPlugin.ERROR_CODE_UNKNOW, String.valueOf(error.getInternalError()));
                        }
                    });

        } catch (SettingsException e) {
            // A settings error is reported without being logged, unlike the framework and context
            // branches.
            commandFailed(context, FoodMarketPlugin.ERROR_CODE_UNKNOW, e.getMessage());
        }  catch (MobyKException e) {
            // This branch logs the failure and reports it through commandFailed.
            Log.e("PutSingleVarCommand", e.getMessage(), e);
            commandFailed(context, FoodMarketPlugin.ERROR_CODE_UNKNOW, e.getMessage());
        } catch (ContextOperationException e) {
            e.printStackTrace();
            commandFailed(context, FoodMarketPlugin.ERROR_CODE_UNKNOW, e.getMessage());
        }

    }

}
