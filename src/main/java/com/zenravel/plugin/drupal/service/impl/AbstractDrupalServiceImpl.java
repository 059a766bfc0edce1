/*
 * Base for the REST service clients. It holds the settings and endpoint URL, hands out a
 * RESTServerClient for the configured server type, and turns a ResponseConnect into parsed JSON or
 * an exception. Subclasses set their own endpoint in their constructors, then call getServer for
 * each request.
 */
package com.zenravel.plugin.drupal.service.impl;

import com.zenravel.connector.http.ResponseConnect;
import com.zenravel.plugin.drupal.enums.ServerType;
import com.zenravel.plugin.drupal.exception.AuthentificationException;
import com.zenravel.plugin.drupal.exception.ServiceNotAvailableException;
import com.zenravel.plugin.drupal.settings.IMurSettings;

import java.net.HttpURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implémentation des services REST Drupal
 *
 */
public abstract class  AbstractDrupalServiceImpl {
	/**
	 * getServer accepts only REST_SERVER; any other value makes every request fail before it is
	 * sent.
	 */
	protected ServerType type = ServerType.REST_SERVER;
	protected String urlEndpoint;
	
	protected IMurSettings drupalSettings;
	
	public AbstractDrupalServiceImpl(IMurSettings settings) {
		this.drupalSettings = settings;
		// Subclasses may replace this with their own method path once super returns.
		urlEndpoint = settings.getUrlEndpoint() + settings.getUserMethod();
	}
	
	public AbstractDrupalServiceImpl(String urlEndpoint) {
		this.urlEndpoint = urlEndpoint;
	}
	
	public String getUrlEndpoint() {
		return urlEndpoint;
	}
	
	/**
	 * Checks run in this order. A transport error wins over any status. Status 200 parses the
	 * body: a leading "[" gives a JSONArray, and anything else gives a JSONObject. Status 404
	 * becomes ServiceNotAvailableException. Every other status, for example 403, becomes
	 * AuthentificationException carrying the body and the code.
	 */
	protected Object parseReponse(ResponseConnect connect) throws  ServiceNotAvailableException, AuthentificationException {
		if ( connect.getError() != null) throw new ServiceNotAvailableException( connect.getError(), true );
		Integer statutCode =  connect.getStatus();
		String httpResponse =  connect.getResponse();
		if( statutCode == HttpURLConnection.HTTP_OK) {
			try {
				if (httpResponse == null)
					throw new ServiceNotAvailableException("json is null");
				
				if (httpResponse.startsWith("[")) return new JSONArray(httpResponse);
				
				return new JSONObject(httpResponse);
			} catch (JSONException e) {
				throw new ServiceNotAvailableException(e);
			}
		} else if (statutCode == HttpURLConnection.HTTP_NOT_FOUND) {
			throw new ServiceNotAvailableException("error " + HttpURLConnection.HTTP_NOT_FOUND + " : url not found");
		}
		
		throw new AuthentificationException(httpResponse,statutCode);
	}
	
	protected RESTServerClient getServer() throws ServiceNotAvailableException {
		if (type == ServerType.REST_SERVER) {
			return new RESTServerClient();
		}
		else throw new ServiceNotAvailableException("server type not found");
	}
	
	

}
