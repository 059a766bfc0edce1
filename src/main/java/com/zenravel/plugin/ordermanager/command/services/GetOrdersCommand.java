/*
 * Loads the orders that have a given status and stores them, keyed by order id, in the
 * instruction's target variable. putInContext finds the target variable and content accessor,
 * reads the status from the context variable named by the mbv_foodmarket setting
 * order_status_context_variable, and asks a new OrderManager built from the current user's config
 * and the configured API methods for those orders. The command ends asynchronously in a callback
 * with commandsucceeded or commandFailed, and exceptions thrown while preparing the request end it
 * through commandFailed.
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
import com.zenravel.client.android.mobyk.utils.ApplicationUtils;
import com.zenravel.core.data.instruction.context.PutSingleVariableCommand;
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
import java.util.List;
import java.util.Map;

public class GetOrdersCommand extends PutSingleVariableCommand {


    @Override
    protected void putInContext(final IMobyContext context, final Object data) {
        try {
            ContextInstructionParamsVo params = (ContextInstructionParamsVo) data;
            ContextProxy proxy = (ContextProxy) CustomContextApiFacade.getInstance().retrieveProxy("com.zenravel.plugin.context.ContextProxy");
            // The target variable receives the whole map of orders, not a single order.
            final VariableDefinitionVo varDef = proxy.getVariableDefinitionByPath(params.getDefinition().getVariablePath());
            final IContextContentAccessor facade = context.getNotNullContentAccessor().getContextContentAccessor();
            // Set before the request so the callback writes with the instruction's script context.
            facade.setScriptContainer(params.getScriptContext());

            // A single entity variable takes the first value of a map parameter
            if (params.getValueParams() != null && (HashMap.class.isAssignableFrom(params.getValueParams().getClass()) && ((HashMap)params.getValueParams()).size() > 0)
                    && (!varDef.getDefinition().isMultiple() && varDef.getDefinition().getType() == ObjectTypeEnum.ENTITY)) {
                // With several map entries, the value kept is whichever the iterator returns
                // first.
                params.setValueParams(((HashMap<String, Object>) params.getValueParams()).entrySet().iterator().next().getValue());
            }

            // Unlike the other order commands, this setting names the variable holding a status
            // string rather than an order.
            String customSettingsString = context.getSettingsAccessor()
            .getCustomSettingsString("mbv_foodmarket",
                    "order_status_context_variable");
            // The status decides the sort direction: "complete_pickedup" asks for descending
            // order, any other value, null included, ascending.
            String status = (String) ApplicationUtils.getValueInContext(
                    context.getContentAccessor(), customSettingsString);

            DrupalConfigVo config = (DrupalConfigVo) ((RootControllerActivity) ((IMobyActivity)context).getActivity())
                    .getAuthenticateService().getUserSession().getConfig();
            // A fresh OrderManager per run, so each request reads the current session config.
            OrderManager orderManager = new OrderManager(config, SettingsHelper.getApiMethods(context.getSettingsAccessor()));


            // Returns as soon as the request starts; the command finishes in one of the callbacks
            // below.
            orderManager.getOrders(context.getContext(), status, new ApiCallback<Map<String, OrderAdmin>>() {
                @Override
                public void success(Map<String, OrderAdmin> object) {

                    // Each order's sortNum keeps its place in the server's list, since the map
                    // itself has no order.
                    if (facade.putValueInVariable(object, varDef)) {
                        commandsucceeded(context, data);
                    } else {
                        commandFailed(context, FoodMarketPlugin.ERROR_CODE_UNKNOW,
                                "Failed put in " + varDef.getKey());
                    }
                }

                @Override
                public void error(ApiError error) {
                    // The message is the error's internal error value as text, "null" when absent.
                    commandFailed(context, FoodMarketPlugin.ERROR_CODE_UNKNOW, String.valueOf(error.getInternalError()));
                }
            });

        } catch (SettingsException e) {
            Log.e("PutSingleVarCommand", e.getMessage(), e);
            commandFailed(context, FoodMarketPlugin.ERROR_CODE_UNKNOW, e.getMessage());
        }  catch (MobyKException e) {
            // Each branch reports the failure through commandFailed. A SettingsException
            // is logged the same way.
            Log.e("PutSingleVarCommand", e.getMessage(), e);
            commandFailed(context, FoodMarketPlugin.ERROR_CODE_UNKNOW, e.getMessage());
        } catch (ContextOperationException e) {
            e.printStackTrace();
            commandFailed(context, FoodMarketPlugin.ERROR_CODE_UNKNOW, e.getMessage());
        }

    }

    private List<OrderAdmin> sortOrderAdmin(String status, Map<String, OrderAdmin> orders) {


        return null;
    }
}
