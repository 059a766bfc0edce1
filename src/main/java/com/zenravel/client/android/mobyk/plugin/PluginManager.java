/*
 * Loads plugin descriptors from the resource ids held in "plugin_" fields of a given class. It
 * checks each plugin's protocol, configured version and dependencies, then merges its extension
 * class names and settings into maps keyed by lowercase plugin id. App raw resources add settings
 * before the plugins load, and add extensions and skin overrides after them. The filled maps then
 * serve three kinds of lookup: extension aliases resolved by reflection, typed settings getters,
 * and context-variable calls routed to a per-plugin container. loadPlugins must run first, because
 * it creates the list and maps that the other methods read.
 */
package com.zenravel.client.android.mobyk.plugin;

import android.content.Context;
import android.util.Log;

import com.zenravel.client.android.mobyk.activity.IActivityDelegate;
import com.zenravel.client.android.mobyk.activity.IMobyContext;
import com.zenravel.client.android.mobyk.activity.SimpleActivityDelegate;
import com.zenravel.client.android.mobyk.exception.BadProtocolException;
import com.zenravel.client.android.mobyk.exception.CoreError;
import com.zenravel.client.android.mobyk.exception.MobyKException;
import com.zenravel.client.android.mobyk.exception.SettingsException;
import com.zenravel.client.android.mobyk.object.IPluginConfig;
import com.zenravel.client.android.mobyk.object.PluginConfigVo;
import com.zenravel.client.android.mobyk.utils.JsonUtil;
import com.zenravel.client.android.mobyk.utils.PluginUtil;
import com.zenravel.client.android.mobyk.utils.PropertiesUtil;
import com.zenravel.plugin.context.IContextContainer;
import com.zenravel.plugin.context.model.ScopeTypeEnum;
import com.zenravel.plugin.context.model.VariableDefinitionVo;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the extension-class resolver, the settings accessor and a composite context container.
 * It hands itself to activity delegates for the first two roles.
 */
public class PluginManager implements IResolverClass,IPluginSettings,IContextContainer {

    private static final String TAG = "PluginManager";
    // list of all plugins
    protected List<Plugin> plugins;
    // map of plugin extensions class <pluginId,<alias,class>>
    protected Map<String, Map<String,String>> pluginsExtensions;

    /**
     * Configs keyed by plugin id exactly as loaded, with no lowercasing. Every key names a plugin
     * that loadPlugins must find, and lookups here must match the id's case.
     */
    protected Map<String, IPluginConfig> mPluginConfigs;

    /**
     * Lowercase plugin id to setting key to value. The precedence that results is plugin config
     * over the app settings file over the plugin defaults, because loadAppSettings runs before
     * loadSettings.
     */
    protected Map<String, Map<String,Object>> pluginsSettings;

    /**
     * Filled from the "skins" object of the skins_override raw resource.
     */
    protected Map<String,String> overrideSkins;


    /**
     * Lowercase plugin id to the container built from that plugin's "context" extension alias;
     * getContainer routes variables through it.
     */
    protected Map<String,IContextContainer> mContextPlugins;
    /**
     * This methode load the plugin's settings
     */
    private void loadSettings(Plugin plugin, IPluginConfig pluginsConfig){
        // The definitions are used only to fill gaps once config values are in place.
        Map<String, PluginSettingsDefinitionVo> definationSettings =  plugin.getDefaultSettings();

        // settings are keyed by the lowercase plugin id
        String id = plugin.getId().toLowerCase();

        // init settings map
        if(pluginsSettings.get(id) == null) {
            pluginsSettings.put(id,new HashMap<String, Object>());
        }

        // get settings from plugin config
        if(pluginsConfig != null){
            for(String key:pluginsConfig.getSettings().keySet()){
                // Config values overwrite any value already loaded from the app settings file for
                // the same key.
                pluginsSettings.get(id).put(key,pluginsConfig.getSettings().get(key));
            }
        }

        // fill missing settings with the plugin's default values
        for(PluginSettingsDefinitionVo def:definationSettings.values()){
            // Only absent or null entries get a default. A value from the app file or the config
            // is never replaced.
            if(pluginsSettings.get(id).get(def.getKey()) == null){
                pluginsSettings.get(id).put(def.getKey(),def.getDefaultValue());
            }
        }
    }

