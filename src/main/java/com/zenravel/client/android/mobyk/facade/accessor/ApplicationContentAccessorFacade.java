package com.zenravel.client.android.mobyk.facade.accessor;

import com.zenravel.client.android.mobyk.activity.IMobyActivity;
import com.zenravel.client.android.mobyk.utils.ApplicationUtils;
import com.zenravel.client.android.mobyk.utils.TranslateUtils;
import com.zenravel.plugin.context.accessor.IApplicationContentAccessor;

import java.lang.ref.WeakReference;

/**
 * Values of the application itself (path root "app"): "uniqueIdentifier" (the installation uuid),
 * "id" (application id), "version" (versionName) and "lang" (content language). Any other key, or
 * a collected activity, gives null.
 */
public class ApplicationContentAccessorFacade implements IApplicationContentAccessor {

    public static final String KEY_UNIQUE_IDENTIFIER = "uniqueIdentifier";
    public static final String KEY_ID = "id";
    public static final String KEY_VERSION = "version";
    public static final String KEY_LANG = "lang";

    /**
     * Held weakly so the accessor does not keep the activity alive.
     */
    private WeakReference<IMobyActivity> mRefContext;

    public ApplicationContentAccessorFacade(IMobyActivity context) {
        mRefContext = new WeakReference<IMobyActivity>(context);
    }

    public IMobyActivity getContext() {
        return mRefContext.get();
    }

    /**
     * The uuid that identifies this installation, created and stored on first use.
     */
    @Override
    public Object getUniqueIdentifier() {
        if (getContext() != null) {
            return ApplicationUtils.getDeviceUuid(getContext());
        }
        return null;
    }

    @Override
    public Object getValue(String key) {
        IMobyActivity context = getContext();
        if (context == null) {
            return null;
        }
        switch (key) {
            case KEY_UNIQUE_IDENTIFIER:
                return getUniqueIdentifier();
            case KEY_ID:
                return context.getApplicationId();
            case KEY_VERSION:
                return ApplicationUtils.getAppVersionName(context.getContext());
            case KEY_LANG:
                return TranslateUtils.getCodeLanguage(context.getContext());
        }
        return null;
    }

    @Override
    public Object getData() {
        return null;
    }
}
