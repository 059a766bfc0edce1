/*
 * Contract for registering a token with a type and language at the push endpoint, and for
 * unregistering it; DrupalPushServiceImpl returns each parsed reply and accepts a null session.
 */
package com.zenravel.plugin.drupal.service;

import com.zenravel.plugin.drupal.exception.AuthentificationException;
import com.zenravel.plugin.drupal.exception.ServiceNotAvailableException;
import com.zenravel.plugin.drupal.vo.DrupalPushResponse;
import com.zenravel.plugin.drupal.vo.DrupalSession;

public interface DrupalPushService {
	public DrupalPushResponse pushRegister(DrupalSession session, String token, String type, String lang) throws ServiceNotAvailableException, AuthentificationException;
	
	public DrupalPushResponse pushUnregister(DrupalSession session, String token) throws ServiceNotAvailableException, AuthentificationException;
	
}
