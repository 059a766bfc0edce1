package com.zenravel.connector.http.security;

import com.zenravel.connector.exception.ServiceException;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpMethodBase;

/**
 * Signs a request just before it is executed (credentials, cookies, tokens).
 */
public interface ISecurity {
    void makeSecurity(HttpClient client, HttpMethodBase method) throws ServiceException;
}
