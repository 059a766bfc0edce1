/*
 * Starts a hosted payment for the current cart, following the same path as the card PayGreen flow.
 * It checks the cart and the "selectedhour" Availability, builds the pick-up time, reads
 * "paymentmode", calls checkout, then opens the returned URL in a WebViewFragment. The result
 * comes only from the web view's delegate: success calls commandsucceeded, while failure writes
 * the error to "payment_result" and calls commandFailed. The progress dialog opened at the start
 * is closed only by those two overrides.
 */
package com.zenravel.delmazza.command;

import android.app.ProgressDialog;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import com.zenravel.client.android.mobyk.activity.IMobyActivity;
import com.zenravel.client.android.mobyk.activity.IMobyContext;
import com.zenravel.client.android.mobyk.exception.ContextOperationException;
import com.zenravel.client.android.mobyk.exception.MobyKException;
import com.zenravel.client.android.mobyk.object.action.instruction.context.ContextInstructionParamsVo;
import com.zenravel.client.android.mobyk.object.entity.IEntity;
import com.zenravel.core.data.instruction.context.PutSingleVariableCommand;
import com.zenravel.core.data.utils.ContextUtils;
import com.zenravel.delmazza.fragment.WebViewFragment;
import com.zenravel.delmazza.tools.DateTools;
import com.zenravel.plugin.context.accessor.IContentAccessor;
import com.zenravel.plugin.foodmarket.model.CheckoutResponse;
import com.zenravel.plugin.foodmarket.model.cart.Cart;
import com.zenravel.plugin.foodmarket.model.commons.Availability;
import com.zenravel.plugin.foodmarket.model.exception.FMException;
import com.zenravel.plugin.foodmarket.service.Center;

import java.text.ParseException;
import java.util.Date;

public class PayChequePayGreenCommand extends PutSingleVariableCommand {

    private static final String TAG = PayCBCommand.class.getName();

    /**
     * Used for validation, checkout and synchronous exception failures. The web-view failure path
     * reports 0.
     */
    private static final int ERROR_CODE_PAY_CB = 676;

    ProgressDialog mProgressDialog;
    String mToken;
    /**
     * Callback URL from the checkout response, stored when the web view opens.
     */
    private String mCallbackUrl;

    /**
     * After the base behaviour runs, the dialog from putInContext is dismissed.
     */
    @Override
    protected void commandsucceeded(IMobyContext context, Object data) {
        super.commandsucceeded(context, data);
        hideProgressDialog();
    }

    /**
     * Every failure path, including the web-view delegate, ends here and closes the dialog.
     */
    @Override
    protected void commandFailed(IMobyContext context, int errorCode, String extra) {
        super.commandFailed(context, errorCode, extra);
        hideProgressDialog();
    }


    /**
     * Removes any earlier fragment tagged "dialog" in the same transaction, adds the transaction
     * to the back stack and shows the new web view under that tag.
     */
    protected void showWebView(IMobyActivity context, String url) {

        FragmentManager ft = context.getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = ft.beginTransaction();
        Fragment prev = ft.findFragmentByTag("dialog");
        if (prev != null) {
            transaction.remove(prev);
        }

        transaction.addToBackStack(null);

        WebViewFragment webViewFragment = new WebViewFragment();
        webViewFragment.setUrl(url);
        webViewFragment.setListener(new WebViewFragment.WebViewDelegate() {
            @Override
            public void success() {
                // Success data comes from the base class's getData().
                commandsucceeded(context, getData());
            }

            @Override
            public void failure(String error) {
                try {
                    // If storing the error text fails, the exception is only printed and the
                    // failure is still reported.
                    ContextUtils.putInContext(context.getContentAccessor(), "payment_result", error);
                } catch (ContextOperationException e) {
                    e.printStackTrace();
                }
                // Code 0 and an empty extra, unlike every other failure here.
                commandFailed(context, 0, "");
            }
        });
        webViewFragment.show(transaction, "dialog");
    }

