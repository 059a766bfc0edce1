package com.zenravel.client.android.mobyk.facade.accessor;

import com.zenravel.client.android.mobyk.activity.IMobyActivity;
import com.zenravel.client.android.mobyk.utils.TranslateUtils;
import com.zenravel.plugin.context.accessor.IStaticContentAccessor;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

/**
 * Static values (path root "static"): "static/key" gives the translation of key in the locales of
 * the element or action being parsed, {"fr": {"key": "texte"}, "en": {"key": "text"}}, for the
 * content language, else for the app default language; without translation the key itself is the
 * value ("static/42" gives "42").
 */
public class StaticContentAccessorFacade implements IStaticContentAccessor {

    /**
     * Held weakly so the accessor does not keep the activity alive.
     */
    private WeakReference<IMobyActivity> mRefContext;
    private JSONObject mLocales;

    public StaticContentAccessorFacade(IMobyActivity context) {
        mRefContext = new WeakReference<IMobyActivity>(context);
    }

    public IMobyActivity getContext() {
        return mRefContext.get();
    }

    public void setLocales(JSONObject locales) {
        mLocales = locales;
    }

    @Override
    public Object getValue(String key) {
        if (mLocales != null) {
            Object value = null;
            if (getContext() != null) {
                value = getTranslation(TranslateUtils.getCodeLanguage(getContext().getContext()), key);
            }
            if (value == null) {
                value = getTranslation(TranslateUtils.APP_DEFAULT_LANG, key);
            }
            if (value != null) {
                return value;
            }
        }
        return key;
    }

    private Object getTranslation(String lang, String key) {
        if (lang != null) {
            JSONObject translations = mLocales.optJSONObject(lang);
            if (translations != null && !translations.isNull(key)) {
                return translations.opt(key);
            }
        }
        return null;
    }

    @Override
    public Object getData() {
        return null;
    }
}
