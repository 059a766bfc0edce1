package com.zenravel.client.android.mobyk.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.zenravel.client.android.mobyk.activity.IMobyContext;
import com.zenravel.client.android.mobyk.enums.ScreenFormat;
import com.zenravel.client.android.mobyk.exception.ContextOperationException;
import com.zenravel.client.android.mobyk.object.entity.IEntity;
import com.zenravel.client.android.mobyk.object.entity.MobytListVo;
import com.zenravel.commons.utils.PreferenceHelper;
import com.zenravel.plugin.context.accessor.IContentAccessor;
import com.zenravel.plugin.context.accessor.IContextContentAccessor;
import com.zenravel.plugin.context.accessor.IEntitiesContentAccessor;
import com.zenravel.plugin.context.accessor.IEntityContentAccessor;
import com.zenravel.plugin.context.model.VariableDefinitionVo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;
import java.util.UUID;

/**
 * Application-wide helpers: device and user identifiers, bundled files, permissions, and reads and
 * writes of context variables by name.
 */
public class ApplicationUtils {

    private static final String TAG = "ApplicationUtils";
    private static final String DEVICE_ID = "mobyk.deviceId";
    /**
     * Key of the device uuid in the "prefUser" store; the foodmarket plugin writes a new one when
     * the cart is cleared.
     */
    private static final String USER_UID_PREF = "userUidPref";

    /**
     * Screen format ids sent to the skin service: 1 for the old format, 2 for the new one.
     */
    private static final int SCREEN_FORMAT_OLD = 1;
    private static final int SCREEN_FORMAT_NEW = 2;

    /**
     * Returns a new random key.
     */
    public static String generateUserKey() {
        return UUID.randomUUID().toString();
    }

    /**
     * Returns the device id kept in preferences. The first call stores the Android id, or a random
     * key when the device gives none.
     */
    public static String loadDeviceId(SharedPreferences preferences, ContentResolver contentResolver) {
        String deviceId = preferences.getString(DEVICE_ID, null);
        if (deviceId == null) {
            deviceId = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID);
            if (deviceId == null) {
                deviceId = generateUserKey();
            }
            preferences.edit().putString(DEVICE_ID, deviceId).apply();
        }
        return deviceId;
    }

    /**
     * Returns the uuid that identifies this installation to the shop server. It is created and
     * stored on first use.
     */
    public static String getDeviceUuid(IMobyContext context) {
        String uuid = PreferenceHelper.loadCustomStringPreference(context.getContext(), USER_UID_PREF);
        if (uuid == null) {
            uuid = generateUserKey();
            PreferenceHelper.saveCustomStringPreference(context.getContext(), USER_UID_PREF, uuid);
        }
        return uuid;
    }

    /**
     * Returns the content of a bundled asset file, or null when it is missing.
     */
    public static String getContentOfFile(Context context, String path) {
        return AssetReaderUtil.getContentOfFile(context, path);
    }

    /**
     * Returns the id of the drawable named name, or 0 when the app has none.
     */
    public static int getDrawableRessources(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    /**
     * Returns the versionName of the app, or null when it cannot be read.
     */
    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "[getAppVersionName] package not found", e);
        }
        return null;
    }

    /**
     * Screen format id of the design the app runs with, see ScreenFormat.
     */
    public static int getScreenFormatId(Context context) {
        return ScreenFormat.OLD_FORMAT ? SCREEN_FORMAT_OLD : SCREEN_FORMAT_NEW;
    }

    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * True when every permission is granted.
     */
    public static boolean hasPermissions(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (!hasPermission(context, permission)) {
                return false;
            }
        }
        return true;
    }

    /**
     * True when the system asks to explain at least one of the permissions, i.e. the user already
     * denied it once.
     */
    public static boolean shouldShowRequestPermissionsRationale(Activity activity, String[] permissions) {
        for (String permission : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }

    //----------------------------------------------------------------------------------------------
    //   CONTEXT VARIABLES BY NAME
    //----------------------------------------------------------------------------------------------

    private static VariableDefinitionVo getDefinition(IContextContentAccessor accessor, String name) throws ContextOperationException {
        VariableDefinitionVo definition = accessor.getVariableDefinitionByName(name);
        if (definition == null) {
            throw new ContextOperationException("Unknown context variable: " + name);
        }
        return definition;
    }

    /**
     * Returns the value of the context variable name. Entity values come wrapped in their content
     * accessors. Throws ContextOperationException for an unknown variable.
     */
    public static Object getValueInContext(IContentAccessor contentAccessor, String name) throws ContextOperationException {
        IContextContentAccessor accessor = contentAccessor.getContextContentAccessor();
        return accessor.getValueInVariable(getDefinition(accessor, name));
    }

    /**
     * Stores value in the context variable name. Throws ContextOperationException for an unknown
     * variable.
     */
    public static void putInContext(IContentAccessor contentAccessor, String name, Object value) throws ContextOperationException {
        IContextContentAccessor accessor = contentAccessor.getContextContentAccessor();
        accessor.putValueInVariable(value, getDefinition(accessor, name));
    }

    /**
     * Returns the entity held by the single-entity variable name, or null when it is empty.
     * Throws ContextOperationException when the variable is unknown or holds something else.
     */
    public static IEntity getEntityInContextByName(IContentAccessor contentAccessor, String name) throws ContextOperationException {
        Object value = getValueInContext(contentAccessor, name);
        if (value instanceof IEntityContentAccessor) {
            value = ((IEntityContentAccessor) value).getData();
        }
        if (value == null || value instanceof IEntity) {
            return (IEntity) value;
        }
        throw new ContextOperationException("Context variable " + name + " does not hold an entity");
    }

    /**
     * Returns the entities held by the multiple-entity variable name as a list, or null when it is
     * empty. Throws ContextOperationException when the variable is unknown or holds something else.
     */
    public static MobytListVo getListEntitiesInContextByName(IContentAccessor contentAccessor, String name) throws ContextOperationException {
        Object value = getValueInContext(contentAccessor, name);
        if (value instanceof IEntitiesContentAccessor) {
            value = ((IEntitiesContentAccessor) value).getData();
        }
        if (value == null || value instanceof MobytListVo) {
            return (MobytListVo) value;
        }
        if (value instanceof Map || value instanceof Collection) {
            Collection items = value instanceof Map ? ((Map) value).values() : (Collection) value;
            ArrayList<IEntity> entities = new ArrayList<>();
            for (Object item : items) {
                if (!(item instanceof IEntity)) {
                    throw new ContextOperationException("Context variable " + name + " does not hold entities");
                }
                entities.add((IEntity) item);
            }
            // A map has no order: its entities are put back in their sort order before the list
            // numbers them again.
            if (value instanceof Map) {
                Collections.sort(entities, new Comparator<IEntity>() {
                    @Override
                    public int compare(IEntity first, IEntity second) {
                        return Integer.compare(first.getSortNum(), second.getSortNum());
                    }
                });
            }
            return new MobytListVo(entities);
        }
        throw new ContextOperationException("Context variable " + name + " does not hold entities");
    }
}
