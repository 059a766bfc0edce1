/*
 * Holds the connection settings for a remote site connector and exposes them through the
 * IMurSettings interface. The constructor first lets MurConfigVo parse the shared part. When
 * settings has an arguments entry, it walks the argument values built by JsonSettings and copies
 * each recognised name into a field, and a later argument with the same name overwrites an earlier
 * one. It then reads the image format mapping, the setting and application ids, and the family
 * object from fixed JSON paths, and each of these throws JSONException when missing. Afterwards
 * the getters and setters read or replace this state, and getCommonSetting builds a separate fixed
 * object.
 */
package com.zenravel.client.android.mobyk.object.auth;

import android.util.Base64;

import com.zenravel.appconnector.model.mobyt.family.MobytFamilyVo;
import com.zenravel.appconnector.settings.JsonSettings;
import com.zenravel.appconnector.util.MappingFamilyUtils;
import com.zenravel.client.android.mobyk.activity.MobyKActivity;
import com.zenravel.client.android.mobyk.utils.CustomProperties;
import com.zenravel.connector.model.ArgumentValue;
import com.zenravel.connector.model.Parameter;
import com.zenravel.connector.model.mapping.MappingFamily;
import com.zenravel.connector.model.settings.ICommonSetting;
import com.zenravel.plugin.drupal.settings.IMurSettings;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Config drupal
 * masque la nature d'un mobyt drupal derrière une interface
 */

public class DrupalConfigVo extends MurConfigVo implements IMurSettings {

    // Url sur laquelle est hébergé le site
    protected String urlEndpoint;

    // Méthode utilisée par les services pour l'authentification
    protected String userMethod;
    // Méthode utilisée par l'outil pour l'authentification de connexion de retour
    protected String authentification;

    protected String beaconMethod;

    protected String defaultLanguage;
    /**
     * Filled only from the "languages" argument, and stays null when that argument is absent.
     */
    protected List<String> languages;

    // Facebook connect
    protected String fbConnectMethod;

    // Le couple login:password ci dessous sert dans le header pour éxécuter les service sur le mur
    protected String login;
    /**
     * Set together with login from the decoded apiCredential, and null when the decoded text has
     * no colon.
     */
    protected String password;

    // Version utilisé par les services
    protected String versionService;
    // Champs drupal _profil_
    protected String _profil_;

    // Push methode si configuré
    protected String pushMethod;
    /**
     * Becomes true only when a push argument with a non-null value is read.
     */
    protected boolean pushEnabled;

    // Media Method
    protected String mediaMethod;

    /**
     * Both ids come from connectorProfil.common. appId is required there, while settingsId stays 0
     * when settingId is null or missing.
     */
    protected int appId;
    protected int settingsId;

    // Mapping vers les crop/format des images
    protected MappingFamily mappingFamily;

    // Vo drupal (mobyt drupal)
    protected MobytFamilyVo family;

