/*
 * Runs an on-site payment checkout while a progress dialog is shown. putInContext checks three
 * inputs in order (the cart held by the Center singleton, the selected pickup slot in the context,
 * and the payment mode string), turns the slot into a timestamp and starts an asynchronous
 * checkout. Every result it reports, including the checkout callbacks, goes through the overridden
 * commandsucceeded or commandFailed, and both of them hide the dialog. showWebView offers a second
 * path: it shows a payment page in a dialog fragment and routes that page's result to the same two
 * hooks, storing a failure result in the context first.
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

public class PayOnSiteCommand extends PutSingleVariableCommand {

    private static final String TAG = PayCBCommand.class.getName();

    /**
     * Code passed to commandFailed for every failure that putInContext and its checkout callback
     * report; the web view failure path passes 0 instead.
     */
    private static final int ERROR_CODE_PAY_CB = 676;

    private String mCallbackUrl;
    /**
     * Created in showProgressDialog and dismissed by both completion hooks, so it spans from the
     * start of putInContext until the command reports a result.
     */
    ProgressDialog mProgressDialog;
    String mToken;

    /**
     * Completion hooks let the superclass handle the result first and then hide the dialog, so any
     * path that ends in one of them also clears the dialog.
     */
    @Override
    protected void commandsucceeded(final IMobyContext context, final Object data) {
        super.commandsucceeded(context, data);
        hideProgressDialog();
    }

    @Override
    protected void commandFailed(final IMobyContext context, int code, final String errorMessage) {
        super.commandFailed(context, code, errorMessage);
        hideProgressDialog();
    }

    /**
     * Shows the payment page in a WebViewFragment under the tag "dialog" and turns its delegate
     * calls into this command's completion hooks, passing getData() on success.
     */
    protected void showWebView(final IMobyActivity context, String url) {

        // Replace any previous dialog with the payment webview
        FragmentManager manager = context.getActivity().getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        Fragment prev = manager.findFragmentByTag("dialog");
        if (prev != null)
            ft.remove(prev);
        // Being on the back stack lets the back button pop the web view dialog.
        ft.addToBackStack(null);

        WebViewFragment webFragment = new WebViewFragment();
        webFragment.setUrl(url);
        webFragment.setListener(new WebViewFragment.WebViewDelegate() {
            @Override
            public void success() {
                commandsucceeded(context, getData());
            }

            @Override
            public void failure(String result) {
                // The failure result is stored under "payment_result" before the command fails
                // with code 0 and an empty message; a context write error is only printed and the
                // failure is still reported.
                try {
                    ContextUtils.putInContext(context.getContentAccessor(), "payment_result", result);
                } catch (ContextOperationException e) {
                    e.printStackTrace();
                }
                commandFailed(context, 0, "");
            }
        });
        webFragment.show(ft, "dialog");
    }

    @Override
    protected void putInContext(final IMobyContext context, final Object data) {

        // The dialog goes up first; each early return below goes through commandFailed, which
        // hides it again.
        showProgressDialog(context.getContext());

        try {
            IContentAccessor contentAccessor = context.getNotNullContentAccessor();
            ContextInstructionParamsVo contextInstructionParamsVo = (ContextInstructionParamsVo) data;

            Cart cart = Center.getInstance().getCart();
            if (cart == null) {
                Log.e(TAG, "putInContext: Cart is null ...");
                commandFailed(context, ERROR_CODE_PAY_CB, "Cart is null");
                return;
            }

            // The pickup slot must be an Availability whose label holds the hour; a missing entity
            // and one of another type fail the same way.
            IEntity entity = ContextUtils.getEntityInContextByName(contentAccessor, "selectedhour");
            if (entity == null || !(entity instanceof Availability)) {
                Log.e(TAG, "putInContext: entity == null || !(entity instanceof Availability)");
                commandFailed(context, ERROR_CODE_PAY_CB, "!(entity instanceof Availability)");
                return;
            }

            // A null payment mode fails the command before any checkout request is made.
            String paymentMode = (String) ContextUtils.getValueInContext(contentAccessor, "paymentmode");
            if (paymentMode == null) {
                Log.e(TAG, "Missing paymentmode");
                commandFailed(context, ERROR_CODE_PAY_CB, "Missing paymentmode");
                return;
            }
            // Throws ParseException when the slot label is not in HH:mm form, which lands in the
            // matching catch below.
            String pickTime = getPickUpTime(entity);
            String.valueOf(cart.getTotal().getAmount());
            // Checkout is asynchronous: this method returns at once and the dialog stays up until
            // one of these callbacks finishes the command, with the original data or with the
            // exception's message.
            Center.getInstance().checkout(context, cart.getOrderId(), pickTime, paymentMode,
                    new Center.Callback<CheckoutResponse>() {
                        @Override
                        public void success(CheckoutResponse response) {
                            commandsucceeded(context, data);
                        }

                        @Override
                        public void failure(FMException exception) {
                            Log.e(TAG, "failure: " + exception.getLocalizedMessage());
                            commandFailed(context, ERROR_CODE_PAY_CB, exception.getMessage());
                        }
                    });

        } catch (MobyKException e) {
            // Each checked exception from the context lookups or the date parsing ends the command
            // with the same error code and the exception's message.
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
     * Builds a timestamp for today at the slot's hour: a label of 12:30 gives today's date, then
     * T12:30:00, then the zone offset such as +0100.
     */
    private String getPickUpTime(IEntity entity) throws ParseException {
        Date today = new Date();
        String ds = DateTools.getInstance().getString(today, "yyyy-MM-dd") + " "
                + ((Availability) entity).getLabel();
        Date d = DateTools.getInstance().getDate(ds, "yyyy-MM-dd HH:mm");
        return DateTools.getInstance().getString(d, "yyyy-MM-dd'T'HH:mm:ssZ");
    }


    /**
     * Each call replaces the stored reference with a new dialog, so hideProgressDialog only
     * reaches the latest one.
     */
    private void showProgressDialog(final Context context) {
        mProgressDialog = new PayCBCommand.CustomProgressDialog(context);
        mProgressDialog.show();
    }

    /**
     * Does nothing when no dialog exists or it is already closed, so the hooks can run on paths
     * that never showed one.
     */
    private void hideProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

}
