package com.zenravel.client.android.mobyk.object.modules;

import android.util.Log;
import android.util.Size;

import com.zenravel.client.android.mobyk.enums.ModuleType;
import com.zenravel.client.android.mobyk.exception.MobyKException;
import com.zenravel.client.android.mobyk.object.elements.ElementVo;
import com.zenravel.client.android.mobyk.object.elements.FooterNavElementVo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Module vo representing : footer modules (the tab bar). It also carries the application-wide
 * settings: protocol version, header module id, languages and design screen size.
 */
public class FooterModuleVo extends ModuleVo {

    private static final String TAG = "FooterModuleVo";

    public FooterModuleVo(JSONObject jsonObjet) throws MobyKException {
        super(jsonObjet);
    }

    /**
     * Every element of the footer is a navigation button, whatever its own type says.
     */
    @Override
    protected ElementVo buildElement(JSONObject elementJSON) throws MobyKException {
        return new FooterNavElementVo(elementJSON);
    }

    @Override
    @Deprecated
    public ModuleType getType() {
        return ModuleType.FOOTER;
    }

    @Override
    public boolean containElement() {
        return true;
    }

    /**
     * Width of each button in design units, used when isManualWidth().
     */
    public int getWidthButton() {
        return getModuleInt("widthButton", 0);
    }

    public boolean isManualWidth() {
        try {
            if (jsonObjet.getJSONObject("module").has("manualWidth")) {
                return jsonObjet.getJSONObject("module").getBoolean("manualWidth");
            }
        } catch (JSONException e) {
            Log.e(TAG, "[isManualWidth] failed to get manualWidth", e);
        }
        return false;
    }

    /**
     * Sub-id of the button selected at start.
     */
    public int getDefaultIndex() {
        return getModuleInt("defaultIndex", 0);
    }

    /**
     * Uid of the header module, null when absent.
     */
    public String getHeaderId() {
        return getModuleString("headerId");
    }

    public int getProtocolVersionCode() {
        return getModuleInt("protocolVersionCode", 0);
    }

    /**
     * Language codes the content is available in; null when absent (no restriction).
     */
    public List<String> getLangs() {
        try {
            if (jsonObjet.getJSONObject("module").has("langs")) {
                List<String> langs = new ArrayList<>();
                JSONArray langsJSON = jsonObjet.getJSONObject("module").getJSONArray("langs");
                for (int i = 0; i < langsJSON.length(); i++) {
                    langs.add(langsJSON.getString(i));
                }
                return langs;
            }
        } catch (JSONException e) {
            Log.e(TAG, "[getLangs] failed to get langs", e);
        }
        return null;
    }

    public String getDefaultLang() {
        return getModuleString("defaultLang");
    }

    /**
     * Design screen size {"width", "height"} the positions are given in; null when absent.
     */
    public Size getScreenSize() {
        try {
            if (jsonObjet.getJSONObject("module").has("screenSize")) {
                JSONObject screenSize = jsonObjet.getJSONObject("module").getJSONObject("screenSize");
                return new Size(screenSize.getInt("width"), screenSize.getInt("height"));
            }
        } catch (JSONException e) {
            Log.e(TAG, "[getScreenSize] failed to get screenSize", e);
        }
        return null;
    }

    private int getModuleInt(String key, int defaultValue) {
        try {
            if (jsonObjet.getJSONObject("module").has(key)) {
                return jsonObjet.getJSONObject("module").getInt(key);
            }
        } catch (JSONException e) {
            Log.e(TAG, "[getModuleInt] failed to get " + key, e);
        }
        return defaultValue;
    }
}
