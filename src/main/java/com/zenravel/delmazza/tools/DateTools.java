package com.zenravel.delmazza.tools;

/**
 * The app's date helper: the foodmarket plugin's DateTools, reached from the app's package.
 */
public class DateTools extends com.zenravel.plugin.foodmarket.utils.DateTools {

    private static DateTools sInstance;

    public static DateTools getInstance() {
        if (sInstance == null) {
            sInstance = new DateTools();
        }
        return sInstance;
    }
}
