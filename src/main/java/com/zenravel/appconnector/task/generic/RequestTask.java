package com.zenravel.appconnector.task.generic;

import android.os.AsyncTask;

import com.zenravel.connector.exception.ConnectorException;

/**
 * Base of the connector tasks: runs in the background and reports to its RequestTaskDelegate,
 * under the name getMethod() gives. Without a delegate the outcome is dropped.
 */
public abstract class RequestTask<Params, Result> extends AsyncTask<Params, Void, Result> {

    public enum RequestTaskErrorType {
        /**
         * The remote service could not be reached or refused the call
         */
        CONNEXION_ERROR,
        /**
         * Failure inside the app
         */
        INTERNAL_ERROR,
        /**
         * The answer could not be read
         */
        PARSE_ERROR
    }

    protected RequestTaskDelegate requestDelegate;

    public void setRequestDelegate(RequestTaskDelegate requestDelegate) {
        this.requestDelegate = requestDelegate;
    }

    public abstract String getMethod();

    protected void makeSuccess(Object result) {
        if (requestDelegate != null) {
            requestDelegate.receiveResult(getMethod(), result);
        }
    }

    protected void makeError(RequestTaskErrorType errorType, ConnectorException exception) {
        if (requestDelegate != null) {
            requestDelegate.receiveError(getMethod(), errorType, exception);
        }
    }
}
