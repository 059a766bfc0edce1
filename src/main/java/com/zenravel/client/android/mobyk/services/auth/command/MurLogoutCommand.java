/*
 * Logs out in two phases that the parent calls in order. prepareLogout captures the current ssid,
 * then executeLogout sends it through MurLogoutRequestTask or reports that no user is logged in.
 * Because the ssid is captured first, the value sent stays fixed even if the session is cleared in
 * between.
 */
package com.zenravel.client.android.mobyk.services.auth.command;

import com.zenravel.client.android.mobyk.activity.MobyKActivity;
import com.zenravel.client.android.mobyk.object.proxy.ResponseVo;
import com.zenravel.client.android.mobyk.services.auth.MurUserSessionManager;
import com.zenravel.client.android.mobyk.services.auth.command.abstr.AbstractLogoutCommand;
import com.zenravel.client.android.mobyk.services.requestManager.auth.MurLogoutRequestTask;

public class MurLogoutCommand extends AbstractLogoutCommand {

    MurLogoutRequestTask manager;
    private String ssId;

    @Override
    protected void prepareLogout() {
        MurUserSessionManager murUserSessionManager = root.getAuthenticateService().getUserSession();
        ssId = murUserSessionManager.getSsid();
    }

    @Override
    protected void executeLogout() {
        if (ssId != null) {
            if (manager != null) {
                manager.delegate = null;
                manager.cancel(true);
                manager = null;
            }

            manager = new MurLogoutRequestTask(root);
            manager.delegate = MurLogoutCommand.this;
            manager.logout(MobyKActivity.currentApplicationId, ssId);
        } else {
            // With no captured ssid, no request is made and the flow ends through dealError with
            // MUR_ERROR_USER_NOT_LOGGED.
            dealError(ResponseVo.MUR_ERROR_USER_NOT_LOGGED);
        }
    }

    /**
     * The task is torn down before the parent's completion handling runs, whereas the authenticate
     * and update-password commands do it after.
     */
    @Override
    public void executionComplete() {
        if (manager != null) {
            manager.delegate = null;
            manager.cancel(true);
            manager = null;
        }
        super.executionComplete();
    }
}
