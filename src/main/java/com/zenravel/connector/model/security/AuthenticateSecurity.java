/*
 * Applies HTTP Basic credentials to a commons-httpclient client and method just before a request
 * runs. The login and password go into the client's state for every scope. Preemptive mode sends
 * them without waiting for a 401 challenge, and the method is told to authenticate.
 */
package com.zenravel.connector.model.security;

import com.zenravel.connector.exception.ServiceException;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpMethodBase;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.commons.httpclient.auth.AuthScope;

/**
 * HTTP Basic authentication with a login and a password, sent with the first request
 * (preemptive) for any host.
 */
public class AuthenticateSecurity extends AbstractSecurity {

    private final String login;
    private final String password;

    public AuthenticateSecurity(String login, String password) {
        this.login = login;
        this.password = password;
    }

    public String getLogin() {
        return login;
    }

    public String getPassword() {
        return password;
    }

    @Override
    public void makeSecurity(HttpClient client, HttpMethodBase method) throws ServiceException {
        client.getState().setCredentials(AuthScope.ANY, new UsernamePasswordCredentials(login, password));
        // Preemptive mode is set on the client parameters, so it also applies to later requests
        // made through the same client.
        client.getParams().setAuthenticationPreemptive(true);
        method.setDoAuthentication(true);
    }
}
