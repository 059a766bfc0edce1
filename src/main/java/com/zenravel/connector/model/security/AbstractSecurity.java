package com.zenravel.connector.model.security;

import com.zenravel.connector.http.security.ISecurity;

/**
 * Base of the request security schemes (basic authentication, Drupal session, ...). Subclasses
 * sign the request in makeSecurity.
 */
public abstract class AbstractSecurity implements ISecurity {
}
