package com.zenravel.plugin.context;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.zenravel.client.android.mobyk.activity.IMobyContext;
import com.zenravel.plugin.context.model.ScopeTypeEnum;
import com.zenravel.plugin.context.model.VariableDefinitionVo;
import com.zenravel.plugin.path.utils.PathHelper;
import com.zenravel.plugin.proxy.BaseProxy;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the variable definitions keyed by name and the container for application-scope values.
 */
public class ContextProxy extends BaseProxy {

    /** Fully qualified class name */
    public static final String NAME = ContextProxy.class.getCanonicalName();

	 private static final String TAG = "ContextProxy";

	 /**
	  State when context updated
	  */
	 @Deprecated
	 public static final String STATE_CONTEXT_UPDATED = "com.zenravel.plugin.context.state.updated";
	 /**
	  State for success and failure operation
	  */
    public static final Integer STATE_OK = 0; //SUCCEED
    public static final Integer STATE_KO = -1; //FAILED

    /**
     * Key of the result state (see {@link #STATE_OK} and {@link #STATE_KO})
     */
    public static final String RESULT_STATE = "error_state";

    public static final String PARAMS = "params";

    protected final Map<String, VariableDefinitionVo> definitions = new HashMap<>();
	 //property for the application context of this proxy
    private IContextContainer applicationContext;

    public ContextProxy(String id) {
        super(id);
    }

    public Map<String, VariableDefinitionVo> getDefinitions() {
        return definitions;
    }

    /*Loading of the context Definition -> variables avalaibles*/
    public void loadContextDefinition(IMobyContext context, JSONObject appDesign) throws JSONException {
        // Each load starts from scratch, so definitions added earlier through addDefinition are
        // dropped and a new application container replaces the old one along with its values.
        definitions.clear();
        applicationContext = new SimpleContext(ScopeTypeEnum.APPLICATION);
        //create and add definition for application context
		  if(appDesign!=null) {
			  // Only a null appDesign is skipped. A design without "context" or "variables" throws
			  // JSONException and leaves the definitions empty.
			  JSONObject object = appDesign.getJSONObject("context").getJSONObject("variables");
			  JSONArray keys = object.names();
			  if (keys != null) {
				  for (int i = 0; i < keys.length(); i++) {
					  VariableDefinitionVo variableDefinition = new VariableDefinitionVo(keys.getString(i),
							  object.getJSONObject(keys.getString(i)));
					  definitions.put(variableDefinition.getKey(), variableDefinition);
				  }
			  }
		  }
		  // Plugin definitions go in last, so they replace design definitions with the same key.
		  // They are added even when appDesign is null.
		  definitions.putAll(context.getPluginVariableDefinitions());
    }

    public void addDefinition(VariableDefinitionVo variableDefinitionVo) {
        // The first definition for a key wins. A later duplicate is only logged, unlike the putAll
        // in loadContextDefinition.
        if (!definitions.containsKey(variableDefinitionVo.getKey())) {
            definitions.put(variableDefinitionVo.getKey(), variableDefinitionVo);
        } else {
            Log.d(TAG, "Definition " + variableDefinitionVo.getKey() + " already defined");
        }
    }

    /**
     * Provide the definition
     * @param key is string which contains the key and optional index "key[index]"
     */
    public VariableDefinitionVo getVariableDefinitionByName(String key) {
        String realKey = key;
        // Drops any index suffix, e.g. "items[2]" looks up "items". A key with no bracket is used
        // as is. The length check covers split returning an empty array, e.g. for "[".
        String[] temp = key.split("\\[");
        if (temp.length > 0) {
            realKey = temp[0];
        }
        return definitions.get(realKey);
    }

	 /**
	  * Provide the definition based on path
	  * The first key of path must retrieve a definition
	  * @param path
	  */
	 public VariableDefinitionVo getVariableDefinitionByPath(String path) {
		 // Returns null when the path yields no first key.
		 String firstKey = PathHelper.getKeyContextWithPath(path);
		 if(firstKey!=null) return getVariableDefinitionByName(firstKey);
		 return null;
	 }

    public IContextContainer getApplicationContext() {
        return applicationContext;
    }

	 /**
	  Broadcast the fact that the context has been update
	  */
	 @Deprecated
	 public static void sendContextUpdatedNotification(Context context, String params) {
		 // Sent through LocalBroadcastManager, so only receivers in this app process get it.
		 Intent intent = new Intent(STATE_CONTEXT_UPDATED);
		 intent.putExtra(PARAMS, params);
		 LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	 }

	 /**
	  *
	  * @return the state when context updated
	  */
	 @Deprecated
	 public static String getStateContextUpdatedNotification() {
		return STATE_CONTEXT_UPDATED;
	}
}
