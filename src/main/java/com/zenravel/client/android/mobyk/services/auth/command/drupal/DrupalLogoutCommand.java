/*
 * Logs the user out of Drupal in two steps. prepareLogout captures the current Drupal session from
 * the session manager. executeLogout then sends a logout request for that captured session, or
 * reports MUR_ERROR_USER_NOT_LOGGED when none was captured, so prepareLogout has to run first.
 * executionComplete drops the captured session and releases the request task before the shared
 * completion runs.
 */
package com.zenravel.client.android.mobyk.services.auth.command.drupal;

import com.zenravel.client.android.mobyk.object.auth.DrupalConfigVo;
import com.zenravel.client.android.mobyk.object.proxy.ResponseVo;
import com.zenravel.client.android.mobyk.services.auth.DrupalUserSessionManager;
import com.zenravel.client.android.mobyk.services.auth.command.abstr.AbstractLogoutCommand;
import com.zenravel.client.android.mobyk.services.requestManager.auth.drupal.DrupalLogoutRequestTask;
import com.zenravel.plugin.drupal.vo.DrupalSession;

public class DrupalLogoutCommand extends AbstractLogoutCommand
{

	DrupalLogoutRequestTask manager;

	protected DrupalConfigVo config;

	public DrupalLogoutCommand (DrupalConfigVo config)
	{
		this.config = config;
	}

	/**
	 * Set by prepareLogout and cleared in executionComplete; null means there is no session to log
	 * out.
	 */
	private DrupalSession session;

	@Override
	protected void prepareLogout () {
		DrupalUserSessionManager userManager = (DrupalUserSessionManager) root.getAuthenticateService().getUserSession();
		session = userManager.getSession();
	}

	@Override
	protected void executeLogout ()
	{

		if (session != null) {
			if (manager != null) {
				manager.delegate = null;
				manager.cancel(true);
				manager = null;
			}
			manager = new DrupalLogoutRequestTask();
			manager.delegate = this;
			manager.logout(session, config);
		}
		else {
			// Without a captured session no request is sent, and the command fails with the
			// not-logged error code.
			dealError(ResponseVo.MUR_ERROR_USER_NOT_LOGGED);
		}
	}

	@Override
	public void executionComplete ()
	{
		// Clearing the session here means that a later executeLogout without a new prepareLogout
		// reports not-logged.
		session = null;
		if (manager != null)
		{
			manager.delegate = null;
			manager.cancel(true);
			manager = null;
		}
		super.executionComplete();
	}
}
