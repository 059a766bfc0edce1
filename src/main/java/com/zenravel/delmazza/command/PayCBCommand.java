/*
 * Pays for the current cart by card in four chained asynchronous steps: get a Braintree client
 * token, check out the order with the chosen pick-up time, turn the card fields from the "usercb"
 * entity into a payment nonce, then send that nonce to payCB. putInContext shows a non-cancelable
 * progress dialog when it starts, and only the overridden commandsucceeded and commandFailed hide
 * it. Every exit path, whether an early return or inside a callback, therefore ends in one of
 * them. On success the updated cart is written to the "cartitemlist" context variable before
 * success is reported.
 */
package com.zenravel.delmazza.command;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;

import com.zenravel.client.android.mobyk.activity.IMobyActivity;
import com.zenravel.client.android.mobyk.activity.IMobyContext;
import com.zenravel.client.android.mobyk.exception.ContextOperationException;
import com.zenravel.client.android.mobyk.exception.MobyKException;
import com.zenravel.client.android.mobyk.object.action.instruction.context.ContextInstructionParamsVo;
import com.zenravel.client.android.mobyk.object.entity.IEntity;
import com.zenravel.client.android.mobyk.utils.ApplicationUtils;
import com.zenravel.core.data.instruction.context.PutSingleVariableCommand;
import com.zenravel.core.data.utils.ContextUtils;
import com.zenravel.delmazza.R;
import com.zenravel.delmazza.tools.DateTools;
import com.zenravel.plugin.braintree.BraintreeModule;
import com.zenravel.plugin.braintree.errors.NonceErrors;
import com.zenravel.plugin.braintree.interfaces.NonceListener;
import com.zenravel.plugin.context.accessor.IContentAccessor;
import com.zenravel.plugin.context.accessor.IContextContentAccessor;
import com.zenravel.plugin.context.model.VariableDefinitionVo;
import com.zenravel.plugin.foodmarket.model.CheckoutResponse;
import com.zenravel.plugin.foodmarket.model.cart.Cart;
import com.zenravel.plugin.foodmarket.model.commons.Availability;
import com.zenravel.plugin.foodmarket.model.exception.FMException;
import com.zenravel.plugin.foodmarket.service.Center;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Objects;

public class PayCBCommand extends PutSingleVariableCommand {

    private static final String TAG = PayCBCommand.class.getName();

    /**
     * Error code passed to commandFailed for every failure this class reports.
     */
    private static final int ERROR_CODE_PAY_CB = 675;

    /**
     * Set by showProgressDialog. Each run of putInContext replaces it with a new instance.
     */
    ProgressDialog mProgressDialog;
    /**
     * Client token from getBrainTreeToken. It is set in that call's success callback and read back
     * through the NonceListener's getToken.
     */
    String mToken;

    /**
     * The base behaviour runs first, then the dialog opened in putInContext is dismissed.
     */
    @Override
    protected void commandsucceeded(IMobyContext context, Object data) {
        super.commandsucceeded(context, data);
        hideProgressDialog();
    }

    /**
     * Every failure path calls this, including the early validation returns and the network
     * callbacks, so each one also closes the dialog.
     */
    @Override
    protected void commandFailed(IMobyContext context, int errorCode, String extra) {
        super.commandFailed(context, errorCode, extra);
        hideProgressDialog();
    }

