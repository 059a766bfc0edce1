package com.zenravel.connector.enums;

/**
 * HTTP methods a connector request can be built with.
 */
public enum HTTPOperation {
    GET,
    POST,
    PUT,
    DELETE,
    HEAD,
    OPTIONS
}
