/*
 * Holds the Drupal site settings in plain mutable fields: each getter returns whatever its setter
 * last stored, and a getter returns null until its setter runs. No setter checks, trims or copies
 * its argument. isMultiLanguageEnabled is derived from the stored language list and is the only
 * getter with logic of its own.
 */
package com.zenravel.plugin.drupal.settings;

import java.util.List;

/**
 * Plain Drupal site settings, filled through the setters. Multi-language is on when at least one
 * site language is set.
 */
public class MurDrupalSettings implements IMurSettings {

    /**
     * Callers must set this with the trailing "/" the interface expects, because the service paths
     * are appended to it and the setter stores the value unchanged.
     */
    private String urlEndpoint;
    private String userMethod;
    private String authentification;
    private String versionService;
    private String login;
    private String password;
    private String pushMethod;
    private String mediaMethod;
    /**
     * This is independent of languageAvailable, and isMultiLanguageEnabled does not look at it.
     */
    private String defaultLanguage;
    /**
     * Both null and an empty list leave multi-language off.
     */
    private List<String> languageAvailable;

    @Override
    public String getUrlEndpoint() {
        return urlEndpoint;
    }

    public void setUrlEndpoint(String urlEndpoint) {
        this.urlEndpoint = urlEndpoint;
    }

    @Override
    public String getUserMethod() {
        return userMethod;
    }

    public void setUserMethod(String userMethod) {
        this.userMethod = userMethod;
    }

    @Override
    public String getAuthentification() {
        return authentification;
    }

    public void setAuthentification(String authentification) {
        this.authentification = authentification;
    }

    @Override
    public String getVersionService() {
        return versionService;
    }

    public void setVersionService(String versionService) {
        this.versionService = versionService;
    }

    @Override
    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    @Override
    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    @Override
    public String getPushMethod() {
        return pushMethod;
    }

    public void setPushMethod(String pushMethod) {
        this.pushMethod = pushMethod;
    }

    @Override
    public String getMediaMethod() {
        return mediaMethod;
    }

    public void setMediaMethod(String mediaMethod) {
        this.mediaMethod = mediaMethod;
    }

    @Override
    public String getDefaultLanguage() {
        return defaultLanguage;
    }

    public void setDefaultLanguage(String defaultLanguage) {
        this.defaultLanguage = defaultLanguage;
    }

    @Override
    public boolean isMultiLanguageEnabled() {
        // The null check comes first so that an unset list reads as false instead of throwing; for
        // example, an empty list gives false and ["fr"] gives true.
        return languageAvailable != null && languageAvailable.size() > 0;
    }

    @Override
    public List<String> getLanguageAvailable() {
        return languageAvailable;
    }

    /**
     * The caller's list itself is kept, so adding to or clearing it later changes what
     * isMultiLanguageEnabled returns.
     */
    public void setLanguageAvailable(List<String> languageAvailable) {
        this.languageAvailable = languageAvailable;
    }
}
