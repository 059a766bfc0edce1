package com.zenravel.client.android.mobyk.object;

/**
 * A media sent to the server: its id there and the url it can be loaded from.
 */
public class MediaDescriptorVo {

    private String id;
    private String url;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
