/*
 * Creates a Drupal user account from the user's login and email plus a password. It holds one
 * request task at a time: a new request cancels and detaches the previous one, and
 * executionComplete releases the task after the shared completion.
 */
package com.zenravel.client.android.mobyk.services.auth.command.drupal;

import com.zenravel.client.android.mobyk.object.auth.DrupalConfigVo;
import com.zenravel.client.android.mobyk.object.auth.MurUserVo;
import com.zenravel.client.android.mobyk.services.auth.command.abstr.AbstractCreateUserCommand;
import com.zenravel.client.android.mobyk.services.requestManager.auth.drupal.DrupalCreateUserRequestTask;

public class DrupalRegisterCommand extends AbstractCreateUserCommand {
    DrupalCreateUserRequestTask manager;

    protected DrupalConfigVo config;

    public DrupalRegisterCommand(DrupalConfigVo config) {
        this.config = config;
    }

    @Override
    protected void createUser(MurUserVo user, String password) {
        if (manager != null) {
            manager.cancel(true);
            manager.delegate = null;
            manager = null;
        }
        manager = new DrupalCreateUserRequestTask(root);
        manager.delegate = this;
        // Only login and email are taken from the user object; no other profile fields are sent
        // with the password.
        manager.createUser(user.getLogin(), user.getEmail(), password, config);
    }

    @Override
    public void executionComplete() {
        // The task is released after super.executionComplete, so it is still held while the shared
        // completion runs, which is the reverse of the login command's order.
        super.executionComplete();
        if (manager != null) {
            manager.cancel(true);
            manager.delegate = null;
            manager = null;
        }
    }
}
