/*
 * Updates the logged-in user's profile. prepareToExecute requires a session, reads the mail from a
 * named element and validates the mapped form. sendRequest edits the in-memory profile and sends
 * it with the ssid. dealSuccess saves and broadcasts the updated profile, while dealError reloads
 * the session and profile from preferences, which drops the unsaved edits.
 */
package com.zenravel.client.android.mobyk.services.auth.command;

import com.zenravel.client.android.mobyk.activity.MobyKActivity;
import com.zenravel.client.android.mobyk.object.action.ActionVo;
import com.zenravel.client.android.mobyk.object.action.auth.MurUpdateProfileActionVo;
import com.zenravel.client.android.mobyk.object.auth.MurUserVo;
import com.zenravel.client.android.mobyk.services.abstr.AbstractMobytApiCommand;
import com.zenravel.client.android.mobyk.services.requestManager.MobyApiRequestTask;
import com.zenravel.client.android.mobyk.services.requestManager.auth.MurUpdateProfileRequestTask;
import com.zenravel.client.android.mobyk.utils.TranslateUtils;
import com.zenravel.client.android.mobyk.view.element.ElementContentTypeEnum;

public class MurUpdateProfileCommand extends AbstractMobytApiCommand {

    public static final String NAME = "mur.command.update.profile";

    @Override
    public boolean prepareToExecute(MobyKActivity rootActivity, ActionVo action) {
        boolean res = super.prepareToExecute(rootActivity, action);
        if(res){
            MurUpdateProfileActionVo a = (MurUpdateProfileActionVo) action;

            // Returning here skips the form checks entirely when nobody is logged in.
            if(!rootActivity.getAuthenticateService().getUserSession().isLogged()) {
                return false;
            }

            if(a.getMailElementUid() != null){
                a.setMail(rootActivity.getContentOfBodyElementUid(a.getMailElementUid(), ElementContentTypeEnum.VALUE));

            }

            if ((a.getElementMappings() != null) && (rootActivity.validBodyForm(a.getElementMappings()) != null)) {
                res = false;
            }
        }

        return res;
    }

    @Override
    public Class<?> getManagerClass() {
        return MurUpdateProfileRequestTask.class;
    }

    @Override
    public void sendRequest(MobyApiRequestTask manager) {
        root.showLoader();
        MurUpdateProfileActionVo mAction = (MurUpdateProfileActionVo) action;

        String ssid = root.getAuthenticateService().getUserSession().getSsid();

        // The profile object held by the session manager is edited in place, so the edits show
        // through getProfile before the server answers. A null profile throws on the next line.
        MurUserVo user = root.getAuthenticateService().getUserSession().getProfile();

        user.setEmail(mAction.getMail());
        user.insertMapping(mAction.getMappings(), TranslateUtils.getCodeLanguage(root));

        ((MurUpdateProfileRequestTask) manager).updateProfile(MobyKActivity.currentApplicationId,ssid, user);
    }

    @Override
    public void dealSuccess(Object obj) {
        // saveProfile persists the edited profile; profileIsUpdated then saves it once more and
        // broadcasts UPDATE_PROFILE.
        root.getAuthenticateService().getUserSession().saveProfile();
        root.getAuthenticateService().getUserSession().profileIsUpdated();
        root.stopLoader();
        super.dealSuccess(obj);
    }

    @Override
    public void dealError(int errorCode) {
        // The in-memory profile was changed before sending, so reloading from preferences restores
        // the last saved copy. loadSession sends no broadcast.
        root.getAuthenticateService().getUserSession().loadSession();
        root.stopLoader();
        super.dealError(errorCode);
    }

    @Override
    public String getName() {
        return NAME;
    }

}
