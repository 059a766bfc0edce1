package com.zenravel.client.android.mobyk.utils;

import android.content.Context;
import android.content.res.Resources;

import com.zenravel.client.android.mobyk.exception.MobyKException;
import com.zenravel.client.android.mobyk.plugin.Plugin;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads plugin descriptions from raw resources. A plugin file holds
 * {"config": {"id", "label", "version", "protocol", ...}, "impl": {"class": "...", "definitions":
 * {...}, "extensions": {...}}}, where impl.class names the Plugin subclass to build.
 */
public class PluginUtil {

    /**
     * Builds the plugin described by the raw resource resId. Throws MobyKException when the file
     * cannot be read or the class cannot be built, JSONException when config or impl is missing.
     */
    public static Plugin loadPlugin(Context context, int resId) throws MobyKException, JSONException {
        JSONObject json = loadJsonFromFile(context.getResources(), resId);
        JSONObject config = json.getJSONObject("config");
        JSONObject impl = json.getJSONObject("impl");
        String className = impl.getString("class");

        Plugin plugin;
        try {
            plugin = (Plugin) Class.forName(className).getConstructor().newInstance();
        } catch (Exception e) {
            throw new MobyKException("Cannot build plugin class " + className, e);
        }
        plugin.setConfig(config);
        plugin.setImpl(impl);
        return plugin;
    }

    /**
     * Parses the raw resource resId as a JSON object. Read and parse failures are thrown as
     * MobyKException.
     */
    public static JSONObject loadJsonFromFile(Resources resources, int resId) throws MobyKException {
        InputStream is = null;
        try {
            is = resources.openRawResource(resId);
            return new JSONObject(IOUtils.toString(is, "UTF-8"));
        } catch (IOException | JSONException | Resources.NotFoundException e) {
            throw new MobyKException("Cannot read json resource " + resId, e);
        } finally {
            IOUtils.closeQuietly(is);
        }
    }
}