    @Override
    protected void putInContext(final IMobyContext context, final Object data) {
        // Opened before any validation. Each early return below goes through commandFailed, which
        // closes it again.
        showProgressDialog(context.getContext());

        try {
            final IContentAccessor contentAccessor = context.getNotNullContentAccessor();
            // Its script context is needed later by clearContextVar when the updated cart is
            // written back.
            final ContextInstructionParamsVo editParams = (ContextInstructionParamsVo) data;

            Cart cart = Center.getInstance().getCart();

            if (cart == null) {
                Log.e(TAG, "putInContext: Cart is null ...");
                commandFailed(context, ERROR_CODE_PAY_CB, "Cart is null");
                return;
            }

            // The pick-up slot must be an Availability, because getPickUpTime casts it and reads
            // its label.
            IEntity entity = ApplicationUtils.getEntityInContextByName(contentAccessor, "selectedhour");

            if (entity == null || !(entity instanceof Availability)) {
                Log.e(TAG, "putInContext: entity == null || !(entity instanceof Availability)");
                commandFailed(context, ERROR_CODE_PAY_CB, "!(entity instanceof Availability)");
                return;
            }

            final String pickUpTime = getPickUpTime(entity);

            // Card details come from this entity. Each field is read by numeric field id, and a
            // missing one stops the payment before any network call starts.
            IEntity userCBEntity = ApplicationUtils.getEntityInContextByName(contentAccessor, "usercb");

            if (userCBEntity == null) {
                Log.e(TAG, "putInContext: userCBEntity == null ...");
                commandFailed(context, ERROR_CODE_PAY_CB, "userCBEntity == null");
                return;
            }


            final String cardNumber = userCBEntity.getStringContentByFieldId(36619);

            if (cardNumber == null) {
                Log.e(TAG, "cardNumber == null ...");
                commandFailed(context, ERROR_CODE_PAY_CB, "cardNumber == null");
                return;
            }

            // Spaces are removed, so a grouped number such as "1234 5678" is passed on as
            // "12345678".
            final String getCardNumber = cardNumber.replace(" ", "");

            final String cardExpiration = userCBEntity.getStringContentByFieldId(36623);

            if (cardExpiration == null) {
                Log.e(TAG, "getStringAttribute: cardExpiration == null ...");
                commandFailed(context, ERROR_CODE_PAY_CB, "cardExpiration == null");
                return;
            }

            final String cardName = userCBEntity.getStringContentByFieldId(36621);

            if (cardName == null) {
                Log.e(TAG, "getStringAttribute: cardName == null ...");
                commandFailed(context, ERROR_CODE_PAY_CB, "cardName == null");
                return;
            }

            final String cardCvv = userCBEntity.getStringContentByFieldId(36625);

            if (cardCvv == null) {
                Log.e(TAG, "getStringAttribute: cardCvv == null ...");
                commandFailed(context, ERROR_CODE_PAY_CB, "cardCvv == null");
                return;
            }

            final Center center = Center.getInstance();
            // Brain tree Token
            final String orderId = cart.getOrderId();
            // The amount sent to Braintree is the String form of the cart total.
            final String amount = String.valueOf(cart.getTotal().getAmount());

            // The checkout and card steps start only from this success callback, so the token
            // always exists before the nonce listener asks for it.
            center.getBrainTreeToken(context, new Center.Callback<String>() {
                @Override
                public void success(String token) {
                    mToken = token;

                    BraintreeModule.getInstance().setConfig(false);
                    // payment
                    center.checkout(context, orderId, pickUpTime,"", new Center.Callback<CheckoutResponse>() {
                        @Override
                        public void success(CheckoutResponse checkoutResponse) {

                            // Turns the card data into a nonce. The listener supplies the activity
                            // and the stored token, and receives either a nonce or an error.
                            BraintreeModule.getInstance().executePaymentCB(getCardNumber, amount, cardName, cardCvv, cardExpiration, new NonceListener() {

                                @Override
                                public Activity getActivity() {
                                    // Needs the command's context to be an IMobyActivity,
                                    // otherwise the cast fails.
                                    return ((IMobyActivity) context).getActivity();
                                }

                                @Override
                                public String getToken() {
                                    return mToken;
                                }


                                @Override
                                public void setSuccess(String s) {
                                    // A null or empty nonce counts as a failure. Only a non-empty
                                    // one is sent on to payCB.
                                    if (s != null && !s.isEmpty()) {

                                        // execute pay
                                        center.payCB(context, orderId, s, new Center.Callback<Cart>() {
                                            @Override
                                            public void success(Cart updatedCart) {
                                                // The context variable is refreshed from the cart
                                                // returned by payCB before success is reported.
                                                clearContextVar(context, editParams, updatedCart);
                                                commandsucceeded(context, data);
                                            }

                                            @Override
                                            public void failure(FMException e) {
                                                Log.e(TAG, "failure: " + e.getMessage());
                                                commandFailed(context, ERROR_CODE_PAY_CB, e.getMessage());
                                            }
                                        });
                                    } else {
                                        Log.e(TAG, "setSuccess: s == null || s.isEmpty()");
                                        commandFailed(context, ERROR_CODE_PAY_CB, "setSuccess: s == null || s.isEmpty()");
                                    }
                                }

                                @Override
                                public void setError(NonceErrors nonceErrors, ArrayList<String> arrayList) {
                                    // The failure text carries the NonceErrors value. The list
                                    // argument is not used.
                                    Log.e(TAG, "failure: " + "Request nonce" + nonceErrors.getValue());
                                    commandFailed(context, ERROR_CODE_PAY_CB, "failure: " + "Request nonce" + nonceErrors.getValue());
                                }
                            });
                        }

                        @Override
                        public void failure(FMException e) {
                            Log.e(TAG, "failure: " + e.getLocalizedMessage());
                            commandFailed(context, ERROR_CODE_PAY_CB, e.getMessage());
                        }
                    });

                }

                @Override
                public void failure(FMException e) {
                    Log.e(TAG, "failure: " + e.getMessage());
                    commandFailed(context, ERROR_CODE_PAY_CB, e.getMessage());
                }
            });

        } catch (MobyKException | ContextOperationException | ParseException e) {
            e.printStackTrace();
            commandFailed(context, ERROR_CODE_PAY_CB, e.getMessage());
        }
    }

