package com.zenravel.connector.model.pojo.response;

/**
 * Result of a collect connector: the value read at the collect mapping's "out" path (typically
 * the id the server gave the collected item), or null.
 */
public class MakeCollectReponse extends MakeResponse {

    private String collect;

    public String getCollect() {
        return collect;
    }

    public void setCollect(String collect) {
        this.collect = collect;
    }
}
