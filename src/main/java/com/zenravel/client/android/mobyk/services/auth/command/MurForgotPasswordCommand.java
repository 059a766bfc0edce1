/*
 * Handles the forgot-password action. prepareToExecute fills in the mail address from a body
 * element when one is named, and sendRequest issues the request on the task instance the parent
 * supplies through getManagerClass. dealSuccess and dealError hide the loader that sendRequest
 * showed, then pass on to the parent.
 */
package com.zenravel.client.android.mobyk.services.auth.command;

import com.zenravel.client.android.mobyk.activity.MobyKActivity;
import com.zenravel.client.android.mobyk.object.action.ActionVo;
import com.zenravel.client.android.mobyk.object.action.auth.MurForgotPasswordActionVo;
import com.zenravel.client.android.mobyk.services.abstr.AbstractMobytApiCommand;
import com.zenravel.client.android.mobyk.services.auth.MurUserSessionManager;
import com.zenravel.client.android.mobyk.services.requestManager.MobyApiRequestTask;
import com.zenravel.client.android.mobyk.services.requestManager.auth.MurForgotPasswordRequestTask;
import com.zenravel.client.android.mobyk.view.element.ElementContentTypeEnum;

public class MurForgotPasswordCommand extends AbstractMobytApiCommand {

    public static final String NAME = "mur.command.forgot.password";

    @Override
    public boolean prepareToExecute(MobyKActivity rootActivity, ActionVo action) {
        boolean res = super.prepareToExecute(rootActivity, action);
        // The cast runs before res is checked, so an action of any other type throws
        // ClassCastException here even when the parent rejected it.
        MurForgotPasswordActionVo a = (MurForgotPasswordActionVo) action;

        // The mail is read from the form only when the parent accepted the action and a mail
        // element uid is set; otherwise the mail already on the action is sent as is.
        if(res && a.getMailElementUid() != null){
            a.setMail(rootActivity.getContentOfBodyElementUid(a.getMailElementUid(), ElementContentTypeEnum.VALUE));
        }

        return res;
    }

    @Override
    public Class<?> getManagerClass() {
        return MurForgotPasswordRequestTask.class;
    }

    @Override
    public void sendRequest(MobyApiRequestTask manager) {
        root.showLoader();
        MurForgotPasswordActionVo mAction = (MurForgotPasswordActionVo) action;

        // The request is started first, and then the session is cleared straight away, whatever
        // the request's outcome, which also broadcasts LOGOUT.
        MurUserSessionManager murUserSessionManager = root.getAuthenticateService().getUserSession();
        ((MurForgotPasswordRequestTask) manager).forgotPassword(MobyKActivity.currentApplicationId,mAction.getMail());
        murUserSessionManager.clearSession();
    }


    /**
     * Stopping the loader here and in dealError balances the showLoader call in sendRequest on
     * both outcomes.
     */
    @Override
    public void dealSuccess(Object obj) {
        root.stopLoader();
        super.dealSuccess(obj);
    }

    @Override
    public void dealError(int errorCode) {
        root.stopLoader();
        super.dealError(errorCode);
    }

    @Override
    public String getName() {
        return NAME;
    }
}
