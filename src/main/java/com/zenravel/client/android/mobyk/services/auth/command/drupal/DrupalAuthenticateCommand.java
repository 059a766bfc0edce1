/*
 * Performs a Drupal login for the shared authenticate command while keeping at most one request
 * task. Each new login cancels and detaches the previous task. Completion refreshes the session,
 * clears deep-linking state and then releases the task.
 */
package com.zenravel.client.android.mobyk.services.auth.command.drupal;

import com.zenravel.client.android.mobyk.object.auth.DrupalConfigVo;
import com.zenravel.client.android.mobyk.services.auth.command.abstr.AbstractAuthenticateCommand;
import com.zenravel.client.android.mobyk.services.requestManager.auth.drupal.DrupalAuthenticateRequestTask;

public class DrupalAuthenticateCommand extends AbstractAuthenticateCommand
{
	DrupalAuthenticateRequestTask manager;

	protected DrupalConfigVo config;

	public DrupalAuthenticateCommand (DrupalConfigVo config)
	{
		this.config = config;
	}

	@Override
	public void executeAuthenticateCommand (String login, String password)
	{
		if (manager != null)
		{
			// The delegate is cleared before cancelling, so the dropped task no longer holds a
			// reference to this command.
			manager.delegate = null;
			manager.cancel(true);
			manager = null;
		}
		manager = new DrupalAuthenticateRequestTask(root);
		manager.delegate = this;
		manager.login(login, password, config);
	}

	@Override
	public void executionComplete ()
	{
		// The session is refreshed before super.executionComplete runs, and the task is released
		// only after it.
		root.getAuthenticateService().refreshSession(true, null);
		clearDeepLinkingVariables();
		super.executionComplete();
		if (manager != null)
		{
			manager.delegate = null;
			manager.cancel(true);
			manager = null;
		}
	}
}
