package com.zenravel.plugin.drupal.settings;

import java.util.List;

/**
 * Settings of a Drupal site used by the Drupal services: the base URL, the service paths appended
 * to it, the API credentials and the site languages.
 */
public interface IMurSettings {

    /**
     * Base URL of the site, ending with "/".
     */
    String getUrlEndpoint();

    /**
     * Path of the user service, appended to the endpoint.
     */
    String getUserMethod();

    String getAuthentification();

    String getVersionService();

    /**
     * Login of the API account.
     */
    String getLogin();

    String getPassword();

    /**
     * Path of the push service, appended to the endpoint.
     */
    String getPushMethod();

    /**
     * Path of the file service, appended to the endpoint.
     */
    String getMediaMethod();

    String getDefaultLanguage();

    boolean isMultiLanguageEnabled();

    List<String> getLanguageAvailable();
}
