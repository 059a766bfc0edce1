/*
 * Adds session authentication to an outgoing HttpClient request. Unless a "Cookie" parameter is
 * already set on the method, it logs in with the configured login and password through the user
 * service. It then attaches the session cookie and, for non-GET methods, the CSRF token header.
 * Login and availability failures are rethrown as the connector's ServiceException.
 */
package com.zenravel.plugin.drupal.security;

import com.zenravel.connector.exception.ServiceException;
import com.zenravel.connector.http.security.ISecurity;
import com.zenravel.connector.model.security.AbstractSecurity;
import com.zenravel.plugin.drupal.exception.AuthentificationException;
import com.zenravel.plugin.drupal.exception.ServiceNotAvailableException;
import com.zenravel.plugin.drupal.service.DrupalUserService;
import com.zenravel.plugin.drupal.service.impl.DrupalUserServiceImpl;
import com.zenravel.plugin.drupal.settings.MurDrupalSettings;
import com.zenravel.plugin.drupal.vo.DrupalAuthentication;
import com.zenravel.plugin.drupal.vo.DrupalSession;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpMethodBase;
import org.apache.commons.httpclient.methods.GetMethod;

public class DrupalSecurity extends AbstractSecurity implements ISecurity {

    public static final String NAME = "Drupal-Session";

    private MurDrupalSettings drupalSettings;
    private DrupalUserService drupalService;

    public DrupalSecurity(MurDrupalSettings drupalSettings) {
        this.drupalSettings = drupalSettings;
        // The user service is built from the same settings object that supplies the login and
        // password read in makeSecurity.
        this.drupalService = new DrupalUserServiceImpl(drupalSettings);
    }

    @Override
    public void makeSecurity(HttpClient client, HttpMethodBase method) throws ServiceException {
        try {
            // Login runs on every call unless the caller has set a "Cookie" parameter in the
            // method's params.
            if (!method.getParams().isParameterSet("Cookie")) {
                DrupalSession session;
                DrupalAuthentication authentication = drupalService.userLogin(drupalSettings.getLogin(), drupalSettings.getPassword());
                // A null authentication or a missing session adds no headers and throws nothing,
                // so the request is sent without credentials.
                if (authentication != null && authentication.getSession() != null) {
                    session = authentication.getSession();
                    method.addRequestHeader("Cookie", session.getSessionName() + "=" + session.getSessionId());
                    // GET requests carry only the cookie; every other method also gets the token
                    // header.
                    if (!(method instanceof GetMethod)) {
                        method.addRequestHeader("X-CSRF-Token", session.getToken());
                    }
                }
            }
        } catch (ServiceNotAvailableException e) {
            throw new ServiceException(e);
        } catch (AuthentificationException e) {
            throw new ServiceException(e);
        }
    }
}