    /**
     * A plugin with no "context" alias, or whose class fails to instantiate, yields null and is
     * skipped. A class that is not an IContextContainer throws ClassCastException at the cast.
     */
    private void loadPluginContext(){
        // The map is rebuilt on each call, so containers from an earlier load are dropped.
        mContextPlugins = new HashMap<>();
        for(Plugin plugin:plugins){
            IContextContainer container = (IContextContainer)getCustomObject(plugin.getId(),"context");
            if(container != null){
                mContextPlugins.put(plugin.getId().toLowerCase(),container);
            }
        }
    }

    /**
     * This methode load the plugin's extention
     * @throws JSONException
     */
    private void loadExtension(Plugin plugin) throws JSONException {
        JSONObject definitions = plugin.getDefinitions();
        String id = plugin.getId().toLowerCase();
        // init extensions map
        if(pluginsExtensions.get(id) == null) {
            pluginsExtensions.put(id,new HashMap<String, String>());
        }
        // get extensions from plugin definitions
        Map<String, String> extensionsMap = JsonUtil.getMap(definitions);
        // A plugin's own definitions never replace an entry already present. An earlier plugin's
        // extension targeting this id therefore survives, and a later one overwrites it through
        // putAll. Example: A defines "delegate" as X and B extends A with "delegate" as Y; the
        // result is Y whichever loads first.
        for(String key:extensionsMap.keySet()){
            if(pluginsExtensions.get(id).get(key) == null){
                pluginsExtensions.get(id).put(key,extensionsMap.get(key));
            }
        }

        // get extensions declared by the plugin, keyed by target plugin id
        JSONObject extension = plugin.getExtensions();
        // Each key of the extensions object is a target plugin id, possibly one not loaded (yet),
        // whose alias map gets these entries.
        if(extension != null){
            Iterator it = extension.keys();
            while (it.hasNext()){
                String key = (String) it.next();
                String pluginId = key.toLowerCase();
                if(pluginsExtensions.get(pluginId) == null) {
                    pluginsExtensions.put(pluginId,new HashMap<String, String>());
                }
                pluginsExtensions.get(pluginId).putAll(JsonUtil.getMap(extension.getJSONObject(key)));
            }
        }
    }


