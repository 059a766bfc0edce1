package com.zenravel.connector.http;

import com.zenravel.connector.enums.HTTPOperation;
import com.zenravel.connector.exception.DataException;
import com.zenravel.connector.http.security.ISecurity;

import java.util.HashMap;
import java.util.Map;

/**
 * One HTTP request: create() builds it for a URL and an operation, the setters add query, form and
 * header data, and getResponse() runs it.
 */
public interface IHttpConnect {

    void create(String url, HTTPOperation operation, ISecurity security) throws DataException;

    void setEncoding(String encoding);

    void setTimeout(int timeout);

    void setReadTimeout(int readTimeout);

    void setRetry(int retry);

    void setParametersQuery(Map<String, Object> params);

    void setParametersForm(Map<String, Object> params);

    void setParametersHeader(HashMap<String, String> params);

    String call();

    ResponseConnect getResponse();

    int getResponseCode();

    String getError();

    void clear();
}
