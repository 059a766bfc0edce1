/*
 * Pairs the Throwable behind a failed request with a coarse category. The one-argument constructor
 * defaults that category to unknownError. The setters let either field be replaced after
 * construction, for example turning an error into parseError.
 */
package com.zenravel.plugin.foodmarket.service.cart.callback;

public class ApiError {

    public enum ApiErrorType {
        unknownError,
        serverError,
        parseError
    }

    private Throwable internalError;
    private ApiErrorType errorType;

    public ApiError(final Throwable internalError, final ApiErrorType errorType) {
        this.internalError = internalError;
        this.errorType = errorType;
    }

    public ApiError(final Throwable internalError) {
        this(internalError, ApiErrorType.unknownError);
    }

    public Throwable getInternalError() { return internalError; }

    public void setInternalError(Throwable internalError) {
        this.internalError = internalError;
    }

    public ApiErrorType getErrorType() {
        return errorType;
    }

    public void setErrorType(ApiErrorType errorType) {
        this.errorType = errorType;
    }
}
