/*
 * Contract for uploading a file and for fetching one by id, each call optionally tied to a
 * session; DrupalFileServiceImpl reports non-200 replies as AuthentificationException and other
 * failures as ServiceNotAvailableException.
 */
package com.zenravel.plugin.drupal.service;

import com.zenravel.plugin.drupal.exception.AuthentificationException;
import com.zenravel.plugin.drupal.exception.ServiceNotAvailableException;
import com.zenravel.plugin.drupal.vo.DrupalFile;
import com.zenravel.plugin.drupal.vo.DrupalSession;

public interface DrupalFileService {
	public DrupalFile uploadFile(String file, String extraPreviews,DrupalSession session)  throws ServiceNotAvailableException, AuthentificationException;
	public DrupalFile getFile(String fileId,DrupalSession session) throws ServiceNotAvailableException, AuthentificationException;
}
