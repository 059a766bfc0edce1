package com.zenravel.client.android.mobyk.object.referentiels;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The referentiels of the application, read from {"referentiels": [{"ref": {...}}, ...]}, each
 * entry in the shape ReferentielVo reads. Names are localized with the given locale.
 */
public class ReferentielListVo {

    private static final String TAG = "ReferentielListVo";

    private final List<ReferentielVo> mReferentiels = new ArrayList<>();

    /**
     * A missing "referentiels" array gives an empty list; null entries are skipped.
     */
    public ReferentielListVo(JSONObject json, Locale locale) {
        if (json != null) {
            try {
                JSONArray referentiels = json.optJSONArray("referentiels");
                if (referentiels != null) {
                    for (int i = 0; i < referentiels.length(); i++) {
                        if (!referentiels.isNull(i)) {
                            mReferentiels.add(new ReferentielVo(referentiels.getJSONObject(i), locale));
                        }
                    }
                }
            } catch (JSONException e) {
                Log.e(TAG, "[ReferentielListVo] bad referentiels json: " + json, e);
            }
        }
    }

    public List<ReferentielVo> getReferentiels() {
        return mReferentiels;
    }
}
