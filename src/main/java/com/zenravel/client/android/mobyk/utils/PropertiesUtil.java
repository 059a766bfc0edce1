/*
 * Reads the properties asset into a static Properties on the first lookup and keeps it for the
 * process, then answers typed lookups by enum name. getAll is synchronized, so concurrent first
 * calls load the file only once. A failed read still caches an empty set, so later calls do not
 * retry and every key reads as unset. The typed getters parse the trimmed string: booleans with
 * Boolean.parseBoolean, ints with Integer.parseInt falling back to 0, and modes by name.
 */
package com.zenravel.client.android.mobyk.utils;

import android.content.Context;
import android.util.Log;

import com.zenravel.client.android.mobyk.enums.ConnectorModeEnum;
import com.zenravel.client.android.mobyk.enums.PropertiesEnum;
import com.zenravel.client.android.mobyk.enums.PushMode;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.commons.io.IOUtils;

/**
 * Application properties, read once from the asset app/config/application.properties (Java
 * properties format, keys named after PropertiesEnum, e.g. LOCAL_PACKAGE=true). A missing file or
 * key reads as null, false or 0.
 */
public class PropertiesUtil {

    private static final String TAG = "PropertiesUtil";
    public static final String PROPERTIES_PATH = "app/config/application.properties";

    /**
     * Once set, this is reused for every call. The Context passed on later calls is ignored, and
     * changes to the asset are not seen until the process restarts.
     */
    private static Properties sProperties;

    private static synchronized Properties getAll(Context context) {
        if (sProperties == null) {
            Properties properties = new Properties();
            InputStream is = null;
            try {
                is = context.getAssets().open(PROPERTIES_PATH);
                properties.load(is);
            } catch (IOException e) {
                Log.e(TAG, "[getAll] cannot read " + PROPERTIES_PATH, e);
            } finally {
                IOUtils.closeQuietly(is);
            }
            // Assigned even when loading failed, so a missing file gives an empty set instead of a
            // new read attempt on each call.
            sProperties = properties;
        }
        return sProperties;
    }

    /**
     * Returns the trimmed value of the property, or null when it is not set.
     */
    public static String getProperties(Context context, PropertiesEnum property) {
        // The lookup key is the enum constant's name, so renaming a PropertiesEnum constant
        // changes which line of the file is read.
        String value = getAll(context).getProperty(property.name());
        return value != null ? value.trim() : null;
    }

    public static boolean getBoolProperties(Context context, PropertiesEnum property) {
        // parseBoolean is true only for "true" in any case. "yes", "1" and an unset key all give
        // false.
        return Boolean.parseBoolean(getProperties(context, property));
    }

    /**
     * Returns 0 when the property is not set or not a number.
     */
    private static int getIntProperties(Context context, PropertiesEnum property) {
        String value = getProperties(context, property);
        if (value != null) {
            try {
                // The value is already trimmed, so " 42 " gives 42. "4.2" throws, is logged, and
                // gives 0.
                return Integer.parseInt(value);
            } catch (NumberFormatException e) {
                Log.e(TAG, "[getIntProperties] " + property + " is not a number: " + value);
            }
        }
        return 0;
    }

    public static boolean isLocalPackageEnabled(Context context) {
        return getBoolProperties(context, PropertiesEnum.LOCAL_PACKAGE);
    }

    public static boolean isTrackingEnabled(Context context) {
        return getBoolProperties(context, PropertiesEnum.TRACKING);
    }

    public static boolean isSettingsScreenEnabled(Context context) {
        return getBoolProperties(context, PropertiesEnum.SETTINGS_SCREEN_ENABLED);
    }

    public static boolean isOldScreenFormat(Context context) {
        return getBoolProperties(context, PropertiesEnum.OLD_SCREEN_FORMAT);
    }

    public static boolean useGeoLocalisation(Context context) {
        return getBoolProperties(context, PropertiesEnum.USE_GEOLOCATION);
    }

    public static boolean isProxyImageUsed(Context context) {
        return getBoolProperties(context, PropertiesEnum.PROXY_IMAGE_USED);
    }

    public static int getProtocoleVersionCode(Context context) {
        return getIntProperties(context, PropertiesEnum.PROTOCOLE_VERSION_CODE);
    }

    public static int getMaxMobyts(Context context) {
        return getIntProperties(context, PropertiesEnum.MOBYT_MAX);
    }

    /**
     * CONNECTOR_MODE holds LOCAL or REMOTE_SERVER; anything else gives LOCAL.
     */
    public static ConnectorModeEnum getConnectorMode(Context context) {
        return ConnectorModeEnum.getConnectorMode(getProperties(context, PropertiesEnum.CONNECTOR_MODE));
    }

    /**
     * PUSH_MODE holds a PushMode name (PROD, DEV, MOBYVIEWER); unset or unknown gives PROD.
     */
    public static PushMode getPushMode(Context context) {
        String value = getProperties(context, PropertiesEnum.PUSH_MODE);
        for (PushMode mode : PushMode.values()) {
            // Matching ignores case, so "dev" selects DEV. A null value matches no mode and falls
            // through to the default.
            if (mode.name().equalsIgnoreCase(value)) {
                return mode;
            }
        }
        return PushMode.PROD;
    }
}
