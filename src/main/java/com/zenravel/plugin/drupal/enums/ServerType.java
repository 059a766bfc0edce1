package com.zenravel.plugin.drupal.enums;

/**
 * Kind of Drupal services server the calls go to.
 */
public enum ServerType {
    REST_SERVER,
    XMLRPC_SERVER
}
