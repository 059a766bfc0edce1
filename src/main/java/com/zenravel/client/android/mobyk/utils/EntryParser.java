/*
 * Reads and writes values in URLs according to a template whose "/"-separated segments may hold
 * "{name}" placeholders. PathHelper splits each variable binding into a type and a name. The type
 * is "url[@url]" for a path segment or "url[@get]" for a query parameter, compared ignoring case.
 * getParameter extracts a value from an incoming entry, and setParameters fills the template and
 * prefixes a base URL.
 */
package com.zenravel.client.android.mobyk.utils;

import android.util.Pair;

import com.zenravel.plugin.path.utils.PathHelper;

import java.util.List;

public class EntryParser {

    private static final String TAG = "EntryParser";

    private static final String URL_TYPE = "url[@url]";
    private static final String GET_TYPE = "url[@get]";

    /**
     * Template such as "shop/{id}/detail"; it is split on "/" to find where each placeholder sits.
     */
    private String pattern;

    public EntryParser(String pattern) {
        this.pattern = pattern;
    }

    public String getParameter(String entry, String varBinding) {

        if(varBinding == null){
            return null;
        }

        // The binding must split into at least two parts, type then name; otherwise get(1) throws.
        List<String> path = PathHelper.splithPath(varBinding);
        String type = path.get(0);
        String var = path.get(1);

        if (URL_TYPE.equalsIgnoreCase(type)) {
            int index = getIndexParameter(pattern, var);
            String tmpEntry = entry.substring(entry.indexOf("//") + 2);
            if (entry.startsWith("http")) {
                tmpEntry = tmpEntry.substring(tmpEntry.indexOf("/") + 1);
            }

            if (tmpEntry.contains("?")) {
                tmpEntry = tmpEntry.substring(0, tmpEntry.indexOf("?"));
            }

            String[] tokens = tmpEntry.split("/");
            if (index > -1 && index < tokens.length) {
                return tokens[index];
            }

        } else if (GET_TYPE.equalsIgnoreCase(type)) {
            // Without a "?", indexOf gives -1, so the whole entry is scanned. Keys match ignoring
            // case and the first match wins. A key without "=" yields an empty string, as with var
            // "y" in "a?x=1&y".
            String tmpEntry = entry.substring(entry.indexOf("?") + 1);
            String[] tokens = tmpEntry.split("&");
            for (String token : tokens) {
                String[] keyValue = token.split("=");
                if (keyValue[0].equalsIgnoreCase(var)) {
                    return keyValue.length > 1 ? keyValue[1] : "";
                }
            }
        }

        return null;
    }

    public String setParameters(String baseUrl, List<Pair<String, String>> parameters) {
        String url = pattern;

        for (Pair<String, String> p : parameters) {

            if (p == null)
                continue;

            List<String> path = PathHelper.splithPath(p.first);
            String type = path.get(0);

            if (URL_TYPE.equalsIgnoreCase(type)) {

                // Replaces the first "{...}" still left in the URL, whatever the pair's name, so
                // URL pairs must come in the template's placeholder order.
                String origin = findParameterName(url);
                url = url.replace("{" + origin + "}", p.second);

            } else if (GET_TYPE.equalsIgnoreCase(type)) {

                String origin = path.get(path.size() - 1);
                String tmpUrl = url.replace("{" + origin + "}", "");

                // the placeholder is only dropped when it leaves a trailing slash
                if (tmpUrl.endsWith("/")) {
                    url = tmpUrl.substring(0, tmpUrl.length() - 1);
                }

                // Example: template "list/{page}" with name page and value 2 becomes "list/",
                // which is trimmed to "list" and then gives "list?page=2". A further GET pair
                // would be appended with "&".
                String separator = "?";
                if (url.contains("?")) {
                    separator = "&";
                }

                url = new StringBuilder(url).append(separator).append(origin).append("=").append(p.second).toString();
            }
        }

        // baseUrl is prepended as it is, with no separator added.
        return baseUrl + url;
    }

    private String findParameterName(String url) {

        if (!url.contains("{") || !url.contains("}")) {
            return null;
        } else {
            return url.substring(url.indexOf("{") + 1, url.indexOf("}"));
        }
    }

    /**
     * Returns the index of the first segment equal to "{var}" ignoring case, or -1, which
     * getParameter treats as no value.
     */
    private int getIndexParameter(String url, String var) {

        String[] fields = url.split("/");

        for (int i = 0; i < fields.length; i++) {
            if (fields[i].equalsIgnoreCase("{" + var + "}")) {
                return i;
            }
        }

        return -1;
    }
}
