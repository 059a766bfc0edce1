package com.zenravel.connector.http;

/**
 * Result of one HTTP call: the body (null when none was read), the status code (1001 when the
 * host could not be reached) and the transport error text (null when the call went through).
 */
public class ResponseConnect {

    private String response;
    private int status;
    private String error;

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }
}
