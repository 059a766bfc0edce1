/*
 * Handles registration. prepareToExecute refuses the action when a user is already logged in,
 * copies login, password and mail from the named form elements, validates them, and records
 * whether the credentials should be remembered. sendRequest builds a MurUserVo from the mappings
 * and the current language and sends it with the password. dealSuccess stores the returned session
 * and saves or forgets the account, while dealError clears any session.
 */
package com.zenravel.client.android.mobyk.services.auth.command;

import com.zenravel.client.android.mobyk.activity.MobyKActivity;
import com.zenravel.client.android.mobyk.object.action.ActionVo;
import com.zenravel.client.android.mobyk.object.action.auth.MurRegisterActionVo;
import com.zenravel.client.android.mobyk.object.auth.MurUserVo;
import com.zenravel.client.android.mobyk.services.abstr.AbstractMobytApiCommand;
import com.zenravel.client.android.mobyk.services.auth.MurUserSessionManager;
import com.zenravel.client.android.mobyk.services.requestManager.MobyApiRequestTask;
import com.zenravel.client.android.mobyk.services.requestManager.auth.MurRegisterRequestTask;
import com.zenravel.client.android.mobyk.utils.TranslateUtils;
import com.zenravel.client.android.mobyk.view.element.ElementContentTypeEnum;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MurRegisterCommand extends AbstractMobytApiCommand {

    public static final String NAME = "mur.command.register";

    /**
     * Set in prepareToExecute and read in dealSuccess. It is only ever assigned true, so once set
     * on an instance it stays true for later runs.
     */
    boolean saveAccount = false;

    @Override
    public boolean prepareToExecute(MobyKActivity rootActivity, ActionVo action) {
        boolean result = super.prepareToExecute(rootActivity, action);
        if(result) {
            MurRegisterActionVo mAction = (MurRegisterActionVo) action;
            // Registering while logged in is refused outright: the method returns false without
            // reading the form.
            if (!rootActivity.getAuthenticateService().getUserSession().isLogged()) {

                // Holds the uids of the fields actually read, so validBodyElements checks only
                // those; with none configured the list is empty.
                List<String> bodyUids = new ArrayList<>();

                // Remembering is on when the action enables it directly, or when the named
                // auto-log element holds exactly "1"; any other value leaves it off.
                if(mAction.isAutoLogValue() || (mAction.getAutoLogElementUid() != null && "1".equals(rootActivity.getContentOfBodyElementUid(mAction.getAutoLogElementUid(), ElementContentTypeEnum.VALUE)))){
                    saveAccount =  true;
                }

                if (mAction.getLoginElementUid() != null) {
                    bodyUids.add(mAction.getLoginElementUid());
                    mAction.setLogin(rootActivity.getContentOfBodyElementUid(mAction.getLoginElementUid(), ElementContentTypeEnum.VALUE));
                }

                if (mAction.getPasswordElementUid() != null) {
                    bodyUids.add(mAction.getPasswordElementUid());
                    mAction.setPassword(rootActivity.getContentOfBodyElementUid(mAction.getPasswordElementUid(), ElementContentTypeEnum.VALUE));
                }

                if (mAction.getMailElementUid() != null) {
                    bodyUids.add(mAction.getMailElementUid());
                    mAction.setMail(rootActivity.getContentOfBodyElementUid(mAction.getMailElementUid(), ElementContentTypeEnum.VALUE));
                }

                // Both checks run even when the first one fails. The second fails when
                // validBodyForm returns a non-null result for the element mappings.
                if (!rootActivity.validBodyElements(bodyUids)) {
                    result = false;
                }


                if ((mAction.getElementMappings() != null) && (rootActivity.validBodyForm(mAction.getElementMappings()) != null)) {
                    result = false;
                }
            } else {
                result = false;
            }
        }
        return result;
    }

    @Override
    public Class<?> getManagerClass() {
        return MurRegisterRequestTask.class;
    }

    @Override
    public void sendRequest(MobyApiRequestTask manager) {
        root.showLoader();
        MurRegisterActionVo mAction = (MurRegisterActionVo) action;

        // The profile starts from the action's mappings and the language code. Email and login are
        // then set from the values gathered in prepareToExecute.
        MurUserVo user = new MurUserVo(mAction.getMappings(), TranslateUtils.getCodeLanguage(root));
        user.setEmail(mAction.getMail());
        user.setLogin(mAction.getLogin());

        ((MurRegisterRequestTask) manager).registerUser(MobyKActivity.currentApplicationId, user, mAction.getPassword());
    }


    /**
     * registerSession persists the session and broadcasts LOGIN before the account is saved or
     * removed. When saveAccount is false, any previously stored account is removed.
     */
    @Override
    public void dealSuccess(Object obj) {


        MurRegisterActionVo mAction = (MurRegisterActionVo) action;
        MurUserSessionManager murUserSessionManager = root.getAuthenticateService().getUserSession();
        murUserSessionManager.registerSession((JSONObject) obj);

        if(saveAccount){
            murUserSessionManager.saveUserAccount(mAction.getLogin(),mAction.getPassword());
        }else{
            murUserSessionManager.removeUserAccount();
        }

        root.stopLoader();
        super.dealSuccess(obj);
    }
    /**
     * Clears the session on failure, which also broadcasts LOGOUT.
     */
    @Override
    public void dealError(int errorCode) {
        MurUserSessionManager murUserSessionManager = root.getAuthenticateService().getUserSession();
        murUserSessionManager.clearSession();
        root.stopLoader();
        super.dealError(errorCode);
    }

    @Override
    public String getName() {
        return NAME;
    }
}