    public DrupalConfigVo(JSONObject configProfilConnectorJsonObject) throws JSONException {
        super(configProfilConnectorJsonObject);

        // Chargement des arguments communs (auth, urlEndpoint, methode d'appel)
        if (configProfilConnectorJsonObject.getJSONObject("settings").has("arguments")) {
            // Argument values are resolved together with the app's custom settings. Each
            // recognised value is cast to String below, so those arguments must hold string
            // values.
            JsonSettings jsonsettings = new JsonSettings(configProfilConnectorJsonObject, CustomProperties.getInstance().getCustomSettings());
            // Récuperation des parametres des settings
            for (ArgumentValue argumentValue : jsonsettings.getArguments()) {
                // Each argument is tested against every name below, and names that match none are
                // ignored.
                if (argumentValue.getName().equals("urlEndpoint"))
                    urlEndpoint = (String) argumentValue.getValue();
                if (argumentValue.getName().equals("userMethod"))
                    userMethod = (String) argumentValue.getValue();
                if (argumentValue.getName().equals("authentification"))
                    authentification = (String) argumentValue.getValue();
                if (argumentValue.getName().equals("beacon"))
                    beaconMethod = (String) argumentValue.getValue();
                if (argumentValue.getName().equals("fbConnect"))
                    fbConnectMethod = (String) argumentValue.getValue();
                // Gesion langue
                if (argumentValue.getName().equals("languages")){
                    // A new list is created for each languages argument. Only a value that
                    // contains a comma is split: "fr,en" gives [fr, en], while a single "fr"
                    // leaves the list empty, which makes isMultiLanguageEnabled false.
                    languages = new ArrayList<>();
                    String tagetLang =  (String) argumentValue.getValue();
                    if(tagetLang.length()>0 && tagetLang.contains(",")){
                        String[] tabLang = tagetLang.split(",");
                        languages.addAll(Arrays.asList(tabLang));
                    }
                }
                if (argumentValue.getName().equals("defaultLanguage"))
                    defaultLanguage = (String) argumentValue.getValue();

                if (argumentValue.getName().equals("apiCredential")) {
                    String apiCredential = (String) argumentValue.getValue();
                    try {
                        // apiCredential holds Base64 text, which is decoded and then split at the
                        // first colon only, so the password part may itself contain colons. For
                        // example, the decoded text "user:pa:ss" gives login "user" and password
                        // "pa:ss".
                        byte[] decoded64 = Base64.decode(apiCredential.getBytes("UTF-8"), Base64.DEFAULT);
                        String[] loginpassword = new String(decoded64).split(":", 2);
                        login = loginpassword[0];
                        password = loginpassword.length > 1 ? loginpassword[1] : null;
                    } catch (UnsupportedEncodingException e) {
                        // Every Java platform must support UTF-8, so this branch only logs and
                        // leaves login and password unchanged.
                        e.printStackTrace();
                    }
                }
                if (argumentValue.getName().equals("versionService"))
                    versionService = (String) argumentValue.getValue();
                if (argumentValue.getName().equals("_profil_"))
                    _profil_ = (String) argumentValue.getValue();

                // Push
                if (argumentValue.getName().equals("push")) {
                    pushMethod = (String) argumentValue.getValue();
                    // A null push value leaves pushEnabled as it was.
                    if (pushMethod != null)
                        pushEnabled = true;
                }
                // Runs once per argument, so mediaMethod is "file" whenever at least one argument
                // was read and stays null otherwise.
                mediaMethod="file";
            }
        }
        // Mapping Format/crop
        mappingFamily = MappingFamilyUtils.mappingBuilder(configProfilConnectorJsonObject.getJSONObject("connectorProfil").getJSONObject("action").getJSONObject("search").getJSONObject("mappingFamily"));

        // Récupération de l'id du settings parametrable
        if(!(configProfilConnectorJsonObject.getJSONObject("connectorProfil").getJSONObject("common").isNull("settingId"))){
            settingsId = configProfilConnectorJsonObject.getJSONObject("connectorProfil").getJSONObject("common").getInt("settingId");
        }
        // appId is read without a null check, so common must contain a numeric appId or the
        // constructor throws JSONException.
        appId=configProfilConnectorJsonObject.getJSONObject("connectorProfil").getJSONObject("common").getInt("appId");

        //Vo drupal (mobyt drupal)
        family = new MobytFamilyVo(configProfilConnectorJsonObject.getJSONObject("family"));
    }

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

    @Override
    public String getAuthentification() {
        return authentification;
    }

    @Override
    public String getVersionService() { return versionService; }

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

    public String getFBConnectMethod() {
        return fbConnectMethod;
    }

    public MobytFamilyVo getFamily() {
        return family;
    }

    public MappingFamily getMappingFamily() {
        return mappingFamily;
    }

    public boolean isPushEnabled() {
        return pushEnabled;
    }

    /**
     * Returns a new anonymous object on every call. Only the application id is read live, from
     * MobyKActivity.currentApplicationId at call time, and the other getters return fixed values
     * or null.
     */
    public ICommonSetting getCommonSetting(){
        return new ICommonSetting() {
            @Override
            public Boolean getUseDefaultValue() {
                return false;
            }

            @Override
            public Boolean getUseAddReferentiel() {
                return false;
            }

            @Override
            public Integer getAppId() {
                return MobyKActivity.currentApplicationId;
            }

            @Override
            public Date getCreated() {
                return null;
            }

            @Override
            public String getEncoding() {
                return null;
            }

            @Override
            public String getName() {
                return null;
            }

            @Override
            public List<Parameter> getParameters() {
                return null;
            }

            @Override
            public Integer getSettingId() {
                return null;
            }

            @Override
            public String getUid() {
                return "test";
            }

            @Override
            public Date getUpdated() {
                return null;
            }
        };
    }
    @Override
    public String getMediaMethod() {
        return this.mediaMethod;
    }

    @Override
    public String getDefaultLanguage() {
        return defaultLanguage;
    }

    @Override
    public boolean isMultiLanguageEnabled(){
        // Multi-language is on only when the languages list was built and holds at least one
        // entry, which the parsing above allows only for a comma-separated value.
        return languages!=null && languages.size()>0;
    }

    @Override
    public List<String> getLanguageAvailable() {
        return languages;
    }

    public int getSettingsId() {
        return settingsId;
    }

    public int getAppId() {
        return appId;
    }

    public String getBeaconMethod() {
        return beaconMethod;
    }

    public void setBeaconMethod(String beaconMethod) {
        this.beaconMethod = beaconMethod;
    }

    @Override
    public String toString() {
        // Lists the endpoint, login, ids, default language and service version; the password and
        // the other fields are left out.
        return "DrupalConfigVo{" +
                "urlEndpoint='" + urlEndpoint + '\'' +
                ", login='" + login + '\'' +
                ", appId=" + appId +
                ", settingsId=" + settingsId +
                ", defaultLanguage='" + defaultLanguage + '\'' +
                ", versionService='" + versionService + '\'' +
                '}';
    }
}
