/*
 * Runs a Braintree payment as a plugin instruction in a fixed order: execute validates the token,
 * amount and order id and stores the order id in a context variable, then the subclass's
 * requestNonce obtains a payment nonce. A subclass hands a nonce to receiveNonce, which stores it
 * in a second context variable and then launches a connector request carrying the order id and
 * nonce. Every path ends in exactly one of receiveSuccess or receiveError, each of which forwards
 * to the listener and drops the outcome when the listener is null. Failures in the synchronous
 * steps are caught and reported, while the connector's outcome arrives later through a request
 * delegate.
 */
package com.zenravel.plugin.braintree.command;

import android.util.Log;

import com.zenravel.client.android.mobyk.activity.IMobyContext;
import com.zenravel.client.android.mobyk.exception.RequestException;
import com.zenravel.client.android.mobyk.exception.SettingsException;
import com.zenravel.client.android.mobyk.object.action.RequestTypeEnum;
import com.zenravel.client.android.mobyk.object.action.connector.ConnectorAction;
import com.zenravel.client.android.mobyk.object.action.connector.ConnectorParams;
import com.zenravel.client.android.mobyk.object.action.connector.MappingArg;
import com.zenravel.client.android.mobyk.object.action.filter.FilterValueVo;
import com.zenravel.client.android.mobyk.object.entity.RequestParamsVo;
import com.zenravel.client.android.mobyk.object.entity.RequestVo;
import com.zenravel.client.android.mobyk.services.action.command.SimpleInstruction;
import com.zenravel.client.android.mobyk.services.requestManager.RequestTaskDelegate;
import com.zenravel.client.android.mobyk.services.requestManager.connector.ConnectorSearchRequestTask;
import com.zenravel.connector.user.IUserSession;
import com.zenravel.plugin.braintree.BraintreePlugin;
import com.zenravel.plugin.braintree.exception.BraintreePluginException;
import com.zenravel.plugin.context.ContextProxy;
import com.zenravel.plugin.context.model.VariableDefinitionVo;
import com.zenravel.plugin.proxy.CustomContextApiFacade;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *
 * Debug
 * adb logcat | grep PaymentCB
 *
 */
abstract public class AbstractPaymentCommand extends SimpleInstruction {

    private static final String TAG = "PaymentCBCommand";

    /**
     * These protected inputs are shared with subclasses; validParams rejects null or empty values
     * before any nonce is requested.
     */
    @SimpleInstruction.Parameter(key = "amount")
    protected String mAmount;

    @SimpleInstruction.Parameter(key = "orderId")
    protected String mOrderId;

    @SimpleInstruction.Parameter(key = "token")
    protected String mToken;

    /**
     * Checks token (1207), amount (1201) and order id (1206) in that order, so only the first bad
     * value is reported.
     */
    protected void validParams(IMobyContext context)
            throws BraintreePluginException{
        if (mToken == null || mToken.isEmpty()) {
            throw new BraintreePluginException(1207, "Bad token : " + mToken);
        }
        if (mAmount == null || mAmount.isEmpty()) {
            throw new BraintreePluginException(1201, "Bad amount : " + mAmount);
        }
        if (mOrderId == null || mOrderId.isEmpty()) {
            throw new BraintreePluginException(1206, "Bad Order Id : " + mOrderId);
        }
        // The proxy is looked up by its class-name string; a null result, or a failed write of the
        // variable, yields code 1200.
        ContextProxy contextProxy = (ContextProxy) CustomContextApiFacade.getInstance().retrieveProxy("com.zenravel.plugin.context.ContextProxy");
        if (contextProxy == null) {
            throw new BraintreePluginException(1200, "Context Proxy Not Found");
        }
        final VariableDefinitionVo orderIdVar = contextProxy.getVariableDefinitionByName(BraintreePlugin.CURRENT_ORDER_ID_VAR);
        // The order id is stored before any nonce request, so a failure here stops execute before
        // requestNonce runs.
        if (!context.getPluginContext().putValueInVariable(context, mOrderId, orderIdVar)) {
            throw new BraintreePluginException(1200, "Unable to put : " + orderIdVar);
        }
    }

    /**
     * Catches failures from storing the nonce or starting the request and turns them into a
     * listener failure; the connector's own result is reported later by the delegate.
     */
    protected void receiveNonce(final IMobyContext context, final String nonce, final SimpleInstructionListener listener) {
        try {
            // The nonce must be in its context variable before the payment request is sent; if
            // storing fails, no request is made.
            registerToken(context, nonce);
            requestPayment(context, nonce, listener);
        } catch (BraintreePluginException exp) {
            receiveError(exp, listener);
        }
    }

