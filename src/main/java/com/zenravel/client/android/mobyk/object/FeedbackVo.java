/*
 * Immutable holder for the four strings of a bug report. They are set once in the constructor and
 * read through the getters.
 */
package com.zenravel.client.android.mobyk.object;

/**
 * A bug report sent by ReportABugTask: the user's email and message, the device and the app
 * version.
 */
public class FeedbackVo {

    private final String email;
    private final String device;
    private final String message;
    private final String version;

    public FeedbackVo(String email, String device, String message, String version) {
        this.email = email;
        this.device = device;
        this.message = message;
        this.version = version;
    }

    public String getEmail() {
        return email;
    }

    public String getDevice() {
        return device;
    }

    public String getMessage() {
        return message;
    }

    public String getVersion() {
        return version;
    }

    @Override
    public String toString() {
        // Puts the message last among the fields. String concatenation writes any null field as
        // the text "null".
        return "FeedbackVo{email=" + email + ", device=" + device + ", version=" + version + ", message=" + message + "}";
    }
}
