/*
 * Posts the mail as the email form field to the forgot-password method; unlike the session tasks,
 * any JSON answer is handed on as the result without checking its content.
 */
package com.zenravel.client.android.mobyk.services.requestManager.auth;

import android.content.Context;

import com.zenravel.client.android.mobyk.services.requestManager.MobyApiRequestTask;
import com.zenravel.client.android.mobyk.services.requestManager.RequestTask;

/**
 * Asks the Zenravel user service to send a password reset to a mail address.
 */
public class MurForgotPasswordRequestTask extends MobyApiRequestTask {

    public MurForgotPasswordRequestTask(Context context) {
        super(context);
    }

    /**
     * A null mail leaves the body empty, since executeFormPost drops null-valued fields.
     */
    public void forgotPassword(int appId, String mail) {
        executeFormPost(getApiUrl(getContext()) + getMethod() + "?appId=" + appId, "email", mail);
    }

    @Override
    public String getMethod() {
        return RequestTask.MUR_FORGOT_PASSWORD_METHOD;
    }
}
