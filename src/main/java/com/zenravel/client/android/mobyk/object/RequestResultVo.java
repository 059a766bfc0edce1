package com.zenravel.client.android.mobyk.object;

/**
 * Answer of a platform API call made through MobyServiceManager. The result is the parsed JSON
 * body (a JSONObject, a JSONArray or a plain value), already taken out of a
 * {"response": {"result": X}} envelope when the server sends one.
 */
public class RequestResultVo {

    private final boolean mSuccess;
    private final Object mResult;

    public RequestResultVo(boolean success, Object result) {
        this.mSuccess = success;
        this.mResult = result;
    }

    /**
     * False when the body is not JSON or its envelope carries no result.
     */
    public boolean isSuccess() {
        return mSuccess;
    }

    public Object getResult() {
        return mResult;
    }
}
