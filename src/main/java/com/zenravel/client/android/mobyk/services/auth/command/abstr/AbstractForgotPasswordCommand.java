/*
 * Base for a password-reminder command. prepareToExecute copies the mail address from its form
 * element into the action when one is mapped. execute shows the loader, asks the subclass to send
 * the request through forgotPassword, then clears the user session. The reply reaches dealSuccess
 * or dealError through the delegate methods. Both stop the loader before the parent's handling,
 * and executionComplete follows.
 */
package com.zenravel.client.android.mobyk.services.auth.command.abstr;

import com.zenravel.client.android.mobyk.activity.MobyKActivity;
import com.zenravel.client.android.mobyk.exception.RequestException;
import com.zenravel.client.android.mobyk.object.action.ActionVo;
import com.zenravel.client.android.mobyk.object.action.auth.MurForgotPasswordActionVo;
import com.zenravel.client.android.mobyk.services.abstr.AbstractActionCommand;
import com.zenravel.client.android.mobyk.services.auth.MurUserSessionManager;
import com.zenravel.client.android.mobyk.services.requestManager.RequestTaskDelegate;
import com.zenravel.client.android.mobyk.view.element.ElementContentTypeEnum;

public abstract class AbstractForgotPasswordCommand extends AbstractActionCommand implements RequestTaskDelegate {

    public static final String NAME = "mur.command.forgot.password";

    @Override
    public boolean prepareToExecute(MobyKActivity root,ActionVo actionVo){
        boolean result = super.prepareToExecute(root,actionVo);
        MurForgotPasswordActionVo action = (MurForgotPasswordActionVo) actionVo;
        if(result){
            // With no mail element the action keeps whatever mail it already holds. No element
            // validation is done for this command.
            if(action.getMailElementUid() != null){
                action.setMail(root.getContentOfBodyElementUid(action.getMailElementUid(), ElementContentTypeEnum.VALUE));
            }
        }
        return result;
    }

    @Override
    public void execute() {
        root.showLoader();
        MurForgotPasswordActionVo action = (MurForgotPasswordActionVo) this.action;

        MurUserSessionManager session = root.getAuthenticateService().getUserSession();

        // The session is cleared as soon as forgotPassword returns, not in the reply handlers, so
        // the request's outcome does not affect it.
        forgotPassword(action.getMail());

        session.clearSession();
    }

    @Override
    public void receiveResult(String method, Object result) {
        // The method name is ignored; every reply counts as success and ends the command.
        dealSuccess(result);
        executionComplete();
    }

    @Override
    public void receiveError(RequestException e) {
        dealError(e.getCodeError());
        executionComplete();
    }

    @Override
    public void dealSuccess(Object obj) {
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

    protected abstract void forgotPassword(String mail);
}
