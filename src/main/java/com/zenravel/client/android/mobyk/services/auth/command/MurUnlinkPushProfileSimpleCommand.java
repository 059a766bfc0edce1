/*
 * Detaches this device from push for the session by sending the application id, the session ssid
 * and the device id through MurUnlinkPushProfileRequestTask. The parent push command drives
 * executeRequest and clearHttpManager. Only one unlink task exists at a time, since a running one
 * is cancelled and dropped before a new one starts.
 */
package com.zenravel.client.android.mobyk.services.auth.command;

import com.zenravel.client.android.mobyk.activity.MobyKActivity;
import com.zenravel.client.android.mobyk.services.auth.MurUserSessionManager;
import com.zenravel.client.android.mobyk.services.auth.command.abstr.AbstractPushCommand;
import com.zenravel.client.android.mobyk.services.requestManager.auth.MurUnlinkPushProfileRequestTask;

public class MurUnlinkPushProfileSimpleCommand extends AbstractPushCommand {
    public static final String NAME = "mur.command.push.unlink.profile";
    private MurUnlinkPushProfileRequestTask unlinkManager;


    public MurUnlinkPushProfileSimpleCommand(MobyKActivity rootActivity) {
        super(rootActivity);
    }

    @Override
    protected void executeRequest() {
        // The ssid is read at call time, so unlinking must run before the session is cleared if
        // the current id is to be sent; a null ssid is passed through.
        MurUserSessionManager session = root.getAuthenticateService().getUserSession();

        if(unlinkManager != null){
            unlinkManager.cancel(true);
            unlinkManager.delegate = null;
            unlinkManager = null;
        }

        unlinkManager = new MurUnlinkPushProfileRequestTask(root);
        unlinkManager.delegate = this;
        unlinkManager.unlinkPushProfil(MobyKActivity.currentApplicationId, session.getSsid(), MobyKActivity.deviceId);
    }

    @Override
    protected void clearHttpManager() {
        if(unlinkManager != null){
            unlinkManager.delegate = null;
            unlinkManager.cancel(true);
            unlinkManager = null;
        }
    }

    @Override
    public String getName() {
        return NAME;
    }

}
