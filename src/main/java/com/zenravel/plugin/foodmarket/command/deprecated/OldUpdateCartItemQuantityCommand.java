/*
 * Updates or removes the selected cart item through the Center singleton, then publishes the
 * refreshed cart into the context. putInContext reads the item entity "selectedcartitem" and the
 * string variable "params_quantity". A positive quantity goes to updateItemQuantity; zero or less
 * goes to deleteItem. Both calls answer through a callback that feeds handleCartResponse and then
 * putAndUpdateContext. These write the item view models into "cartitemlist" and the formatted
 * total into "carttotalpriceformatted". Every failure path ends in commandFailed with code 501.
 * Success dispatches a refresh request before the superclass success handling runs.
 */
package com.zenravel.plugin.foodmarket.command.deprecated;

import android.util.Log;

import com.zenravel.client.android.mobyk.activity.IMobyContext;
import com.zenravel.client.android.mobyk.exception.ContextOperationException;
import com.zenravel.client.android.mobyk.exception.MobyKException;
import com.zenravel.client.android.mobyk.object.action.event.EventTypeEnum;
import com.zenravel.client.android.mobyk.object.entity.IEntity;
import com.zenravel.client.android.mobyk.utils.ApplicationUtils;
import com.zenravel.core.data.instruction.context.PutSingleVariableCommand;
import com.zenravel.core.data.utils.ContextUtils;
import com.zenravel.plugin.context.ContextProxy;
import com.zenravel.plugin.context.accessor.IContentAccessor;
import com.zenravel.plugin.context.accessor.IContextContentAccessor;
import com.zenravel.plugin.context.model.VariableDefinitionVo;
import com.zenravel.plugin.foodmarket.model.cart.Cart;
import com.zenravel.plugin.foodmarket.model.cart.CartItemViewModel;
import com.zenravel.plugin.foodmarket.model.commons.Price;
import com.zenravel.plugin.foodmarket.model.exception.FMException;
import com.zenravel.plugin.foodmarket.service.Center;
import com.zenravel.plugin.proxy.CustomContextApiFacade;

import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Locale;

public class OldUpdateCartItemQuantityCommand extends PutSingleVariableCommand {

    /**
     * Holds the instruction data across the asynchronous callback, so putAndUpdateContext can pass
     * it to commandsucceeded after putInContext has returned.
     */
    protected Object data;
    private static final String TAG = OldUpdateCartItemQuantityCommand.class.getName();
    /**
     * The single error code reported by every failure branch in this class, whether the cause is
     * bad input, a service error or a context write.
     */
    private static final int UPDATE_QUANTITY_ITEM_ERROR_CODE = 501;

    @Override
    protected void putInContext(final IMobyContext context, Object data) {
        // Must be stored before any call to Center, since the callback that later reads this field
        // may fire at any time afterwards.
        this.data = data;

        try {
            IContentAccessor contentAccessor = context.getNotNullContentAccessor();

            IEntity entity = ApplicationUtils.getEntityInContextByName(contentAccessor, "selectedcartitem");

            if(entity == null) {
                Log.e(TAG, "putInContext: entity == null ...");
                commandFailed(context, UPDATE_QUANTITY_ITEM_ERROR_CODE, "putInContext: entity == null ...");
                return;
            }

            if(!(entity instanceof CartItemViewModel)) {
                Log.e(TAG, "putInContext: (!(entity instanceof CartItemViewModel)) ...");
                commandFailed(context, UPDATE_QUANTITY_ITEM_ERROR_CODE, "putInContext: (!(entity instanceof CartItemViewModel)) ...");
                return;
            }

            // The entity's uid string is parsed to an int. A non-numeric uid throws
            // NumberFormatException, which the catch below turns into a failed command.
            int itemId = Integer.valueOf(((CartItemViewModel)entity).getUid());

            Object value = ApplicationUtils.getValueInContext(contentAccessor, "params_quantity");

            if(value == null) {
                Log.e(TAG, "putInContext: value == null ...");
                commandFailed(context, UPDATE_QUANTITY_ITEM_ERROR_CODE, "putInContext: value == null ...");
                return;
            }

            if(!(value instanceof String)) {
                Log.e(TAG, "putInContext: (!(value instanceof String)) ...");
                commandFailed(context, UPDATE_QUANTITY_ITEM_ERROR_CODE, "putInContext: (!(value instanceof String)) ...");
                return;
            }

            // Only the String form is accepted, so "3" gives 3. A value such as "abc" or "2.5"
            // throws NumberFormatException and the command fails through the catch.
            int quantity = Integer.valueOf((String) value);

            // The sign of the quantity picks the action: 3 updates the item to 3, while 0 or -1
            // deletes it instead of sending a non-positive quantity.
            if(quantity > 0) {
                updateEntity(context, itemId, quantity);
            } else {
                deleteEntity(context, itemId);
            }


        } catch (MobyKException | ContextOperationException | NumberFormatException e) {
            e.printStackTrace();
            commandFailed(context, UPDATE_QUANTITY_ITEM_ERROR_CODE, e.getMessage());
        }


    }

    /**
     * Removes the item through the service. The command ends only when the callback runs: success
     * publishes the returned cart, and failure reports the exception message.
     */
    private void deleteEntity(final IMobyContext context, int itemId) {
        Center.getInstance().deleteItem(context, itemId, new Center.Callback<Cart>(){

            @Override
            public void success(Cart body) {
                handleCartResponse(context, body);
            }

            @Override
            public void failure(FMException e) {
                e.printStackTrace();
                commandFailed(context, UPDATE_QUANTITY_ITEM_ERROR_CODE,  e.getMessage());
            }
        });
    }

