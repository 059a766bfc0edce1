package com.zenravel.delmazza;

/**
 * Build constants of the app, read by reflection through BuildConfigUtil.
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.zenravel.delmazza";
    public static final int APP_ID = 1;
    public static final String SNAPSHOT_UID = "local";
    public static final String TOKEN = "dlmz-4b1d9c";
}
