/*
 * Builds lookup tables from a JSON endpoint configuration and resolves hosts and routes against
 * them. The constructor reads the optional "hosts" and "entries" arrays into maps keyed by each
 * entry's uid, and reads an optional "shareConfig" object. Lookups can go by uid, by a literal
 * route pattern, or by matching a URI against every route pattern after its {placeholders} are
 * turned into wildcards. A missing section leaves its map null, and the lookups then return null.
 */
package com.zenravel.client.android.mobyk.object.endpoint;

import android.net.Uri;
import android.util.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EndpointVo {


    /**
     * Put in place of each {placeholder} before a route pattern is compiled; the trailing * lets
     * the placeholder match an empty run as well.
     */
    public static final String REPLACE_PATTERN = "[0-9-a-z]*";
    /**
     * Matches one brace-delimited placeholder such as "{id}"; the inner group holds the name
     * without the braces.
     */
    public static final String CLEAN_PATTERN = "(\\{([^}]+)\\})";
    private static final String TAG = "EndpointVo";
    private JSONObject json;
    private HashMap<String, HostEntry> hosts;
    private HashMap<String, RouteEntry> routes;
    private ShareConfig shareConfig;

    public ShareConfig getShareConfig() {
        return shareConfig;
    }

    /**
     * Entries are keyed by uid, so when two entries share a uid the later one in the array
     * replaces the earlier. An array element that is not a JSON object fails the cast.
     */
    public EndpointVo(JSONObject json) throws JSONException {

        this.json = json;

        if (json.has("hosts")) {
            this.hosts = new HashMap<>();
            JSONArray jHosts = json.getJSONArray("hosts");
            for (int i = 0; i < jHosts.length(); i++) {
                JSONObject jHost = (JSONObject) jHosts.get(i);
                HostEntry hostEntry = new HostEntry(jHost);
                this.hosts.put(hostEntry.getUid(), hostEntry);
            }
        }

        if (json.has("entries")) {
            this.routes = new HashMap<>();
            JSONArray jRoutes = json.getJSONArray("entries");
            for (int i = 0; i < jRoutes.length(); i++) {
                JSONObject jRoute = (JSONObject) jRoutes.get(i);
                RouteEntry routeEntry = new RouteEntry(jRoute);
                this.routes.put(routeEntry.getUid(), routeEntry);
            }
        }

        if (json.has("shareConfig")){
            this.shareConfig = new ShareConfig(json.getJSONObject("shareConfig"));
        }

    }

    private String getPath(Uri uri, int depth) {
        String path;

        if (uri.getScheme().equalsIgnoreCase("http")) {
            List<String> segments = uri.getPathSegments();
            path = "";

            for (int i = 0; i < depth; i++) {
                path = path + segments.get(i) + "/";
            }

            path = path.substring(0, path.length() - 1);
        } else {
            path = uri.toString().substring(uri.toString().indexOf(":") + 3);
        }

        return path;
    }

    /**
     * Unlike getRouteByUid, this scans every host and compares uids ignoring case.
     */
    public HostEntry getHostByUid(String uid) {
        if (this.hosts != null) {
            for (HostEntry host : this.hosts.values()) {
                if (uid.equalsIgnoreCase(host.getUid())) {
                    return host;
                }
            }
        }
        return null;
    }

    /**
     * An exact, case-sensitive key lookup.
     */
    public RouteEntry getRouteByUid(String uid) {
        if (this.routes != null && this.routes.containsKey(uid)) {
            return this.routes.get(uid);
        }
        return null;
    }

    public RouteEntry getRouteByHostUri(Uri uri) {

        RouteEntry best = null;
        int bestLength = -1;
        if (this.routes != null) {
            for (Map.Entry<String, RouteEntry> entry : this.routes.entrySet()) {
                // Turn each {placeholder} of the route pattern into a wildcard segment
                String compare = entry.getValue().getPattern().replaceAll(CLEAN_PATTERN, REPLACE_PATTERN);
                Log.d(TAG, "[getRouteByHostUri] host: " + uri.toString() + ", compare: " + compare);
                Pattern pattern = Pattern.compile(compare);
                // find() accepts a match anywhere in the uri. When several routes match, the one
                // with the longest pattern is returned.
                if (pattern.matcher(uri.toString()).find() && compare.length() > bestLength) {
                    best = entry.getValue();
                    bestLength = compare.length();
                }
            }
        } else {
            Log.w(TAG, "[getRouteByHostUri] routes is null, uri: " + uri);
        }
        return best;
    }

    /**
     * Compares whole patterns ignoring case, without placeholder expansion. If several patterns
     * are equal ignoring case, the one returned depends on HashMap iteration order.
     */
    public RouteEntry getRouteByPattern(String pattern) {

        if (this.routes != null) {
            for (Map.Entry<String, RouteEntry> entry : this.routes.entrySet()) {
                Log.d(TAG, "[getRouteByHostUri] pattern: " + pattern + ", compare: " + entry.getValue().getPattern());
                if (pattern.equalsIgnoreCase(entry.getValue().getPattern())) {
                    return entry.getValue();
                }
            }
        } else {
            Log.w(TAG, "[getRouteByHostUri] routes is null, pattern: " + pattern);
        }
        return null;
    }


}
