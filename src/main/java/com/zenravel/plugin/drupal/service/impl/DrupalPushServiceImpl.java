/*
 * Registers a device token at the configured push endpoint and unregisters it there, returning
 * each 200 JSON reply as a DrupalPushResponse. Both methods follow the same sequence: a fresh
 * client from getServer, the URL and verb, an optional session cookie and token, the call, then a
 * clear in finally. Non-200 statuses pass through as AuthentificationException. Transport and JSON
 * errors are wrapped in ServiceNotAvailableException.
 */
package com.zenravel.plugin.drupal.service.impl;

import com.zenravel.connector.enums.HTTPOperation;
import com.zenravel.plugin.drupal.exception.AuthentificationException;
import com.zenravel.plugin.drupal.exception.ServiceNotAvailableException;
import com.zenravel.plugin.drupal.service.DrupalPushService;
import com.zenravel.plugin.drupal.settings.IMurSettings;
import com.zenravel.plugin.drupal.vo.DrupalPushResponse;
import com.zenravel.plugin.drupal.vo.DrupalSession;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.httpclient.util.URIUtil;
import org.json.JSONObject;

public class DrupalPushServiceImpl extends AbstractDrupalServiceImpl implements DrupalPushService {

	public DrupalPushServiceImpl(IMurSettings drupalSettings) {
		super(drupalSettings);
		// Replaces the endpoint that super built from the user method path with the push method
		// path.
		urlEndpoint = drupalSettings.getUrlEndpoint() + drupalSettings.getPushMethod();
	}

	public DrupalPushServiceImpl(String urlEndpoint) {
		super(urlEndpoint);
	}

	@Override
	public DrupalPushResponse pushRegister(DrupalSession session, String deviceId, String applicationName, String locale) throws ServiceNotAvailableException, AuthentificationException {
		RESTServerClient server = getServer();
		DrupalPushResponse returnResult = null;
		try {

			server.create(""+getUrlEndpoint(), HTTPOperation.POST,null);
			if (session != null) {
				server.setCookie(session);
				server.setToken(session.getToken());
			}
			Map<String,Object> params = new HashMap<String,Object>();
			params.put("token", deviceId);
			params.put("type", applicationName);
			// lang is added only when a locale is given, while token and type are put into the map
			// even when null.
			if(locale != null) params.put("lang", locale);
			server.setParametersForm(params);
			String response = server.call();

			if(server.getResponseCode() == HttpURLConnection.HTTP_OK) {
				JSONObject jsonResult = new JSONObject(response);
				returnResult = new DrupalPushResponse(jsonResult);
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
	public DrupalPushResponse pushUnregister(DrupalSession session,
			String deviceId) throws ServiceNotAvailableException, AuthentificationException {

		// A null token fails here as ServiceNotAvailableException, before any client is built.
		if (deviceId == null) throw new ServiceNotAvailableException("no token");
		RESTServerClient server = getServer();
		DrupalPushResponse returnResult = null;

		try {
			// The token becomes a path segment, so URIUtil.encodeAll percent-encodes all of it; a
			// value like "a/b" is sent as "a%2Fb" rather than adding a segment.
			server.create(getUrlEndpoint()+"/"+URIUtil.encodeAll(deviceId), HTTPOperation.DELETE, null);
			if (session != null) {
				server.setCookie(session);
				server.setToken(session.getToken());
			}
			String response = server.call();
			if(server.getResponseCode() == HttpURLConnection.HTTP_OK) {
				JSONObject jsonResult = new JSONObject(response);
				returnResult = new DrupalPushResponse(jsonResult);
			} else {
				throw new AuthentificationException("error :" + response, server.getResponseCode());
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
