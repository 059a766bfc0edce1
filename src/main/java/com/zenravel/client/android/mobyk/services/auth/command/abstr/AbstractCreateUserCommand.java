/*
 * Base for a registration command. prepareToExecute refuses to run when a user is already logged
 * in. Otherwise it reads login, mail and password from form elements into the action, sets the
 * remember flag, and fails if the listed elements or the mapped form do not validate. execute
 * builds a MurUserVo from the action's mappings and the current language code, fills in email and
 * login, and passes it with the password to the subclass's createUser. On success the returned
 * JSON is registered as the session and the account is saved or forgotten; on error the session is
 * cleared.
 */
package com.zenravel.client.android.mobyk.services.auth.command.abstr;

import com.zenravel.client.android.mobyk.activity.MobyKActivity;
import com.zenravel.client.android.mobyk.exception.RequestException;
import com.zenravel.client.android.mobyk.object.action.ActionVo;
import com.zenravel.client.android.mobyk.object.action.auth.MurRegisterActionVo;
import com.zenravel.client.android.mobyk.object.auth.MurUserVo;
import com.zenravel.client.android.mobyk.services.abstr.AbstractActionCommand;
import com.zenravel.client.android.mobyk.services.requestManager.RequestTaskDelegate;
import com.zenravel.client.android.mobyk.utils.TranslateUtils;
import com.zenravel.client.android.mobyk.view.element.ElementContentTypeEnum;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public abstract class AbstractCreateUserCommand extends AbstractActionCommand implements RequestTaskDelegate {

    public static final String NAME = "mur.command.register";
    /**
     * Only ever switched to true, in prepareToExecute. dealSuccess uses it to decide between
     * storing and forgetting the credentials.
     */
    boolean saveAccount = false;

    @Override
    public boolean prepareToExecute(MobyKActivity root,ActionVo actionVo){
        boolean result = super.prepareToExecute(root,actionVo);
        if(result){
            MurRegisterActionVo register = (MurRegisterActionVo) actionVo;
            if(!root.getAuthenticateService().getUserSession().isLogged()){
                List<String> indicesList = new ArrayList<String>();

                // Same rule as login: an explicit auto-log value, or an auto-log element whose
                // value is exactly "1".
                if(register.isAutoLogValue() || (register.getAutoLogElementUid() != null && "1".equals(root.getContentOfBodyElementUid(register.getAutoLogElementUid(), ElementContentTypeEnum.VALUE)))){
                    saveAccount = true;
                }
                if(register.getLoginElementUid() != null){
                    indicesList.add(register.getLoginElementUid());
                    register.setLogin(root.getContentOfBodyElementUid(register.getLoginElementUid(), ElementContentTypeEnum.VALUE));
                }
                if(register.getMailElementUid() != null){
                    // An element used for both mail and login is validated once. For example, uids
                    // login "email", mail "email" and password "pwd" give the list ["email",
                    // "pwd"].
                    if(!register.getMailElementUid().equals(register.getLoginElementUid())){
                        indicesList.add(register.getMailElementUid());
                    }
                    register.setMail(root.getContentOfBodyElementUid(register.getMailElementUid(), ElementContentTypeEnum.VALUE));
                }
                if(register.getPasswordElementUid() != null){
                    indicesList.add(register.getPasswordElementUid());
                    register.setPassword(root.getContentOfBodyElementUid(register.getPasswordElementUid(), ElementContentTypeEnum.VALUE));
                }
                // Both checks always run when not logged in. Either failing makes the result
                // false, and the form check runs even after the element check has already failed.
                if(!root.validBodyElements(indicesList)){
                    result = false;
                }
                // a non-null form validation result means the mapped form is invalid
                if(register.getElementMappings() != null && root.validBodyForm(register.getElementMappings()) != null){
                    result = false;
                }
            }
            else{
                // Registering while a session exists is refused here, before any request is sent.
                result = false;
            }
        }
        return result;
    }

    @Override
    public void execute() {
        root.showLoader();
        MurRegisterActionVo action = (MurRegisterActionVo) this.action;

        // Mappings and the language code go into the user object first; email and login are then
        // set from the values read in prepareToExecute.
        MurUserVo user = new MurUserVo(action.getMappings(), TranslateUtils.getCodeLanguage(root));
        user.setEmail(action.getMail());
        user.setLogin(action.getLogin());

        createUser(user, action.getPassword());
    }

    @Override
    public void receiveResult(String method, Object result) {
        dealSuccess(result);
        executionComplete();
    }

    @Override
    public void receiveError( RequestException e) {
        dealError(e.getCodeError());
        executionComplete();
    }

    @Override
    public void dealSuccess(Object obj) {
        MurRegisterActionVo actionVo = (MurRegisterActionVo) action;

        //save validate profile object with params
        root.getAuthenticateService().getUserSession().registerSession((JSONObject) obj);
        if(saveAccount)root.getAuthenticateService().getUserSession().saveUserAccount(actionVo.getLogin(), actionVo.getPassword());
        else root.getAuthenticateService().getUserSession().removeUserAccount();
        root.stopLoader();
        super.dealSuccess(obj);
    }

    @Override
    public void dealError(int codeError) {
        // Unlike the login command, a failed registration also clears the session before the
        // loader stops.
        root.getAuthenticateService().getUserSession().clearSession();
        root.stopLoader();
        super.dealError(codeError);
    }

    @Override
    public String getName() {
        return NAME;
    }

    protected abstract void createUser( MurUserVo user, String password);
}
