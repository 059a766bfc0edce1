package com.zenravel.client.android.mobyk.object.auth;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * User service configuration (murConf): {"settings":{"sourceMur":"drupal", ...}, ...}. The source
 * picks the service; without one the Zenravel service is used.
 */
public class MurConfigVo {

    public enum ConfigType {
        ZENRAVEL,
        DRUPAL;

        /**
         * "drupal", in any case, gives DRUPAL; any other source gives ZENRAVEL.
         */
        public static ConfigType getConfigType(String sourceMur) {
            if ("drupal".equalsIgnoreCase(sourceMur)) {
                return DRUPAL;
            }
            return ZENRAVEL;
        }
    }

    protected ConfigType configType = ConfigType.ZENRAVEL;

    /**
     * Needs a "settings" object.
     */
    public MurConfigVo(JSONObject json) throws JSONException {
        JSONObject settings = json.getJSONObject("settings");
        if (settings.has("sourceMur")) {
            configType = ConfigType.getConfigType(settings.getString("sourceMur"));
        }
    }

    public ConfigType getConfigType() {
        return configType;
    }
}