    /**
     * This methode verify if the plugin has the requestid dependency
     * @return true if the plugin is loaded with the requested version
     */
    private boolean hasDependency(String requestedId,int version){

        // The first plugin whose id matches decides. Versions must be equal, not merely at least
        // as high: a request for 3 with 4 loaded fails.
        for(Plugin plugin:plugins){
            if(plugin.getId().toLowerCase().equals(requestedId.toLowerCase())){
                if(plugin.getVersion() == version){
                    return true;
                }else{
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * This methode verify if all plugins have all dependencies.
     */
    private void verifyPluginDependencies(){
        try {
            for (Plugin plugin : this.plugins){
                Map<String, String> dependencies = plugin.getDependencies();
                for(String requested : dependencies.keySet()){
                    // The version string goes through Integer.valueOf, so a non-numeric value
                    // throws NumberFormatException, which is not caught here.
                    if(!hasDependency(requested,Integer.valueOf(dependencies.get(requested)))){
                        throw new MobyKException("Missing Plugin <" + requested + "><"+dependencies.get(requested)+">");
                    }
                }
            }
        } catch (MobyKException e) {
            // A missing dependency aborts startup as a CoreError with the same message.
            throw new CoreError(e.getMessage(),e);
        }
    }
    private String getSettingsFilename(Context context){
        // getIdentifier returns 0 when no such resource exists. The string resource, when present,
        // names the raw settings file; otherwise the file is "settings".
        int id = context.getResources().getIdentifier("mbv_settings_files", "string", context.getPackageName());
        if(id > 0){
            return context.getResources().getString(id);
        }
        return "settings";
    }

    /**
     * This methode load application's settings
     */
    private void loadAppSettings(Context context) {
        try {
            // Top-level keys are plugin ids and each value object is merged into that plugin's
            // settings. Errors are only logged, so ids read before a failure keep their values.
            int configId = context.getResources().getIdentifier(getSettingsFilename(context), "raw", context.getPackageName());
            if(configId > 0) {
                JSONObject json = PluginUtil.loadJsonFromFile(context.getResources(), configId);
                Iterator iter = json.keys();

                while (iter.hasNext()) {
                    String key = (String) iter.next();
                    String pluginId = key.toLowerCase();
                    // init settings map
                    if (pluginsSettings.get(pluginId) == null) {
                        pluginsSettings.put(pluginId, new HashMap<String, Object>());
                    }
                    // putAll overwrites earlier values for the same key. This runs before any
                    // plugin loads, so configs and defaults are applied afterwards.
                    pluginsSettings.get(pluginId).putAll(JsonUtil.getMapObject(json.getJSONObject(key)));
                }
            }
        } catch (JSONException | MobyKException e) {
            android.util.Log.e(TAG, "error loading app extensions",e);
        }
    }
    /**
     * This methode load application's extensions
     */
    private void loadAppExtensions(Context context) {
        try {
            // This runs after all plugins load, so its class names override both a plugin's own
            // and other plugins' extension entries.
            int configId = context.getResources().getIdentifier("extensions", "raw", context.getPackageName());
            if(configId > 0) {
                JSONObject json = PluginUtil.loadJsonFromFile(context.getResources(), configId);
                Iterator iter = json.keys();

                while (iter.hasNext()) {
                    String key = (String) iter.next();
                    String pluginId = key.toLowerCase();
                    // init extensions map
                    if (pluginsExtensions.get(pluginId) == null) {
                        pluginsExtensions.put(pluginId, new HashMap<String, String>());
                    }
                    pluginsExtensions.get(pluginId).putAll(JsonUtil.getMap(json.getJSONObject(key)));
                }
            }
        } catch (MobyKException|JSONException e) {
            android.util.Log.e(TAG, "error loading app extensions",e);
        }
    }

    /**
     * This methode load application's overriden skins
     */
    private void loadOverrideSkins(Context context) {
        try {
            int configId = context.getResources().getIdentifier("skins_override", "raw", context.getPackageName());
            if(configId > 0) {
                JSONObject json = PluginUtil.loadJsonFromFile(context.getResources(), configId);

                // A file without a "skins" object throws JSONException, which is logged, and no
                // overrides are added.
                overrideSkins.putAll(JsonUtil.getMap(json.getJSONObject("skins")));
            }
        } catch (MobyKException|JSONException e) {
            android.util.Log.e(TAG, "error loading override skins",e);
        }
    }

    /**
     * This methode load all plugins.
     * @param clazz class whose "plugin_" fields hold the plugin resource ids
     * @param context
     */
    public void loadPlugins(Class clazz,Context context){
        // init
        plugins = new ArrayList<Plugin>();
        // Every map is recreated, so a second call starts from an empty state.
        pluginsExtensions = new HashMap<String, Map<String, String>>();
        pluginsSettings = new HashMap<>();
        overrideSkins = new HashMap<String, String>();

        mPluginConfigs = PluginConfigVo.loadPluginConfig(context);

        // clone the configs because we must check required plugins are load.
        Set<String> toLoad = new HashSet<>(mPluginConfigs.keySet());


        // App settings go in first so that plugin configs and defaults can layer over them.
        loadAppSettings(context);

        // load plugins
        Field[] fields = clazz.getFields();
        // Each matching field must be a public static int holding a raw resource id.
        // Class.getFields gives no guaranteed order, and that order sets plugin precedence in
        // getDefaultElements and getDefaultModules.
        for(Field field : fields){
            Plugin plugin;
            if(StringUtils.startsWith(field.getName(), "plugin_")){
                try {
                    plugin = PluginUtil.loadPlugin(context, field.getInt(null));
                    // A null plugin is skipped without an error and stays in toLoad if it was
                    // required.
                    if (plugin != null) {
                        // check protocol
                        if (PropertiesUtil.getProtocoleVersionCode(context) != plugin.getProtocol()) {
                            throw new BadProtocolException(PropertiesUtil.getProtocoleVersionCode(context), plugin.getProtocol(), "Plugin <" + plugin.getLabel() + "><" + plugin.getVersion() + "> is not compatible with protocol " + PropertiesUtil.getProtocoleVersionCode(context));
                        }

                        // check if the plugin is required.
                        toLoad.remove(plugin.getId());

                        // check
                        IPluginConfig config = mPluginConfigs.get(plugin.getId());
                        // Plugins absent from the config are accepted at any version; configured
                        // ones must match exactly.
                        if( config != null
                                && config.getPluginVersion() != plugin.getVersion()){
                            throw new CoreError("Bad plugin version: " +  plugin.getVersion() + " Required : " + config.getPluginVersion());
                        }

                        // load plugins
                        Log.d(TAG,"plugin:"+plugin.toString());
                        // The plugin is added to the list only after its extensions and settings
                        // merge without error.
                        loadExtension(plugin);
                        loadSettings(plugin,config);
                        plugins.add(plugin);
                    }
                } catch (MobyKException | JSONException | IllegalAccessException e) {
                    // Any failure aborts the whole load as a CoreError and leaves the maps partly
                    // filled.
                    throw new CoreError("error loading plugin:" + field.getName(), e);
                } catch (BadProtocolException e) {
                    throw new CoreError("Plugins not loaded ", e);
                }
            }
        }

        // check
        if(toLoad.size() >0){
            // This check runs after the loop, so every missing id is reported in one message.
            throw new CoreError("Missing required plugin : " + toLoad.toString());
        }

        // Dependencies are checked only once all plugins are loaded, so field order cannot cause a
        // false miss.
        verifyPluginDependencies();

        loadAppExtensions(context);
        loadOverrideSkins(context);
        // This runs last, so a "context" alias overridden by the app extensions file is the one
        // instantiated.
        loadPluginContext();
    }

    /**
     *
     * @param cssPlugin plugin id
     * @param csClass extension key
     * @return a new instance of the extension class, or null
     */
    @Override
    public Object getCustomObject(String cssPlugin,String csClass)
    {
        Object instance = null;
        Class clazz = getCustomClass(cssPlugin, csClass);
        if(clazz != null)
        {
            try
            {
                // A public no-arg constructor is required. Any failure is logged and returns null,
                // the same result as a missing alias.
                instance = clazz.getConstructor().newInstance();
            }
            catch (Exception e) {
                android.util.Log.e(TAG, "getCustomObject for "+cssPlugin+" alias:"+csClass,e);
            }
        }

        return instance;
    }

    /**
     *
     * @param cssPlugin plugin id
     * @param csClass extension key
     * @return the extension class, or null
     */
    @Override
    public Class getCustomClass(String cssPlugin,String csClass)
    {
        Class clazz = null;
        if(cssPlugin != null) {
            // The plugin id is lowercased to match the map keys, but the alias is matched
            // case-sensitively. A null id returns null.
            String pluginId = cssPlugin.toLowerCase();
            if (pluginsExtensions.containsKey(pluginId)) {
                String className = pluginsExtensions.get(pluginId).get(csClass);
                if (className != null) {
                    try {
                        // A class name that cannot be found is logged and gives null.
                        clazz = Class.forName(className);

                    } catch (ClassNotFoundException e) {
                        android.util.Log.e(TAG, "getCustomClass for " + cssPlugin + " alias:" + csClass, e);
                    }
                }
            }
        }
        return clazz;
    }


    /**
     * This method returns all defined variable in plugins.
     *
     * @return variable definitions by key
     */
    public Map<String, VariableDefinitionVo> getPluginVariableDefinitions() {
        Map<String, VariableDefinitionVo> lVariableDefinitions = new HashMap<>();
            for (Plugin plugin : this.plugins) {
                JSONObject lPluginVariable = plugin.getContextVariables();
                if (lPluginVariable != null) {

                    Iterator<String> lKeys = lPluginVariable.keys();

                    while (lKeys.hasNext()) {
                        String lId = lKeys.next();
                        try {
                        JSONObject lObjectVariable = lPluginVariable.getJSONObject(lId);

                        //set full context name
                        if(!lId.startsWith(plugin.getId().toLowerCase() + ".")){
                            // Example: variable "total" in plugin "Cart" becomes "cart.total", and
                            // "cart.total" stays as it is. The prefix is what getContainer later
                            // splits on.
                            lId = plugin.getId().toLowerCase() + "." + lId;
                        }


                        // "definition" wins over "type". If both are missing, a JSONException skips
                        // this variable and the scan goes on.
                        String lDefinition = lObjectVariable.has("definition")?
                                lObjectVariable.getString("definition"):
                                lObjectVariable.getString("type");

                        // The scope defaults to PLUGIN. If a "scope" object exists, its "type"
                        // string is required; without it a JSONException skips the variable.
                        ScopeTypeEnum lScope = ScopeTypeEnum.PLUGIN;
                        if (lObjectVariable.optJSONObject("scope") != null) {
                            lScope = ScopeTypeEnum.getScopeType(lObjectVariable.getJSONObject("scope").getString("type"));
                        }

                        VariableDefinitionVo lVariableDefinitionVo = new VariableDefinitionVo(lId, lDefinition, lScope,null, "");

                        // A later plugin's definition with the same key replaces an earlier one.
                        lVariableDefinitions.put(lVariableDefinitionVo.getKey(),lVariableDefinitionVo);
                        } catch (JSONException pE) {
                            pE.printStackTrace();
                        }
                    }
                }

            }

        return lVariableDefinitions;
    }
    /**
     * Builds one delegate per plugin, preferring its "delegate" extension alias and falling back
     * to the class the plugin declares.
     */
    public List<IActivityDelegate> getPluginsActivityDelegate(){
        List<IActivityDelegate> lDelegates = new ArrayList<>();
        if(plugins != null && plugins.size()>0){
            for(Plugin p:plugins) {
                if(p != null) {
                    try {
                        // The result is cast to SimpleActivityDelegate, and a ClassCastException
                        // is not among the caught exceptions.
                        SimpleActivityDelegate delegate = (SimpleActivityDelegate)getCustomObject(p.getId(),"delegate");
                        if(delegate == null && p.getActivityDelegate() != null){
                            delegate = (SimpleActivityDelegate)p.getActivityDelegate().getConstructor().newInstance();
                        }
                        if(delegate != null) {
                            // Wiring the manager into each delegate lets it resolve extension
                            // classes and read settings at run time.
                            delegate.setResolverCustomClass(this);
                            delegate.setSettingsAccessor(this);
                            lDelegates.add(delegate);
                        }
                    } catch (InvocationTargetException | IllegalAccessException | InstantiationException | NoSuchMethodException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return lDelegates;
    }

    /**
     * This methode return all default elements defined in plugins.
     * @return default elements, earlier plugins taking precedence
     */
    public HashMap<String,String> getDefaultElements(){
        HashMap<String,String> lDefinitions = new HashMap<>();

        if(plugins != null && plugins.size()>0){
            // The loop runs backwards so that earlier plugins are applied last and win. Example:
            // in [A, B], both defining "header", A's value is kept.
            for(int i=plugins.size()-1;i>=0;i--) {
                lDefinitions.putAll(plugins.get(i).getDefaultElements());
            }
        }
        return lDefinitions;
    }

    public HashMap<String,String> getDefaultModules(){
        HashMap<String,String> lDefinitions = new HashMap<>();

        if(plugins != null && plugins.size()>0){
            for(int i=plugins.size()-1;i>=0;i--) {
                // The same reverse order gives earlier plugins precedence for modules.
                lDefinitions.putAll(plugins.get(i).getDefaultModules());
            }
        }
        return lDefinitions;
    }

    @Override
    public Object getCustomSettingsObject(String cssPluginId, String cssKey) throws SettingsException {
        // The plugin id is lowercased but the key is case-sensitive. A stored null counts as
        // missing and gives NOT_FOUND.
        if(pluginsSettings.get(cssPluginId.toLowerCase()) == null || pluginsSettings.get(cssPluginId.toLowerCase()).get(cssKey) == null){
            throw new SettingsException(SettingsException.Type.NOT_FOUND,"Settings not found. Plugin :"+cssPluginId + " key : "+cssKey);
        }
        return pluginsSettings.get(cssPluginId.toLowerCase()).get(cssKey);
    }

    @Override
    public String getCustomSettingsString(String cssPluginId, String cssKey) throws SettingsException {
        String lValue = null;
        Object lObjectValue = getCustomSettingsObject(cssPluginId, cssKey);
        // No conversion is done: an Integer 5 stored here is BAD_TYPE, not "5".
        if(lObjectValue instanceof String){
            lValue = (String)lObjectValue;
        }else{
            throw new SettingsException(SettingsException.Type.BAD_TYPE,"Settings bad type. Plugin :"+cssPluginId + " key : "+cssKey);
        }
        return lValue;
    }

    @Override
    public int getCustomSettingsInt(String cssPlugin, String cssKey) throws SettingsException {
        int lValue = 0;
        Object lObjectValue = getCustomSettingsObject(cssPlugin, cssKey);
        // Only Integer passes; a Long, or a Double such as 5.0, is BAD_TYPE.
        if(lObjectValue instanceof Integer){
            lValue = (int)lObjectValue;
        }else{
            throw new SettingsException(SettingsException.Type.BAD_TYPE,"Settings bad type. Plugin :"+cssPlugin + " key : "+cssKey);
        }
        return lValue;
    }

    @Override
    public double getCustomSettingsDouble(String cssPlugin, String cssKey) throws SettingsException {
        double lValue = 0.0;
        Object lObjectValue = getCustomSettingsObject(cssPlugin, cssKey);
        // Float and Double are widened to double, but an Integer 5 is BAD_TYPE rather than 5.0.
        if(lObjectValue instanceof Float || lObjectValue instanceof Double){
            lValue = ((Number) lObjectValue).doubleValue();

        }else{
            throw new SettingsException(SettingsException.Type.BAD_TYPE,"Settings bad type. Plugin :"+cssPlugin + " key : "+cssKey);
        }
        return lValue;
    }

    @Override
    public boolean getCustomSettingsBool(String cssPlugin, String cssKey) throws SettingsException {
        // The initial true is never returned, because every path assigns or throws.
        boolean lValue = true;
        Object lObjectValue = getCustomSettingsObject(cssPlugin, cssKey);
        if(lObjectValue instanceof Boolean){
            lValue = (boolean)lObjectValue;

        }else{
            throw new SettingsException(SettingsException.Type.BAD_TYPE,"Settings bad type. Plugin :"+cssPlugin + " key : "+cssKey);
        }
        return lValue;
    }

    protected IContextContainer getContainer(VariableDefinitionVo pVariableDefinition){
        // The key must have exactly two dot-separated parts. "cart.total" routes to the "cart"
        // container, while "total" or "cart.sub.total" get none.
        String[] lIdentifiers = pVariableDefinition.getKey().split("\\.");

        if(lIdentifiers.length == 2) {
            String lIdentifier = lIdentifiers[0];
            lIdentifier = lIdentifier.toLowerCase();
            if (mContextPlugins.get(lIdentifier) != null) {
                return mContextPlugins.get(lIdentifier);
            }
        }

        return null;
    }

    /**
     * This method returns the stored value in context variable.
     *
     * @param pMobyContext       Current Moby Context.
     * @param pVariableDefinition Definition of the variable to set in the MobyContext.
     * @return the stored value, or null if no plugin context handles the variable
     */
    @Override
    public Object getValueInVariable(IMobyContext pMobyContext, VariableDefinitionVo pVariableDefinition) {
        IContextContainer container = getContainer(pVariableDefinition);

        if(container != null){
            // The matching plugin container does the read; with no match the result is null.
            return container.getValueInVariable(pMobyContext, pVariableDefinition);
        }
        return null;
    }


    /**
     * This method sets the value of the variable in the  context.
     *
     * @param pMobyContext       Current Moby Context.
     * @param pValue             Value to set in the MobyContext.
     * @param pVariableDefinition Definition of the variable to set in the MobyContext.
     * @return true if a plugin context stored the value
     */
    @Override
    public boolean putValueInVariable(IMobyContext pMobyContext, Object pValue, VariableDefinitionVo pVariableDefinition) {
        IContextContainer container = getContainer(pVariableDefinition);

        // Without a container the result is false and nothing is stored.
        return container != null && container.putValueInVariable(pMobyContext, pValue, pVariableDefinition);

    }

    /**
     * This method remove the stored value in context variable.
     *
     * @param pMobyContext       Current Moby Context.
     * @param pVariableDefinition Definition of the variable to set in the MobyContext.
     */
    @Override
    public void clearValueInVariable(IMobyContext pMobyContext, VariableDefinitionVo pVariableDefinition){

        IContextContainer container = getContainer(pVariableDefinition);
        if(container != null){
            // A variable with no matching container is silently left alone.
            container.clearValueInVariable(pMobyContext,pVariableDefinition);
        }

    }

    /**
     * This method remove all context variables.
     *
     * @param pMobyContext Current Moby Context.
     */
    @Override
    public void clearAll(IMobyContext pMobyContext){

        // Every registered plugin container is cleared, in map order.
        for(String pluginId:mContextPlugins.keySet()){
            mContextPlugins.get(pluginId).clearAll(pMobyContext);
        }

    }

}
