package com.zenravel.plugin.context;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenravel.client.android.mobyk.activity.IMobyContext;
import com.zenravel.plugin.context.model.VariableDefinitionVo;

/**
 * Container of the "persistent" scope: values are kept in the app's shared preferences, by the
 * variable's key, and so outlive the process. Strings, booleans, integers, longs and floats keep
 * their type; any other value is kept as its string form.
 */
public class PersistentContext implements IContextContainer {

    private static final String PREFERENCES_NAME = "mbv_persistent_context";

    private final SharedPreferences preferences;

    public PersistentContext(Context context) {
        preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    @Override
    public Object getValueInVariable(IMobyContext context, VariableDefinitionVo definition) {
        return preferences.getAll().get(definition.getKey());
    }

    @Override
    public boolean putValueInVariable(IMobyContext context, Object value, VariableDefinitionVo definition) {
        String key = definition.getKey();
        SharedPreferences.Editor editor = preferences.edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, value.toString());
        }
        return editor.commit();
    }

    @Override
    public void clearValueInVariable(IMobyContext context, VariableDefinitionVo definition) {
        preferences.edit().remove(definition.getKey()).apply();
    }

    @Override
    public void clearAll(IMobyContext context) {
        preferences.edit().clear().apply();
    }
}
