/*
 * Removes the link between the device's stored push token and the logged-in Drupal user's session.
 * executeRequest cancels any earlier unlink task, starts a new one with this command as delegate,
 * and sends the session, token and config. Unlike linking, it sends no language code.
 * clearHttpManager cancels and releases the task, doing nothing when none is held.
 */
package com.zenravel.client.android.mobyk.services.auth.command.drupal;

import com.zenravel.client.android.mobyk.activity.MobyKActivity;
import com.zenravel.client.android.mobyk.object.auth.DrupalConfigVo;
import com.zenravel.client.android.mobyk.services.auth.DrupalUserSessionManager;
import com.zenravel.client.android.mobyk.services.auth.command.abstr.AbstractPushCommand;
import com.zenravel.client.android.mobyk.services.requestManager.auth.drupal.DrupalUnlinkPushRequestTask;
import com.zenravel.client.android.mobyk.utils.PreferenceUtils;

public class DrupalUnlinkPushCommand extends AbstractPushCommand
{

	public static final String NAME = "mur.command.push.unlink.profile";

	DrupalUnlinkPushRequestTask   unlinkManager;

	protected DrupalConfigVo config;


	public DrupalUnlinkPushCommand (MobyKActivity root, DrupalConfigVo config)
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
		if (unlinkManager != null)
		{
			unlinkManager.cancel(true);
			unlinkManager.delegate = null;
			unlinkManager = null;
		}
		unlinkManager = new DrupalUnlinkPushRequestTask();
		unlinkManager.delegate = this;
		// The token currently stored in preferences is the one sent for unlinking.
		String token = PreferenceUtils.getPushToken(root);
		unlinkManager.unregisterToken(userSession.getSession(),token, config);
	}

	@Override
	protected void clearHttpManager ()
	{
		// Does nothing when no task is held, so repeated calls are harmless.
		if (unlinkManager != null)
		{
			unlinkManager.cancel(true);
			unlinkManager.delegate = null;
			unlinkManager = null;
		}
	}

	@Override
	public String getName ()
	{
		return NAME;
	}

}