    protected void registerToken(final IMobyContext context, final String nonce)
            throws BraintreePluginException{
        ContextProxy contextProxy = (ContextProxy) CustomContextApiFacade.getInstance().retrieveProxy("com.zenravel.plugin.context.ContextProxy");
        if (contextProxy == null) {
            throw new BraintreePluginException(1200, "Context Proxy Not Found");
        }
        final VariableDefinitionVo tokenVar = contextProxy.getVariableDefinitionByName(BraintreePlugin.CURRENT_NONCE_VAR);
        if (!context.getPluginContext().putValueInVariable(context, nonce, tokenVar)) {
            throw new BraintreePluginException(1200, "Unable to put : " + tokenVar);
        }
    }

    protected void requestPayment(final IMobyContext context, final String nonce, final SimpleInstructionListener listener)
            throws BraintreePluginException {
        try {
            // A null setting raises code 1210, and that exception passes through the
            // SettingsException catch below unchanged; only a SettingsException from the lookup
            // becomes code 1200.
            String connector = context.getSettingsAccessor().getCustomSettingsString("mbv_braintree", BraintreePlugin.PAYMENT_CONNECTOR_SETTINGS);
            if (connector == null) {
                throw new BraintreePluginException(1210, "Settings not found");
            }

            // The request is made without a user session when no authentication service exists or
            // nobody is logged in.
            IUserSession userSession = null;
            if (context.getAuthenticateService() != null &&
                    context.getAuthenticateService().isLogged()) {
                userSession = context.getAuthenticateService().getUserSession().getUserSessionDescription();
            }

            ConnectorSearchRequestTask mTask;
            mTask = new ConnectorSearchRequestTask(context.getContext(), null, userSession);

            // The connector receives two mapped arguments, order_id and nonce, each set as an
            // already translated value.
            final MappingArg orderArg = new MappingArg("order_id", new FilterValueVo());
            orderArg.getValueArgument().setTranslatedValue(mOrderId);

            final MappingArg orderNonce = new MappingArg("nonce", new FilterValueVo());
            orderNonce.getValueArgument().setTranslatedValue(nonce);

            final List<MappingArg> mappings = new ArrayList<>();
            mappings.add(orderArg);
            mappings.add(orderNonce);

            final ConnectorParams params = new ConnectorParams(mappings);
            final RequestVo requestVo = new RequestVo(RequestTypeEnum.CONNECTOR);
            final ConnectorAction action = new ConnectorAction(connector, params, null);
            requestVo.setConnectorAction(action);

            final RequestParamsVo requestParamsVo = new RequestParamsVo(context.getApplicationId(), requestVo);

            // The result object is ignored, and success always reports an empty map; a request
            // error keeps its code and message, wrapped in a plugin exception.
            mTask.delegate = new RequestTaskDelegate() {
                @Override
                public void receiveResult(String requestParams, Object result) {
                    AbstractPaymentCommand.this.receiveSuccess(listener);
                }

                @Override
                public void receiveError(RequestException exception) {
                    AbstractPaymentCommand.this.receiveError(new BraintreePluginException(exception.getCodeError(), exception.getMessage(), exception), listener);
                }
            };
            mTask.getMobyts(context, requestParamsVo);

        } catch (SettingsException exception){
            throw new BraintreePluginException(1200, "Settings not found", exception);
        }
    }

    /**
     * Implementations must finish by calling either receiveNonce with a nonce or receiveError, or
     * the listener is never notified.
     */
    abstract protected void requestNonce(final IMobyContext context, final SimpleInstructionListener listener);

    @Override
    public void execute(final IMobyContext context, final Map<String, Object> map, final SimpleInstructionListener listener) {
        Log.d(TAG, "execute");
        try {
            // Validation runs first, so an invalid parameter or a failed order-id write means no
            // nonce is ever requested.
            validParams(context);
            requestNonce(context, listener);
        } catch (BraintreePluginException exp) {
            receiveError(exp, listener);
        }
    }

    /**
     * With a null listener the failure is silently dropped.
     */
    protected void receiveError(final BraintreePluginException exp, SimpleInstructionListener listener) {
        if (listener != null) {
            listener.receiveFailure(exp.getCode(), exp.getMessage(), exp);
        }
    }

    protected void receiveSuccess(SimpleInstructionListener listener) {
        if (listener != null) {
            listener.receiveSuccess(new HashMap<String, Object>());
        }
    }
}
