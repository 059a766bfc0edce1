/*
 * Links the device's stored push token and the app language to the logged-in Drupal user's
 * session. executeRequest cancels any earlier link task, starts a new one with this command as
 * delegate, and sends the session, token, language code and config. clearHttpManager cancels and
 * releases the task, doing nothing when none is held.
 */
package com.zenravel.client.android.mobyk.services.auth.command.drupal;

import com.zenravel.client.android.mobyk.activity.MobyKActivity;
import com.zenravel.client.android.mobyk.object.auth.DrupalConfigVo;
import com.zenravel.client.android.mobyk.services.auth.DrupalUserSessionManager;
import com.zenravel.client.android.mobyk.services.auth.command.abstr.AbstractPushCommand;
import com.zenravel.client.android.mobyk.services.requestManager.auth.drupal.DrupalLinkPushRequestTask;
import com.zenravel.client.android.mobyk.utils.PreferenceUtils;
import com.zenravel.client.android.mobyk.utils.TranslateUtils;

public class DrupalLinkPushCommand extends AbstractPushCommand
{

	public static final String NAME = "mur.command.push.link.profile";

	DrupalLinkPushRequestTask   linkManager;

	protected DrupalConfigVo config;


	public DrupalLinkPushCommand (MobyKActivity root, DrupalConfigVo config)
	{
		super(root);
		this.config = config;
	}

	@Override
	protected void executeRequest ()
	{
		// The cast requires the active session manager to be a DrupalUserSessionManager; any other
		// type throws ClassCastException.
		DrupalUserSessionManager userSession = (DrupalUserSessionManager) root.getAuthenticateService().getUserSession();
		if (linkManager != null)
		{
			linkManager.cancel(true);
			linkManager.delegate = null;
			linkManager = null;
		}
		linkManager = new DrupalLinkPushRequestTask();
		linkManager.delegate = this;
		// The token is read from preferences on each request, so the most recently stored token is
		// the one sent.
		String token = PreferenceUtils.getPushToken(root);
		linkManager.registerToken(userSession.getSession(),token, TranslateUtils.getCodeLanguage(root), config);
	}

	@Override
	protected void clearHttpManager ()
	{
		// Does nothing when no task is held, so repeated calls are harmless.
		if (linkManager != null)
		{
			linkManager.cancel(true);
			linkManager.delegate = null;
			linkManager = null;
		}
	}

	@Override
	public String getName ()
	{
		return NAME;
	}

}
