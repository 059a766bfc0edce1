/*
 * Answers the engine's resource requests through callbacks: the callback-based getters report
 * through onSuccess or onFailed of the given ResourcesResolverCallback. They answer synchronously
 * for bundled assets and from a task listener for modules, the MurConfigVo and remote
 * referentiels. Asset-backed getters share readAssetJson, so a missing file or malformed JSON
 * reaches the caller as onFailed rather than as a thrown exception. initialize must run before
 * getOverrideElementProperty can return anything, since it fills the override map. The first
 * MurConfigVo loaded is kept in a field and served from then on.
 */
package com.zenravel.core.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.zenravel.appconnector.model.mobyt.family.MobytFamilyVo;
import com.zenravel.appconnector.settings.ConnectorSetting;
import com.zenravel.appconnector.settings.JsonSettings;
import com.zenravel.client.android.mobyk.activity.IMobyContext;
import com.zenravel.client.android.mobyk.activity.IResourcesResolver;
import com.zenravel.client.android.mobyk.activity.MobyKActivity;
import com.zenravel.client.android.mobyk.exception.MobyKException;
import com.zenravel.client.android.mobyk.factory.ComponentFactory;
import com.zenravel.client.android.mobyk.object.IPluginConfig;
import com.zenravel.client.android.mobyk.object.PluginConfigVo;
import com.zenravel.client.android.mobyk.object.auth.MurConfigVo;
import com.zenravel.client.android.mobyk.object.endpoint.EndpointVo;
import com.zenravel.client.android.mobyk.object.modules.ModuleVo;
import com.zenravel.client.android.mobyk.object.referentiels.ReferentielListVo;
import com.zenravel.client.android.mobyk.object.tracking.TrackingConfVo;
import com.zenravel.client.android.mobyk.utils.AssetReaderUtil;
import com.zenravel.client.android.mobyk.utils.CustomProperties;
import com.zenravel.client.android.mobyk.utils.JsonUtil;
import com.zenravel.client.android.mobyk.utils.MediaUtils;
import com.zenravel.client.android.mobyk.utils.PluginUtil;
import com.zenravel.client.android.mobyk.utils.TranslateUtils;
import com.zenravel.connector.model.settings.Settings;
import com.zenravel.core.data.task.ILoaderModuleTask;
import com.zenravel.core.data.task.ILoaderMurConfigTask;
import com.zenravel.core.data.task.ILoaderReferentielsTask;
import com.zenravel.core.data.task.impl.local.LocalLoaderModuleTask;
import com.zenravel.core.data.task.impl.local.LocalMurConfigTask;
import com.zenravel.core.data.task.impl.remote.RemoteLoaderModuleTask;
import com.zenravel.core.data.task.impl.remote.RemoteLoaderReferentielsTask;
import com.zenravel.core.data.task.impl.remote.RemoteMurConfigTask;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Resources resolver of the core data plugin. Modules and the user service configuration come from
 * the local package (assets under app/) or from the platform, as useLocalPackage says; skins from
 * drawables or app/medias (local package) or from the skin cache. Plugin configs, connectors,
 * connector settings, families, endpoints and tracking are bundled assets:
 * app/connectors/connector_&lt;uid&gt;.json (connector profile), app/connectors/settings_&lt;id&gt;.json
 * ({"settings": ...}), app/families/family_&lt;id&gt;.json, app/config/deeplink.json,
 * app/config/referentiels.json (local package only). Asset JSON may be wrapped in
 * {"response": {"result": ...}}.
 */
public class ResourcesManager implements IResourcesResolver {

    private static final String TAG = "ResourcesManager";

    /**
     * Patterns for String.format whose %s takes a skin id, connector name, settings id or family
     * id. For example, a connector named "news" is read from app/connectors/connector_news.json.
     */
    private static final String LOCAL_SKIN_PATH = "app/medias/media_%s.png";
    private static final String CONNECTOR_PATH = "app/connectors/connector_%s.json";
    private static final String CONNECTOR_SETTINGS_PATH = "app/connectors/settings_%s.json";
    private static final String FAMILY_PATH = "app/families/family_%s.json";
    /**
     * Fixed paths, read without any id; the referentiels file is read only when the local package
     * is used.
     */
    private static final String ENDPOINT_PATH = "app/config/deeplink.json";
    private static final String REFERENTIELS_PATH = "app/config/referentiels.json";

