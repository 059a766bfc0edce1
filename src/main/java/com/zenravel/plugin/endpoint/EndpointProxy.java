package com.zenravel.plugin.endpoint;

import android.net.Uri;
import android.util.Log;

import com.zenravel.client.android.mobyk.activity.IMobyContext;
import com.zenravel.client.android.mobyk.activity.IResourcesResolver;
import com.zenravel.client.android.mobyk.activity.RootControllerActivity;
import com.zenravel.client.android.mobyk.object.action.event.MacroScriptVo;
import com.zenravel.client.android.mobyk.object.endpoint.EndpointVo;
import com.zenravel.client.android.mobyk.object.endpoint.HostEntry;
import com.zenravel.client.android.mobyk.object.endpoint.RouteEntry;
import com.zenravel.client.android.mobyk.utils.EntryParser;
import com.zenravel.plugin.context.accessor.IContextContentAccessor;
import com.zenravel.plugin.proxy.BaseProxy;

import java.util.List;
import java.util.Map;

/**
 * Deep links: maps a link (custom scheme, push path or web URL) to the scripts of the matching
 * route of the endpoint configuration (app/config/deeplink.json or the server), read through the
 * resources resolver when the proxy is built. Until it is loaded no link is handled.
 */
public class EndpointProxy extends BaseProxy {

    private static final String TAG = "EndpointProxy";

    private EndpointVo mEndpoint;

    public EndpointProxy(String name, RootControllerActivity activity) {
        super(activity, name);
        loadEndpoint(activity);
    }

    private void loadEndpoint(IMobyContext context) {
        context.getResourcesResolver().getEndpointConfig(context, new IResourcesResolver.ResourcesResolverCallback<EndpointVo>() {
            @Override
            public void onSuccess(EndpointVo value) {
                mEndpoint = value;
            }

            @Override
            public void onFailed(Throwable t) {
                Log.e(TAG, "[loadEndpoint] failed to load the endpoint configuration", t);
            }
        });
    }

    /**
     * The route handling uri: its pattern matches uri and its host, when it names one, matches
     * the scheme and host of uri. Null when none does or the configuration is not loaded.
     */
    private RouteEntry getRoute(Uri uri) {
        if (mEndpoint == null || uri == null) {
            Log.w(TAG, "[getRoute] no endpoint configuration for " + uri);
            return null;
        }
        RouteEntry route = mEndpoint.getRouteByHostUri(uri);
        if (route != null && route.getHostUid() != null) {
            HostEntry host = mEndpoint.getHostByUid(route.getHostUid());
            if (host == null || !host.matches(uri)) {
                return null;
            }
        }
        return route;
    }

    /**
     * True when a route of the app handles uri.
     */
    public boolean uriIsManageByApp(Uri uri) {
        return getRoute(uri) != null;
    }

    /**
     * Stores the link parameters of the matching route in their context variables, then returns
     * the route's scripts; null when no route handles uri.
     */
    public List<MacroScriptVo> getMacroScript(IMobyContext context, Uri uri) {
        RouteEntry route = getRoute(uri);
        if (route == null) {
            return null;
        }
        if (!route.getParams().isEmpty()) {
            EntryParser entryParser = new EntryParser(route.getPattern());
            IContextContentAccessor contextAccessor = context.getContentAccessor().getContextContentAccessor();
            for (Map.Entry<String, String> param : route.getParams().entrySet()) {
                String value = entryParser.getParameter(uri.toString(), param.getValue());
                if (value != null && !contextAccessor.putValueByPath(value, param.getKey())) {
                    Log.w(TAG, "[getMacroScript] unable to put " + param.getValue() + " in " + param.getKey());
                }
            }
        }
        return route.getScripts();
    }
}
