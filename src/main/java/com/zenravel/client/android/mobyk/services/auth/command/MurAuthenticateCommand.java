/*
 * Starts a login request through MurAuthenticateRequestTask with this command as its delegate, and
 * keeps at most one task. Any previous task is detached and cancelled before a new one starts, and
 * executionComplete tears down the current task after the parent's completion handling.
 */
package com.zenravel.client.android.mobyk.services.auth.command;

import com.zenravel.client.android.mobyk.activity.MobyKActivity;
import com.zenravel.client.android.mobyk.services.auth.command.abstr.AbstractAuthenticateCommand;
import com.zenravel.client.android.mobyk.services.requestManager.auth.MurAuthenticateRequestTask;

public class MurAuthenticateCommand extends AbstractAuthenticateCommand {

    MurAuthenticateRequestTask manager;

    @Override
    public void executeAuthenticateCommand(String login, String password) {
        // Clearing the delegate before cancelling keeps a late result from the old task from
        // reaching this command.
        if (manager != null) {
            manager.delegate = null;
            manager.cancel(true);
            manager = null;
        }

        manager = new MurAuthenticateRequestTask(root);
        manager.delegate = this;
        manager.login(MobyKActivity.currentApplicationId, login, password);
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
