/*
 * Sends the profile mappings carried by the current action to Drupal as a user update over the
 * stored session; on completion it refreshes the session and cancels the request task.
 */
package com.zenravel.client.android.mobyk.services.auth.command.drupal;

import com.zenravel.client.android.mobyk.object.action.auth.MurUpdateProfileActionVo;
import com.zenravel.client.android.mobyk.object.action.collect.CollectMappingItemVo;
import com.zenravel.client.android.mobyk.object.auth.DrupalConfigVo;
import com.zenravel.client.android.mobyk.object.auth.MurUserVo;
import com.zenravel.client.android.mobyk.services.auth.DrupalUserSessionManager;
import com.zenravel.client.android.mobyk.services.auth.command.abstr.AbstractUpdateUserCommand;
import com.zenravel.client.android.mobyk.services.requestManager.auth.drupal.DrupalUpdateProfileRequestTask;

import java.util.List;

public class DrupalUpdateUserCommand extends AbstractUpdateUserCommand {

    DrupalUpdateProfileRequestTask manager;
    protected DrupalConfigVo config;

    public DrupalUpdateUserCommand(DrupalConfigVo aConfigVo) {
        config = aConfigVo;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void updateProfile(MurUserVo aUser) {
        // Both casts assume types: the session manager must be a DrupalUserSessionManager and the
        // inherited action a MurUpdateProfileActionVo, or a ClassCastException is thrown; the
        // aUser argument is not used.
        DrupalUserSessionManager drupalUserSession = (DrupalUserSessionManager) root.getAuthenticateService().getUserSession();
        // Any earlier task is detached and cancelled so only one update is in flight.
        if (manager != null) {
            manager.delegate = null;
            manager.cancel(true);
            manager = null;
        }
        List<CollectMappingItemVo> mappings = ((MurUpdateProfileActionVo) action).getMappings();
        manager = new DrupalUpdateProfileRequestTask();
        manager.delegate = this;
        manager.updateUser(drupalUserSession.getSession(), mappings, config);
    }

    @Override
    public void executionComplete() {
        // Reload the user session after the profile update
        root.getAuthenticateService().refreshSession(true, null);

        if (manager != null) {
            manager.delegate = null;
            manager.cancel(true);
            manager = null;
        }
        super.executionComplete();
    }

}