    @Override
    protected void putInContext(final IMobyContext context, final Object data) {
        // Opened before validation. Every early return passes through commandFailed, which closes
        // it.
        showProgressDialog(context.getContext());

        try {
            final IContentAccessor contentAccessor = context.getNotNullContentAccessor();
            final ContextInstructionParamsVo editParams = (ContextInstructionParamsVo) data;

            Cart cart = Center.getInstance().getCart();

            if (cart == null) {
                Log.e(TAG, "putInContext: Cart is null ...");
                commandFailed(context, ERROR_CODE_PAY_CB, "Cart is null");
                return;
            }

            // Must be an Availability, because getPickUpTime casts it and reads its label.
            IEntity entity = ContextUtils.getEntityInContextByName(contentAccessor, "selectedhour");

            if (entity == null || !(entity instanceof Availability)) {
                Log.e(TAG, "putInContext: entity == null || !(entity instanceof Availability)");
                commandFailed(context, ERROR_CODE_PAY_CB, "!(entity instanceof Availability)");
                return;
            }

            // Computed before the payment mode is checked, so a bad slot label fails with a
            // ParseException even when "paymentmode" is also missing.
            final String pickUpTime = getPickUpTime(entity);

            final Center center = Center.getInstance();
            String orderId = cart.getOrderId();
            String amount = String.valueOf(cart.getTotal().getAmount());
            // Read as a String from the context. A null value stops the flow before checkout.
            String paymentMode = (String) ContextUtils.getValueInContext(contentAccessor, "paymentmode");

            if (paymentMode == null) {
                Log.e(TAG, "Missing paymentmode");
                commandFailed(context, ERROR_CODE_PAY_CB, "Missing paymentmode");
                return;
            }


            // payment
            center.checkout(context, orderId, pickUpTime, paymentMode, new Center.Callback<CheckoutResponse>() {
                @Override
                public void success(CheckoutResponse checkoutResponse) {
                    mCallbackUrl = checkoutResponse.getCallbackUrl();
                    // The context has to be an IMobyActivity to reach its fragment manager.
                    showWebView((IMobyActivity)context, checkoutResponse.getUrl());
                }

                @Override
                public void failure(FMException e) {
                    Log.e(TAG, "failure: " + e.getLocalizedMessage());
                    commandFailed(context, ERROR_CODE_PAY_CB, e.getMessage());
                }
            });


        } catch (MobyKException e) {
            e.printStackTrace();

            commandFailed(context, ERROR_CODE_PAY_CB, e.getMessage());
        } catch (ContextOperationException e) {
            e.printStackTrace();

            commandFailed(context, ERROR_CODE_PAY_CB, e.getMessage());

        } catch (ParseException e) {
            e.printStackTrace();

            commandFailed(context, ERROR_CODE_PAY_CB, e.getMessage());
        }
    }

    /**
     * Combines today's date D with the slot label: "12:30" gives "D 12:30", parsed as yyyy-MM-dd
     * HH:mm and formatted with a literal T, seconds and the Z zone offset.
     */
    private String getPickUpTime(IEntity entity) throws ParseException {
        Date date = new Date();
        String now = DateTools.getInstance().getString(date, "yyyy-MM-dd");

        String dateStr = now + " " + ((Availability) entity).getLabel();
        Date convertedDate = DateTools.getInstance().getDate(dateStr, "yyyy-MM-dd HH:mm");

        return DateTools.getInstance().getString(convertedDate, "yyyy-MM-dd'T'HH:mm:ssZ");
    }

    private void showProgressDialog(Context context) {
        // Same dialog class as the card flow in PayCBCommand.
        mProgressDialog = new PayCBCommand.CustomProgressDialog(context);
        mProgressDialog.show();
    }

    private void hideProgressDialog() {
        // Does nothing when no dialog exists or it is already closed, so both result paths can
        // call it.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }
}
