/*
 * Sends a Drupal forgot-password request for a mail address, replacing any task still held from an
 * earlier call; replies come back to this command as the task's delegate.
 */
package com.zenravel.client.android.mobyk.services.auth.command.drupal;

import com.zenravel.client.android.mobyk.object.auth.DrupalConfigVo;
import com.zenravel.client.android.mobyk.services.auth.command.abstr.AbstractForgotPasswordCommand;
import com.zenravel.client.android.mobyk.services.requestManager.auth.drupal.DrupalForgotPasswordRequestTask;

public class DrupalForgotPasswordCommand extends AbstractForgotPasswordCommand {

	DrupalForgotPasswordRequestTask manager;
	protected DrupalConfigVo config;

	public DrupalForgotPasswordCommand(DrupalConfigVo config) {
		this.config = config;
	}

	@Override
	protected void forgotPassword(String mail) {

		if (manager != null) {
			// The held task is released only when a new request replaces it, because
			// executionComplete is not overridden here.
			manager.cancel(true);
			manager.delegate = null;
			manager = null;
		}
		manager = new DrupalForgotPasswordRequestTask();
		manager.delegate = this;
		manager.forgotPassword(mail, config);
	}
}
