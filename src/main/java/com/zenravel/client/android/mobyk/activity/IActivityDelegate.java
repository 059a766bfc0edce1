/*
 * Contract that an activity forwards its lifecycle, activity-result, permission, configuration and
 * back-press events to, so the handling can live outside the activity class.
 */
package com.zenravel.client.android.mobyk.activity;

import android.content.Intent;
import android.content.res.Configuration;

public interface IActivityDelegate {

    void onCreate();

    void onResume();

    void onStart();

    void onPause();

    void onStop();

    void onDestroy();

    /**
     * Lifecycle Activity methods
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults);

    void onConfigurationChanged(Configuration configuration);

    boolean onBackPressed(int currentContext);

}
