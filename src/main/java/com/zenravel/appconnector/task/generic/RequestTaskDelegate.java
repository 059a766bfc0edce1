package com.zenravel.appconnector.task.generic;

import com.zenravel.connector.exception.ConnectorException;

/**
 * Receives the outcome of a connector task, on the main thread.
 */
public interface RequestTaskDelegate {

    void receiveResult(String requestName, Object result);

    void receiveError(String requestName, RequestTask.RequestTaskErrorType errorType, ConnectorException exception);
}
