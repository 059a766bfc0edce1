package com.zenravel.client.android.mobyk.services;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.zenravel.client.android.mobyk.utils.ApplicationUtils;
import com.zenravel.client.android.mobyk.utils.PropertiesUtil;

/**
 * Runs a Google Play services location client and caches the latest fix in a static field, so
 * every instance reads and overwrites the same value.
 */
public class GeoPositionManager implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {

    private static final String TAG = "GeoPositionManager";
    /**
     * Static so getActualLocation can read it without an instance; the last update from any
     * instance wins.
     */
    private static Location mLastLocation;
    GoogleApiClient mGoogleApiClient;
    LocationRequest mLocationRequest;
    private boolean isConnected;

    /**
     * Builds the client only once, and reuses it until stopUpdating clears it. The application
     * context keeps the client from holding on to an activity.
     */
    private synchronized void buildGoogleApiClient(Context context) {
        if (mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(context.getApplicationContext())
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();
        }
    }

    private void createLocationRequest() {
        if (mLocationRequest == null) {
            mLocationRequest = new LocationRequest();
            // Sets the desired interval for active location updates. This interval is
            // inexact. You may not receive updates at all if no location sources are available, or
            // you may receive them slower than requested. You may also receive updates faster than
            // requested if other applications are requesting location at a faster interval.
            mLocationRequest.setInterval(10 * 1000);

            // Sets the fastest rate for active location updates. This interval is exact, and your
            // application will never receive updates faster than this value.
            mLocationRequest.setFastestInterval(5 * 1000);

            // High accuracy matches the fine-location permission that startUpdateLocalisation
            // requires.
            mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        }
    }

    /**
     * The flag records that updates were requested, not that the client is connected. It stops a
     * second registration if onConnected runs again.
     */
    private void startUpdating() {
        if (!isConnected) {
            isConnected = true;
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
        }
    }

    /**
     * Updates are removed before disconnecting because removal needs the client. Clearing the
     * client makes the next start build a fresh one. If updates were never requested, a pending
     * client is only disconnected and cleared.
     */
    private void stopUpdating() {
        if (isConnected) {
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
            mGoogleApiClient.disconnect();
            mGoogleApiClient = null;
            isConnected = false;
        } else if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
            mGoogleApiClient = null;
        }
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        // The client may already have been cleared by stopUpdating.
        if (mGoogleApiClient != null) {
            // Overwrites the cache even when the provider has no last fix and returns null.
            mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
            startUpdating();
        }
        if (mLastLocation != null) {
            Log.d(TAG, "[onConnected] last location :" + mLastLocation.toString());
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        mLastLocation = location;
    }

    @Override
    public void onConnectionSuspended(int i) {
        Log.d(TAG, "Google API Connection suspended");
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.e(TAG, "Google API Connection error");
    }

    /**
     * Mettre à jour la localisation de la personne courrante.
     *
     * @return <code>true</code> si la localisation est demander et <code>false</code> sinon.
     */
    public boolean startUpdateLocalisation(Context context) {
        // Returns false without touching the client when geolocation is disabled or fine location
        // is not granted. connect() is asynchronous, so updates only start later in onConnected.
        if (PropertiesUtil.useGeoLocalisation(context)
                && ApplicationUtils.hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)) {
            // creation de la request
            createLocationRequest();
            // creation du client
            buildGoogleApiClient(context);
            // lancement de la recherche
            mGoogleApiClient.connect();
            return true;
        }
        return false;
    }

    /**
     * Arréter la recherche de la localisation de l'utilisateur courrant.
     */
    public void stopUpdateLocalisation() {
        stopUpdating();
    }


    /**
     * Never returns null. With no fix yet it returns an empty passive-provider Location; otherwise
     * it returns the shared cached object itself.
     */
    public static Location getActualLocation() {
        Location location = new Location(LocationManager.PASSIVE_PROVIDER);
        if (mLastLocation != null) {
            location = mLastLocation;
        }
        return location;
    }

}
