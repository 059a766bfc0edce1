/*
 * Sends a password change for the current session through MurUpdatePasswordRequestTask, passing
 * the old and new passwords with the session ssid. The new password is also kept in the inherited
 * password field before the request starts. At most one task is held, and executionComplete
 * detaches and cancels it after the parent's completion handling.
 */
package com.zenravel.client.android.mobyk.services.auth.command;

import com.zenravel.client.android.mobyk.activity.MobyKActivity;
import com.zenravel.client.android.mobyk.object.action.auth.MurUpdatePasswordActionVo;
import com.zenravel.client.android.mobyk.services.auth.MurUserSessionManager;
import com.zenravel.client.android.mobyk.services.auth.command.abstr.AbstractUpdatePasswordCommand;
import com.zenravel.client.android.mobyk.services.requestManager.auth.MurUpdatePasswordRequestTask;

public class MurUpdatePasswordCommand extends AbstractUpdatePasswordCommand {

    MurUpdatePasswordRequestTask manager;

    @Override
    protected void updatePassword(MurUpdatePasswordActionVo mAction) {
        MurUserSessionManager murUserSessionManager = root.getAuthenticateService().getUserSession();
        // Recorded before the request, so the inherited field already holds the new value when the
        // parent handles the reply.
        password = mAction.getPassword();
        if (manager != null) {
            manager.delegate = null;
            manager.cancel(true);
            manager = null;
        }

        manager = new MurUpdatePasswordRequestTask(root);
        manager.delegate = this;
        manager.updatePassword(MobyKActivity.currentApplicationId, murUserSessionManager.getSsid(), mAction.getOldPassword(), mAction.getPassword());
    }

    @Override
    public void executionComplete() {
        super.executionComplete();

        if (manager != null) {
            manager.delegate = null;
            manager.cancel(true);
            manager = null;
        }
    }
}