    /**
     * Designer overrides, from the "skins" object of the raw resource skins_override, flattened to
     * "elementId/variableName" keys.
     */
    private final Map<String, String> mOverrides = new HashMap<>();

    /**
     * Holds the first successfully loaded configuration; it stays null after a failed load, so the
     * next getMurConfig call starts a new task.
     */
    private MurConfigVo mMurConfig;

    /**
     * Called by the core data delegate when the activity is attached.
     */
    public void initialize(IMobyContext context) {
        Context ctx = context.getContext();
        // Cleared first, so a repeated call keeps no overrides from an earlier load.
        mOverrides.clear();
        // getIdentifier returns 0 when the app has no raw resource named skins_override, and the
        // override map then stays empty.
        int overrideId = ctx.getResources().getIdentifier("skins_override", "raw", ctx.getPackageName());
        if (overrideId > 0) {
            try {
                // A failure at any step is only logged; putAll runs only after the whole map was
                // built, so the map is never left half filled.
                mOverrides.putAll(JsonUtil.getMap(PluginUtil.loadJsonFromFile(ctx.getResources(), overrideId).getJSONObject("skins")));
            } catch (MobyKException | JSONException e) {
                Log.e(TAG, "[initialize] error loading skins_override", e);
            }
        }
    }

    /**
     * A new task for each load: a remote task keeps the state of the downloads of its module.
     */
    private ILoaderModuleTask newModuleTask(IMobyContext context) {
        // The choice is made on every call, so the current useLocalPackage value decides the
        // source of each load.
        return context.useLocalPackage() ? new LocalLoaderModuleTask() : new RemoteLoaderModuleTask();
    }

    /**
     * Adapts the task listener to the resolver callback, passing success and failure on unchanged;
     * all three module getters share it.
     */
    private ILoaderModuleTask.ILoaderModuleTaskListener moduleListener(final ResourcesResolverCallback<ModuleVo> callback) {
        return new ILoaderModuleTask.ILoaderModuleTaskListener() {
            @Override
            public void success(ModuleVo moduleVo) {
                callback.onSuccess(moduleVo);
            }

            @Override
            public void failed(Throwable exception) {
                callback.onFailed(exception);
            }
        };
    }

    /**
     * Reads a bundled JSON file, unwrapping a {"response": {"result": ...}} envelope.
     */
    private JSONObject readAssetJson(Context context, String path) throws MobyKException, JSONException {
        // A null content is turned into a MobyKException, so each caller reports it through
        // onFailed like any other read failure.
        String content = AssetReaderUtil.getContentOfFile(context, path);
        if (content == null) {
            throw new MobyKException("Missing asset " + path);
        }
        JSONObject json = new JSONObject(content);
        // Only the presence of "response" is tested, so a file with "response" but no "result"
        // object throws a JSONException, which callers also pass to onFailed. For example,
        // {"response":{"result":{"endpoint":{}}}} yields {"endpoint":{}}.
        if (json.has("response")) {
            json = json.getJSONObject("response").getJSONObject("result");
        }
        return json;
    }

