package com.zenravel.client.android.mobyk.factory.impl;

import android.util.Log;

import com.zenravel.client.android.mobyk.activity.IMobyContext;
import com.zenravel.client.android.mobyk.activity.IResourcesResolver;
import com.zenravel.client.android.mobyk.factory.ComponentFactory;
import com.zenravel.client.android.mobyk.factory.FactoryListener;
import com.zenravel.client.android.mobyk.object.auth.DrupalConfigVo;
import com.zenravel.client.android.mobyk.object.auth.MurConfigVo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Chooses the authentication service from the MUR configuration: Drupal, or Zenravel by default.
 */
public class MurFactory {


    protected static final String TAG = "MurFactory";

    /**
     * The result arrives asynchronously through the listener, from the resolver callback. A failed
     * config load still delivers a service rather than an error.
     */
    public static void getAuthService(IMobyContext ctx, final FactoryListener listener) {

        // call Resources driver
        ctx.getResourcesResolver().getMurConfig(ctx, new IResourcesResolver.ResourcesResolverCallback<MurConfigVo>() {
            @Override
            public void onSuccess(MurConfigVo murConfigVo) {
                MurFactory.generateMurService(murConfigVo, listener);
            }

            @Override
            public void onFailed(Throwable e) {
                Log.e(TAG, e.getLocalizedMessage(), e);
                // Passing null here makes a load failure fall back to the Zenravel auth service.
                MurFactory.generateMurService(null, listener);
            }
        });
    }

    private static void generateMurService(MurConfigVo murConfigVo, FactoryListener listener) {
        if (murConfigVo != null) {

            MurConfigVo.ConfigType type = murConfigVo.getConfigType();

            switch (type) {
                case DRUPAL:
                    // The cast assumes a DRUPAL config object is a DrupalConfigVo, as
                    // generateConfig builds it. Any other subclass would throw ClassCastException.
                    listener.objectIsConstruct(ComponentFactory.getInstance().getDrupalAuthService((DrupalConfigVo) murConfigVo));
                    break;
                // Every non-DRUPAL type, including ZENRAVEL, uses the Zenravel service.
                default:
                    listener.objectIsConstruct(ComponentFactory.getInstance().getZenravelAuthService());
                    break;
            }
        } else {
            // by default use the Zenravel auth service
            listener.objectIsConstruct(ComponentFactory.getInstance().getZenravelAuthService());
        }
    }

    /**
     * Returns null when "settings" is absent or JSON null. Throws JSONException when "settings" is
     * present but is not an object. The type defaults to ZENRAVEL when "sourceMur" is missing.
     */
    public static MurConfigVo generateConfig(JSONObject jsonObject) throws JSONException {


        if (jsonObject.isNull("settings")) {
            return null;
        }


        MurConfigVo.ConfigType configType = MurConfigVo.ConfigType.ZENRAVEL;

        if (jsonObject.getJSONObject("settings").has("sourceMur")) {
            configType = MurConfigVo.ConfigType.getConfigType(jsonObject.getJSONObject("settings").getString("sourceMur"));
        }


        MurConfigVo vo = null;
        switch (configType) {
            case DRUPAL:
                // The whole object is passed to the constructor, not only its "settings" part.
                vo = new DrupalConfigVo(jsonObject);
                break;
            default:
                vo = new MurConfigVo(jsonObject);
                break;
        }

        return vo;

    }
}
