/*
 * Base for a change-password command that works either for a logged-in user or with reset values
 * held in context variables. prepareToExecute reads the old and new passwords from form elements
 * into the action and loads the reset uid, hash and timestamp from the context. execute proceeds
 * only if a session exists or a reset uid was found, then hands the action to the subclass's
 * updatePassword. receiveResult branches on the request method. A token reply goes to
 * onReceiveToken, a token-based update clears the reset values without touching the session, and
 * any other reply saves the account and re-registers the session.
 */
package com.zenravel.client.android.mobyk.services.auth.command.abstr;

import com.zenravel.client.android.mobyk.activity.MobyKActivity;
import com.zenravel.client.android.mobyk.exception.RequestException;
import com.zenravel.client.android.mobyk.object.action.ActionVo;
import com.zenravel.client.android.mobyk.object.action.auth.MurUpdatePasswordActionVo;
import com.zenravel.client.android.mobyk.object.proxy.ResponseVo;
import com.zenravel.client.android.mobyk.services.abstr.AbstractActionCommand;
import com.zenravel.client.android.mobyk.services.requestManager.RequestTaskDelegate;
import com.zenravel.client.android.mobyk.view.element.ElementContentTypeEnum;
import com.zenravel.plugin.context.accessor.IContextContentAccessor;
import com.zenravel.plugin.context.model.VariableDefinitionVo;
import com.zenravel.plugin.drupal.vo.DrupalUpdatePasswordToken;

public abstract class AbstractUpdatePasswordCommand extends AbstractActionCommand implements RequestTaskDelegate {

    public static final String NAME = "mur.command.update.password";

    /**
     * dealSuccess saves this value as the account password, together with the profile's login.
     */
    public String password;
    /**
     * The three reset fields are filled in prepareToExecute and nulled together by
     * clearDeepLinkingVariables.
     */
    public String drupalResetUid;
    public String drupalResetHash;
    public String drupalResetTimestamp;

    @Override
    public boolean prepareToExecute(MobyKActivity root,ActionVo actionVo){
        boolean result = super.prepareToExecute(root,actionVo);
        MurUpdatePasswordActionVo action = (MurUpdatePasswordActionVo) actionVo;
        if(result){
            if(action.getOldPasswordElementUid() != null){
                action.setOldPassword(root.getContentOfBodyElementUid(action.getOldPasswordElementUid(), ElementContentTypeEnum.VALUE));
            }

            if(action.getPasswordElementUid() != null){
                action.setPassword(root.getContentOfBodyElementUid(action.getPasswordElementUid(), ElementContentTypeEnum.VALUE));
            }

            drupalResetUid = getValueForVariable("drupal_reset_uid");
            // Hash and timestamp are read only when a uid exists, so with no uid they keep their
            // earlier values.
            if(drupalResetUid != null){
                drupalResetHash = getValueForVariable("drupal_reset_hash");
                drupalResetTimestamp = getValueForVariable("drupal_reset_timestamp");
            }
        }
        return result;
    }

    /**
     * Empties both the context variables and the cached fields, so a later execute without a
     * session is refused.
     */
    private void clearDeepLinkingVariables() {
        clearValueForVariable("drupal_reset_uid");
        clearValueForVariable("drupal_reset_hash");
        clearValueForVariable("drupal_reset_timestamp");

        drupalResetUid = null;
        drupalResetHash = null;
        drupalResetTimestamp = null;
    }


    private String getValueForVariable(String variable) {
        IContextContentAccessor contextContentAccessor = root.getContentAccessor().getContextContentAccessor();
        VariableDefinitionVo var = contextContentAccessor.getVariableDefinitionByName(variable);
        // The definition is passed on even when null. A non-null value is cast to String, so a
        // variable holding another type fails here.
        Object value = contextContentAccessor.getValueInVariable(var);
        if(value != null){
            return (String)value;
        }
        return  null;
    }

    private void clearValueForVariable(String variable) {
        IContextContentAccessor contextContentAccessor = root.getContentAccessor().getContextContentAccessor();
        VariableDefinitionVo var = contextContentAccessor.getVariableDefinitionByName(variable);
        if(var != null){
            contextContentAccessor.clearValueInVariable(var);
        }
    }

    protected abstract void updatePassword(MurUpdatePasswordActionVo action);

    @Override
    public void execute() {
        // For example, a logged-out user with drupal_reset_uid set in context still proceeds; with
        // neither a session nor a uid, the error is reported without any request.
        if(root.getAuthenticateService().getUserSession().isLogged() || drupalResetUid != null){
            root.showLoader();
            MurUpdatePasswordActionVo action = (MurUpdatePasswordActionVo) this.action;
            updatePassword(action);
        }
        else{
            // not logged in and no reset token
            dealError(ResponseVo.MUR_ERROR_USER_NOT_LOGGED);
        }
    }

    @Override
    public void receiveResult(String method, Object result) {
        switch (method){
            // The command stays open after a token reply; only the other two branches call
            // executionComplete.
            case "mur/client/requestPasswordToken":
                onReceiveToken((DrupalUpdatePasswordToken)result);
                break;
            case "mur/client/updatePasswordWithToken":
                // The token path calls super.dealSuccess directly and skips this class's
                // dealSuccess, so no account is saved and the session is not re-registered.
                clearDeepLinkingVariables();
                root.stopLoader();
                super.dealSuccess(result);
                executionComplete();
                break;
            default:
                dealSuccess(result);
                executionComplete();
                break;
        }
    }

    @Override
    public void receiveError(RequestException e) {
        dealError(e.getCodeError());
        executionComplete();
    }

    @Override
    public void dealSuccess(Object obj) {
        // Requires a profile in the session: the login comes from it and the password from the
        // password field.
        root.getAuthenticateService().getUserSession().saveUserAccount(root.getAuthenticateService().getUserSession().getProfile().getLogin(), password);
        root.getAuthenticateService().getUserSession().registerSession();
        root.stopLoader();
        super.dealSuccess(obj);
    }

    @Override
    public void dealError(int codeError) {
        root.stopLoader();
        super.dealError(codeError);
    }

    @Override
    public String getName() {
        return NAME;
    }

    /**
     * Empty by default, so a token reply does nothing unless a subclass overrides this.
     */
    protected void onReceiveToken(DrupalUpdatePasswordToken token) {

    }
}
