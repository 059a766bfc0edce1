/*
 * Checked exception for the food market flow that can carry a type code as well as the usual
 * message and cause; constructors that take no type leave the type at UNKOW.
 */
package com.zenravel.plugin.foodmarket.model.exception;

public class FMException extends Exception {

    public enum FMExceptionType {
        UNKOW,
        ALREADY_COMPLETE,
        NO_PRODUCT_FOUND
    }

    private FMExceptionType mType = FMExceptionType.UNKOW;

    public FMException() {
        super();
    }

    public FMException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public FMException(String detailMessage) {
        super(detailMessage);
    }

    /**
     * The message stays null with this constructor, so callers have only getType to tell what went
     * wrong.
     */
    public FMException(FMExceptionType type) {
        mType = type;
    }

    public FMException(String detailMessage, FMExceptionType type) {
        super(detailMessage);
        mType = type;
    }

    public FMExceptionType getType() {
        return mType;
    }


}
