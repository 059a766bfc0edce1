// Stand-in for com.google.android.gms.common.ConnectionResult (Google Play services base): the
// outcome of a connection to Play services.
// Its library is served; this machine lacks the Google Play services app of a device.
package com.google.android.gms.common;

public class ConnectionResult {

    public static final int SUCCESS = 0;

    private final int errorCode;
    private final String errorMessage;

    public ConnectionResult(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