    /**
     * Converts the cart to view models and stores them in "cartitemlist". A null cart stores an
     * empty map. Errors here are only logged or printed, and the caller still reports success
     * afterwards.
     */
    private void clearContextVar(IMobyContext context, ContextInstructionParamsVo editParams, Cart cart) {
        try {
            HashMap<String, Object> emptyItems = new HashMap<String, Object>();

            HashMap<String, ?> items = cart != null ? cart.generateViewModels(context.getContext()) : emptyItems;

            final IContextContentAccessor contextContentAccessor = context.getNotNullContentAccessor().getContextContentAccessor();
            // Get variable definition
            final VariableDefinitionVo varDef = contextContentAccessor.getVariableDefinitionByName("cartitemlist");

            // The script container from the instruction params is set on the accessor before the
            // value is written.
            contextContentAccessor.setScriptContainer(editParams.getScriptContext());

            // Try to put value in context
            if (contextContentAccessor.putValueInVariable(items, varDef)) {
                ContextUtils.sendContextUpdatedNotification(context.getContext(), "context/cartitemlist");
            } else {
                Log.e(TAG, "success: contentAccessor.putValueInVariable(formattedPrice, varDef) failed ...");
            }
        } catch (MobyKException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a timestamp for today from the slot label. With label "12:30", today's date D becomes
     * "D 12:30", which is parsed as yyyy-MM-dd HH:mm and formatted back as D, a literal T,
     * 12:30:00 and the Z zone offset. The date always comes from the device clock, so the slot is
     * taken to be today. A ParseException goes up to putInContext's catch.
     */
    private String getPickUpTime(IEntity entity) throws ParseException {
        Date date = new Date();
        String now = DateTools.getInstance().getString(date, "yyyy-MM-dd");

        String dateStr = now + " " + ((Availability) entity).getLabel();
        Date convertedDate = DateTools.getInstance().getDate(dateStr, "yyyy-MM-dd HH:mm");

        return DateTools.getInstance().getString(convertedDate, "yyyy-MM-dd'T'HH:mm:ssZ");
    }

    /**
     * Each call builds a fresh dialog and overwrites the field.
     */
    private void showProgressDialog(Context context) {
        mProgressDialog = new CustomProgressDialog(context);
        mProgressDialog.show();
    }

    private void hideProgressDialog() {
        // Does nothing when no dialog was created or it is already closed, so success and failure
        // can both call it.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Progress dialog using the app's own layout on a transparent window, reused by the PayGreen
     * commands.
     */
    public static class CustomProgressDialog extends ProgressDialog {

        public CustomProgressDialog(Context context) {
            super(context);
        }

        public CustomProgressDialog(Context context, int theme) {
            super(context, theme);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.dialog_progress);
            // requireNonNull throws if the dialog has no window at this point.
            Objects.requireNonNull(getWindow()).setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            setIndeterminate(true);
            // With cancel disabled, the back key cannot close it; only hideProgressDialog does.
            setCancelable(false);

            setMessage("Merci de patienter...");
        }
    }
}
