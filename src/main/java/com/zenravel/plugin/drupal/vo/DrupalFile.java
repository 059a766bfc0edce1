package com.zenravel.plugin.drupal.vo;

import org.json.JSONObject;

/**
 * A file stored by the Drupal file service: {"fid", "url", "urls":{"<preview>": url}}. The urls
 * object holds the extra previews asked for at upload.
 */
public class DrupalFile {

    private String fid;
    private String url;
    private JSONObject urls;

    public DrupalFile(JSONObject json) {
        fid = json.isNull("fid") ? null : json.optString("fid");
        url = json.isNull("url") ? null : json.optString("url");
        urls = json.optJSONObject("urls");
    }

    public String getFid() {
        return fid;
    }

    /**
     * The URL of the given preview when the server sent one, else the URL of the file itself.
     */
    public String getUrl(String preview) {
        if (preview != null && urls != null && !urls.isNull(preview)) {
            return urls.optString(preview);
        }
        return url;
    }
}
