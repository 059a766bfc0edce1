// Stand-in for com.google.android.gms.common.api.PendingResult (Google Play services base): the
// result is known when it is made and is handed to the callback at once.
package com.google.android.gms.common.api;

public class PendingResult<R> {

    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public void setResultCallback(ResultCallback<? super R> callback) {
        callback.onResult(result);
    }
}
