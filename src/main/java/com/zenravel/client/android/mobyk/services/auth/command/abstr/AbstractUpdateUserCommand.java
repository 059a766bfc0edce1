/*
 * Updates the logged-in user's profile as an action command. prepareToExecute refuses to run
 * unless the user is logged in and the form is valid, and it copies the mail from a body element
 * into the action. execute writes the action's mail and mappings into the session's profile object
 * and hands that object to the subclass's updateProfile. The request reply goes to dealSuccess or
 * dealError, and then to executionComplete. Success saves the profile and flags it as updated,
 * while failure calls loadSession to bring back the old session.
 */
package com.zenravel.client.android.mobyk.services.auth.command.abstr;

import com.zenravel.client.android.mobyk.activity.MobyKActivity;
import com.zenravel.client.android.mobyk.exception.RequestException;
import com.zenravel.client.android.mobyk.object.action.ActionVo;
import com.zenravel.client.android.mobyk.object.action.auth.MurUpdateProfileActionVo;
import com.zenravel.client.android.mobyk.object.auth.MurUserVo;
import com.zenravel.client.android.mobyk.services.abstr.AbstractActionCommand;
import com.zenravel.client.android.mobyk.services.requestManager.RequestTaskDelegate;
import com.zenravel.client.android.mobyk.utils.TranslateUtils;
import com.zenravel.client.android.mobyk.view.element.ElementContentTypeEnum;

public abstract class AbstractUpdateUserCommand extends AbstractActionCommand implements RequestTaskDelegate {
	public static final String NAME = "mur.command.update.profile";


	@Override
	public String getName() {
		return NAME;
	}


	@Override
	public boolean prepareToExecute(MobyKActivity root, ActionVo action) {
		boolean canExecute = super.prepareToExecute(root, action);
		if (canExecute) {
			// The cast assumes that any action routed here is a MurUpdateProfileActionVo; any
			// other type throws ClassCastException.
			MurUpdateProfileActionVo a = (MurUpdateProfileActionVo) action;

			//check that user is logged to be able to execute update
			if (!root.getAuthenticateService().getUserSession().isLogged()) {
				return false;
			}

			//fill the mail field if there is a mailElementUid
			if (a.getMailElementUid() != null) {
				// The mail is read as the element's VALUE content and stored on the action, so
				// that execute can copy it onto the profile.
				String mail = root.getContentOfBodyElementUid(a.getMailElementUid(), ElementContentTypeEnum.VALUE);
				a.setMail(mail);
			}

			//check if body is valid
			if (a.getElementMappings() != null) {
				//Check validity of the form
				String actionToLaunch = root.validBodyForm(a.getElementMappings());
				// A non-null result from validBodyForm is treated as a failed validation, and the
				// command refuses to run; the returned value is not used further.
				if (actionToLaunch != null) {
					return false;
				}
			}
		}
		return canExecute;
	}



	@Override
	public void receiveResult (String urlService, Object result) {
		dealSuccess(result);
		// executionComplete runs after dealSuccess or dealError, so the loader is already stopped
		// and the session saved or reloaded when completion is signalled.
		executionComplete();
	}

	@Override
	public void receiveError (RequestException error) {
		dealError(error.getCodeError());
		executionComplete();
	}

	@Override
	public void execute () {
		root.showLoader();
		MurUpdateProfileActionVo a = (MurUpdateProfileActionVo) action;
		MurUserVo user = root.getAuthenticateService().getUserSession().getProfile();
		// The session's profile object is changed in place before any request is sent, which is
		// why dealError reloads the session.
		user.setEmail(a.getMail());
		user.insertMapping(a.getMappings(), TranslateUtils.getCodeLanguage(root));
		updateProfile(user);
	}

	/**
	 * Subclasses send the modified user, and the reply comes back to this command through
	 * receiveResult or receiveError.
	 */
	protected abstract void updateProfile (MurUserVo user);

	@Override
	public void dealSuccess (Object result) {
		root.getAuthenticateService().getUserSession().saveProfile();
		root.getAuthenticateService().getUserSession().profileIsUpdated();
		root.stopLoader();
		super.dealSuccess(result);
	}

	@Override
	public void dealError (int errorCode) {
		// load the old session
		root.getAuthenticateService().getUserSession().loadSession();
		root.stopLoader();
		super.dealError(errorCode);
	}

}
