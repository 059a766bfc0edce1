/*
 * Base for a login command. prepareToExecute copies the login and password from form elements into
 * the action, decides whether the account will be remembered, and rejects the run if those
 * elements fail validation. execute shows the loader and passes the credentials to the subclass's
 * executeAuthenticateCommand. The request's outcome comes back through receiveResult or
 * receiveError, which route to dealSuccess or dealError and then to executionComplete. On success
 * the returned JSON is registered as the session, and the stored account is saved or removed
 * according to saveAccount.
 */
package com.zenravel.client.android.mobyk.services.auth.command.abstr;

import com.zenravel.client.android.mobyk.activity.MobyKActivity;
import com.zenravel.client.android.mobyk.exception.RequestException;
import com.zenravel.client.android.mobyk.object.action.ActionVo;
import com.zenravel.client.android.mobyk.object.action.auth.MurAuthenticateActionVo;
import com.zenravel.client.android.mobyk.services.abstr.AbstractActionCommand;
import com.zenravel.client.android.mobyk.services.requestManager.RequestTaskDelegate;
import com.zenravel.client.android.mobyk.view.element.ElementContentTypeEnum;
import com.zenravel.plugin.context.accessor.IContextContentAccessor;
import com.zenravel.plugin.context.model.VariableDefinitionVo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public abstract class AbstractAuthenticateCommand extends AbstractActionCommand implements RequestTaskDelegate {

    public static final String NAME = "mur.command.authenticate";

    /**
     * Set in prepareToExecute and read in dealSuccess. It is only ever switched to true, so once
     * set it stays true for this command instance.
     */
    boolean saveAccount = false;

    @Override
    public void dealSuccess(Object obj) {
        MurAuthenticateActionVo actionVo = (MurAuthenticateActionVo) action;

        //save validate profile object with params
        root.getAuthenticateService().getUserSession().registerSession((JSONObject) obj);
        // Without the remember flag any previously saved account is removed, so each successful
        // login either stores or forgets the credentials.
        if(saveAccount)root.getAuthenticateService().getUserSession().saveUserAccount(actionVo.getLogin(),actionVo.getPassword());
        else root.getAuthenticateService().getUserSession().removeUserAccount();
        root.stopLoader();
        super.dealSuccess(obj);
    }

    @Override
    public void dealError(int codeError) {
        root.stopLoader();
        super.dealError(codeError);
    }

    @Override
    public boolean prepareToExecute(MobyKActivity root,ActionVo actionVo){
        boolean result = super.prepareToExecute(root,actionVo);
        MurAuthenticateActionVo auth = (MurAuthenticateActionVo) actionVo;
        if(result){
            List<String> indicesList = new ArrayList<String>();
            // Remembering is on when the action says so outright, or when its auto-log element's
            // value is exactly the string "1". For example, a value of "0" or a null element uid
            // leaves it off.
            if(auth.isAutoLogValue() || (auth.getAutoLogElementUid() != null && "1".equals(root.getContentOfBodyElementUid(auth.getAutoLogElementUid(), ElementContentTypeEnum.VALUE)))){
                saveAccount = true;
            }
            // Only mapped elements are read and added to indicesList, so the list passed to
            // validBodyElements holds just the login and password elements that exist.
            if(auth.getLoginElementUid() != null){
                auth.setLogin(root.getContentOfBodyElementUid(auth.getLoginElementUid(), ElementContentTypeEnum.VALUE));
                indicesList.add(auth.getLoginElementUid());
            }
            if(auth.getPasswordElementUid() != null){
                auth.setPassword(root.getContentOfBodyElementUid(auth.getPasswordElementUid(), ElementContentTypeEnum.VALUE));
                indicesList.add(auth.getPasswordElementUid());
            }
            if(!root.validBodyElements(indicesList)){
                result = false;
            }
        }
        return result;
    }

    /**
     * Clears the three reset variables in the context. A name with no variable definition is
     * skipped.
     */
    public void clearDeepLinkingVariables() {
        clearValueForVariable("drupal_reset_uid");
        clearValueForVariable("drupal_reset_hash");
        clearValueForVariable("drupal_reset_timestamp");
    }


    private void clearValueForVariable(String variable) {
        IContextContentAccessor contextContentAccessor = root.getContentAccessor().getContextContentAccessor();
        VariableDefinitionVo var = contextContentAccessor.getVariableDefinitionByName(variable);
        if(var != null){
            contextContentAccessor.clearValueInVariable(var);
        }
    }

    public abstract void executeAuthenticateCommand(String login,String password);

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public void execute() {
        root.showLoader();
        MurAuthenticateActionVo actionVo = (MurAuthenticateActionVo) action;
        executeAuthenticateCommand(actionVo.getLogin(),actionVo.getPassword());
    }

    @Override
    public void receiveResult(String method, Object result) {
        dealSuccess(result);
        executionComplete();
    }

    @Override
    public void receiveError(RequestException e) {
        dealError(e.getCodeError());
        executionComplete();
    }
}
