/*
 * Links the current session to this device for push by sending the application id, the session
 * ssid and the device id through MurLinkPushProfileRequestTask. executeRequest and
 * clearHttpManager are the hooks the parent push command calls, and only one link task is held at
 * a time.
 */
package com.zenravel.client.android.mobyk.services.auth.command;

import com.zenravel.client.android.mobyk.activity.MobyKActivity;
import com.zenravel.client.android.mobyk.services.auth.MurUserSessionManager;
import com.zenravel.client.android.mobyk.services.auth.command.abstr.AbstractPushCommand;
import com.zenravel.client.android.mobyk.services.requestManager.auth.MurLinkPushProfileRequestTask;

public class MurLinkPushProfileSimpleCommand extends AbstractPushCommand{
    public static final String NAME = "mur.command.push.link.profile";
    private MurLinkPushProfileRequestTask linkManager;


    public MurLinkPushProfileSimpleCommand(MobyKActivity rootActivity) {
        super(rootActivity);
    }

    @Override
    protected void executeRequest() {
        // getSsid returns null when nobody is logged in, and that value is passed on unchanged.
        MurUserSessionManager session = root.getAuthenticateService().getUserSession();

        // Here the task is cancelled before its delegate is cleared, the reverse of
        // clearHttpManager; in both cases the old task is dropped before a new one is created.
        if(linkManager != null){
            linkManager.cancel(true);
            linkManager.delegate = null;
            linkManager = null;
        }

        linkManager = new MurLinkPushProfileRequestTask(root);
        linkManager.delegate = this;
        linkManager.linkPushProfil(MobyKActivity.currentApplicationId, session.getSsid(), MobyKActivity.deviceId);
    }

    @Override
    protected void clearHttpManager() {
        if(linkManager != null){
            linkManager.delegate = null;
            linkManager.cancel(true);
            linkManager = null;
        }
    }

    @Override
    public String getName() {
        return NAME;
    }

}