    private boolean assetExists(Context context, String path) {
        try {
            // Opening the stream only probes whether the asset exists; it is closed at once, and
            // any IOException, including a missing file, counts as absent.
            InputStream is = context.getAssets().open(path);
            is.close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    //----------------------------------------------------------------------------------------------
    //   SKINS
    //----------------------------------------------------------------------------------------------

    /**
     * Local package: "skin<id>" when the app has the drawable skin_<id>, else the asset
     * app/medias/media_<id>.png. Remote: the cache key "skin<id>" once the skin is downloaded.
     * Null when the skin is not available.
     */
    @Override
    public String getSkinPath(Context context, int skinId) {
        String skinKey = MediaUtils.getSkinKey(skinId);
        // Reads the static flag on MobyKActivity, since no IMobyContext is passed here, unlike the
        // other getters that ask the context.
        if (MobyKActivity.useLocalPackage) {
            if (MediaUtils.getResourceIdBySkin(context, skinKey) > 0) {
                return skinKey;
            }
            // For example, skin 12 with no matching drawable falls back to app/medias/media_12.png
            // when that asset exists.
            String assetPath = String.format(LOCAL_SKIN_PATH, skinId);
            return assetExists(context, assetPath) ? assetPath : null;
        }
        // Nothing is downloaded here, so a skin not yet in the cache gives null.
        return MediaUtils.fileExistInCache(context, skinKey) ? skinKey : null;
    }

    @Override
    public Drawable getSkin(Context context, String skinId) {
        // -1 for both sizes fails the positive check, so the skin is read unscaled.
        return getSkin(context, skinId, -1, -1);
    }

    /**
     * Returns the skin at the path given by getSkinPath, scaled when width and height are
     * positive, or null when it cannot be read.
     */
    @Override
    public Drawable getSkin(Context context, String skin, int width, int height) {
        // Null or empty, as getSkinPath returns for a missing skin, gives no drawable without
        // reading anything.
        if (skin == null || skin.isEmpty()) {
            return null;
        }
        Bitmap bitmap = MediaUtils.readSkinOld(context, skin, width, height);
        // The drawable is built with the context's resources, so it takes the display density.
        return bitmap != null ? new BitmapDrawable(context.getResources(), bitmap) : null;
    }

    @Override
    public Object getOverrideElementProperty(String elementId, String variableName) {
        // For example, element "header" and variable "color" look up "header/color"; the result is
        // null when no override was loaded for that pair.
        return mOverrides.get(elementId + "/" + variableName);
    }

    //----------------------------------------------------------------------------------------------
    //   CONFIGURATION
    //----------------------------------------------------------------------------------------------

    @Override
    public void getEndpointConfig(IMobyContext context, ResourcesResolverCallback<EndpointVo> callback) {
        try {
            // The endpoint is the "endpoint" object of the file; a file without it throws a
            // JSONException, which is passed to onFailed.
            callback.onSuccess(new EndpointVo(readAssetJson(context.getContext(), ENDPOINT_PATH).getJSONObject("endpoint")));
        } catch (MobyKException | JSONException e) {
            callback.onFailed(e);
        }
    }

    /**
     * The configuration is loaded once, then served from memory.
     */
    @Override
    public void getMurConfig(IMobyContext context, final ResourcesResolverCallback<MurConfigVo> callback) {
        // A cached value answers at once, synchronously, without creating a task.
        if (mMurConfig != null) {
            callback.onSuccess(mMurConfig);
            return;
        }
        // The source follows context.useLocalPackage() until a load succeeds; after that the
        // cached result is returned whatever the flag becomes.
        ILoaderMurConfigTask task = context.useLocalPackage() ? new LocalMurConfigTask() : new RemoteMurConfigTask();
        task.loadMurConfig(context, new ILoaderMurConfigTask.ILoaderMurConfigTaskListener() {
            @Override
            public void success(MurConfigVo murConfigVo) {
                // Cached before notifying, so a getMurConfig call made from within the callback
                // already gets the cached value.
                mMurConfig = murConfigVo;
                callback.onSuccess(murConfigVo);
            }

            @Override
            public void failed(Throwable exception) {
                callback.onFailed(exception);
            }
        });
    }

    @Override
    public void getPluginConfig(IMobyContext context, ResourcesResolverCallback<Map<String, IPluginConfig>> callback) {
        // There is no failure path here: the result of loadPluginConfig goes to onSuccess as it
        // is.
        callback.onSuccess(PluginConfigVo.loadPluginConfig(context.getContext()));
    }

    @Override
    public void getConnectorSettings(IMobyContext context, int cnrId, ResourcesResolverCallback<Settings> callback) {
        try {
            // cnrId is the settings id, so 3 reads app/connectors/settings_3.json. The custom
            // settings from CustomProperties are handed to JsonSettings along with the file.
            JSONObject json = readAssetJson(context.getContext(), String.format(CONNECTOR_SETTINGS_PATH, cnrId));
            callback.onSuccess(new JsonSettings(json, CustomProperties.getInstance().getCustomSettings()));
        } catch (MobyKException | JSONException e) {
            callback.onFailed(e);
        }
    }

    @Override
    public void getConnector(IMobyContext context, String name, ResourcesResolverCallback<ConnectorSetting> callback) {
        try {
            // name is inserted into the file name as it is, so it must match the connector uid
            // used in the bundled file name.
            callback.onSuccess(new ConnectorSetting(readAssetJson(context.getContext(), String.format(CONNECTOR_PATH, name))));
        } catch (MobyKException | JSONException e) {
            callback.onFailed(e);
        }
    }

    @Override
    public void getFamily(IMobyContext context, int familyId, ResourcesResolverCallback<MobytFamilyVo> callback) {
        try {
            // familyId 7 reads app/families/family_7.json.
            callback.onSuccess(new MobytFamilyVo(readAssetJson(context.getContext(), String.format(FAMILY_PATH, familyId))));
        } catch (MobyKException | JSONException e) {
            callback.onFailed(e);
        }
    }

    @Override
    public void getReferentiels(IMobyContext context, final ResourcesResolverCallback<ReferentielListVo> callback) {
        // Only the local package reads the bundled referentiels, built with the device's current
        // locale; otherwise a remote task loads them.
        if (context.useLocalPackage()) {
            try {
                JSONObject json = readAssetJson(context.getContext(), REFERENTIELS_PATH);
                callback.onSuccess(new ReferentielListVo(json, TranslateUtils.getCurrentLocale(context.getContext())));
            } catch (MobyKException | JSONException e) {
                callback.onFailed(e);
            }
        } else {
            // A new task is created for each request, and its listener passes both outcomes on
            // unchanged.
            ILoaderReferentielsTask task = new RemoteLoaderReferentielsTask();
            task.loadReferentiels(context, new ILoaderReferentielsTask.ILoaderReferentielsTaskListener() {
                @Override
                public void success(ReferentielListVo referentielListVo) {
                    callback.onSuccess(referentielListVo);
                }

                @Override
                public void failed(Throwable exception) {
                    callback.onFailed(exception);
                }
            });
        }
    }

    @Override
    public void getTrackingConfig(IMobyContext context, ResourcesResolverCallback<TrackingConfVo> callback) {
        // Taken from ComponentFactory rather than from an asset; a null configuration becomes a
        // failure callback.
        TrackingConfVo trackingConfVo = ComponentFactory.getInstance().getTrackingConf(context.getContext());
        if (trackingConfVo != null) {
            callback.onSuccess(trackingConfVo);
        } else {
            callback.onFailed(new MobyKException("No tracking configuration"));
        }
    }

    //----------------------------------------------------------------------------------------------
    //   MODULES
    //----------------------------------------------------------------------------------------------

    @Override
    public void getBodyModuleVo(IMobyContext context, String moduleId, ResourcesResolverCallback<ModuleVo> callback) {
        // Body modules are loaded by id and headers by name through loadModule, while the footer
        // needs no key.
        newModuleTask(context).loadBodyModule(context, moduleId, moduleListener(callback));
    }

    @Override
    public void getHeaderModuleVo(IMobyContext context, String headerName, ResourcesResolverCallback<ModuleVo> callback) {
        newModuleTask(context).loadModule(context, headerName, moduleListener(callback));
    }

    @Override
    public void getFooterModuleVo(IMobyContext context, ResourcesResolverCallback<ModuleVo> callback) {
        newModuleTask(context).loadFooterModule(context, moduleListener(callback));
    }
}