    /**
     * Sends the new quantity for the item. The completion handling is the same as for
     * deleteEntity, so both paths leave the context in the same shape.
     */
    private void updateEntity(final IMobyContext context, int itemId, final int quantity) {
        Center.getInstance().updateItemQuantity(context, itemId, quantity, new Center.Callback<Cart>(){

            @Override
            public void success(Cart body) {
                handleCartResponse(context, body);
            }

            @Override
            public void failure(FMException e) {
                e.printStackTrace();
                commandFailed(context, UPDATE_QUANTITY_ITEM_ERROR_CODE, e.getMessage());
            }
        });
    }

    /**
     * Turns the cart returned by the service into context values. A null view-model map is treated
     * as an empty cart, and the command still succeeds. A missing total or a missing or empty
     * formatted total fails the command without touching the context.
     */
    private void handleCartResponse(IMobyContext context, Cart cart) {
        HashMap<String, IEntity> hashMap = cart.generateViewModels(context.getContext());
        if(hashMap == null) {
            Log.e(TAG, "doCommand: hashMap null ...");
            hashMap = new HashMap<>();
            // With no items, the total is a zero amount formatted as euros in the French locale,
            // rather than a value taken from the cart.
            putAndUpdateContext(context, hashMap, NumberFormat.getCurrencyInstance(Locale.FRANCE).format(0.0));
            return;
        }


        Price total = cart.getTotal();
        if(total == null) {
            Log.e(TAG, "doCommand: total null ...");
            commandFailed(context, UPDATE_QUANTITY_ITEM_ERROR_CODE, "doCommand: total null ...");
            return;
        }

        String formattedPrice = total.getFormatted();
        if(formattedPrice == null || formattedPrice.isEmpty()) {
            Log.e(TAG, "doCommand: formattedPrice null || formattedPrice isEmpty...");
            commandFailed(context, UPDATE_QUANTITY_ITEM_ERROR_CODE, "doCommand: formattedPrice null || formattedPrice isEmpty...");
            return;
        }

        putAndUpdateContext(context, hashMap, formattedPrice);

    }

    /**
     * Resolves both variable definitions before writing anything. The list is then written before
     * the total. Each successful write sends its own "context/<key>" update notification. If the
     * total write fails, the list stays written and notified while the command still reports
     * failure.
     */
    private void putAndUpdateContext(IMobyContext context, HashMap<String, IEntity> hashMap, String formattedPrice) {

        ContextProxy proxy = (ContextProxy) CustomContextApiFacade.getInstance()
                .retrieveProxy("com.zenravel.plugin.context.ContextProxy");

        if(proxy == null) {
            Log.e(TAG, "commandsucceeded: proxy null ...");
            commandFailed(context, UPDATE_QUANTITY_ITEM_ERROR_CODE, "commandsucceeded: proxy null ...");
            return;
        }

        VariableDefinitionVo varDef = proxy.getVariableDefinitionByName("cartitemlist");
        if(varDef == null){
            Log.e(TAG, "proxy.getVariableDefinition(byName: FoodMarketPlugin.CUSTOM_VAR_CART_ITEM_QUANTITY) failed ...");
            commandFailed(context, UPDATE_QUANTITY_ITEM_ERROR_CODE, "proxy.getVariableDefinition(byName: FoodMarketPlugin.CUSTOM_VAR_CART_ITEM_QUANTITY) failed ...");
            return;
        }

        VariableDefinitionVo varDefTotal = proxy.getVariableDefinitionByName("carttotalpriceformatted");
        if(varDefTotal == null){
            Log.e(TAG, "FoodMarketPlugin.CUSTOM_VAR_CART_TOTAL_PRICE failed ...");
            commandFailed(context, UPDATE_QUANTITY_ITEM_ERROR_CODE, "FoodMarketPlugin.CUSTOM_VAR_CART_TOTAL_PRICE failed ...");
            return;
        }

        try {
            IContextContentAccessor contextAccessor = context.getNotNullContentAccessor().getContextContentAccessor();

            if (contextAccessor.putValueInVariable(hashMap, varDef)) {
                ContextUtils.sendContextUpdatedNotification(context.getContext(), "context/" + varDef.getKey());
            } else {
                Log.e(TAG, "Can't put variable in varDef" + varDef.getKey());
                commandFailed(context, UPDATE_QUANTITY_ITEM_ERROR_CODE, "Can't put variable in varDef" + varDef.getKey());
                return;
            }

            if (contextAccessor.putValueInVariable(formattedPrice, varDefTotal)) {
                ContextUtils.sendContextUpdatedNotification(context.getContext(), "context/" + varDefTotal.getKey());
            } else {
                Log.e(TAG, "Can't put variable in varDef" + varDefTotal.getKey());
                commandFailed(context, UPDATE_QUANTITY_ITEM_ERROR_CODE, "Can't put variable in varDef" + varDefTotal.getKey());
                return;
            }

            // Reached only when both variables were written, and passes the data saved by
            // putInContext.
            commandsucceeded(context, data);

        } catch (MobyKException e) {
            e.printStackTrace();
            commandFailed(context, UPDATE_QUANTITY_ITEM_ERROR_CODE, e.getLocalizedMessage());
        }
    }

    /**
     * Asks listeners to refresh, with no payload, before the base class marks the command as
     * succeeded.
     */
    @Override
    protected void commandsucceeded(IMobyContext context, Object data) {
        context.getEventDispatcher().dispatch(EventTypeEnum.ON_REQUEST_REFRESH.getValue(), (HashMap)null);
        super.commandsucceeded(context, data);
    }
}
