/*
 * Uploads base64 file content to the configured media endpoint and fetches file records from it,
 * wrapping each 200 JSON reply in a DrupalFile. Each method takes a fresh client from getServer,
 * sets the URL and verb, and adds the session cookie and token when a session is given. It then
 * calls and clears the client in finally. A non-200 status passes through as
 * AuthentificationException, and any other failure, including invalid JSON, is wrapped in
 * ServiceNotAvailableException.
 */
package com.zenravel.plugin.drupal.service.impl;

import com.zenravel.connector.enums.HTTPOperation;
import com.zenravel.plugin.drupal.exception.AuthentificationException;
import com.zenravel.plugin.drupal.exception.ServiceNotAvailableException;
import com.zenravel.plugin.drupal.service.DrupalFileService;
import com.zenravel.plugin.drupal.settings.IMurSettings;
import com.zenravel.plugin.drupal.vo.DrupalFile;
import com.zenravel.plugin.drupal.vo.DrupalSession;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class DrupalFileServiceImpl extends AbstractDrupalServiceImpl implements
		DrupalFileService {

	public DrupalFileServiceImpl(IMurSettings drupalSettings) {
		super(drupalSettings);
		// Replaces the endpoint that super built from the user method path with the media method
		// path.
		urlEndpoint = drupalSettings.getUrlEndpoint() + drupalSettings.getMediaMethod();
	}

	public DrupalFileServiceImpl(String urlEndpoint) {
		super(urlEndpoint);
	}

	/**
	 * upload file
	 */
	@Override
	public DrupalFile uploadFile(String fileBase64, String extraPreviews,
			DrupalSession session) throws ServiceNotAvailableException, AuthentificationException {
		DrupalFile returnResult = null;
		RESTServerClient server = getServer();
		try {
			// extraPreviews is concatenated into the query string, so a null value is sent as the
			// literal text null.
			server.create(getUrlEndpoint() + "?extra_previews="+extraPreviews, HTTPOperation.POST, null);
			if (session != null) {
				server.setCookie(session);
				server.setToken(session.getToken());
			}
			Map<String, Object> params = new HashMap<String,Object>();
			params.put("file", fileBase64);
			// Each upload gets a random UUID as its filename, so two uploads of identical content
			// get different names.
			params.put("filename", String.valueOf(UUID.randomUUID()));
			server.setParametersForm(params);
			String response = server.call();

			if(server.getResponseCode() == HttpURLConnection.HTTP_OK) {
				JSONObject jsonResult = new JSONObject(response);
				returnResult = new DrupalFile(jsonResult);
			} else {
				throw new AuthentificationException("erreur :" + response, server.getResponseCode());
			}

		} catch(AuthentificationException apiException) {
			throw apiException;
		} catch (Exception e) {
			throw new ServiceNotAvailableException(e);
		}
		finally {
			if (server != null) server.clear();
		}
		return returnResult;
	}

	@Override
	public DrupalFile getFile(String fileId, DrupalSession session)
			throws ServiceNotAvailableException, AuthentificationException {
		RESTServerClient server = getServer();
		DrupalFile returnResult = null;
		try {
			// fileId is appended after a slash, so id 42 requests the endpoint followed by "/42".
			server.create(getUrlEndpoint()+"/" + fileId, HTTPOperation.GET, null);

			if (session != null) {
				server.setCookie(session);
				server.setToken(session.getToken());
			}

			String response = server.call();
			if(server.getResponseCode() == HttpURLConnection.HTTP_OK) {
				JSONObject jsonResult = new JSONObject(response);
				returnResult = new DrupalFile(jsonResult);
			} else {
				throw new AuthentificationException("erreur :" + response, server.getResponseCode());
			}

		} catch(AuthentificationException apiException) {
			throw apiException;
		} catch (Exception e) {
			throw new ServiceNotAvailableException(e);
		}
		finally {
			if (server != null) server.clear();
		}
		return returnResult;
	}

}
