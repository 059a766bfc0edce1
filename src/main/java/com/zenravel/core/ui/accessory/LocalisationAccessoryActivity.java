/*
 * Lets the user pick one address on a map and returns it as the activity's result. onCreate puts a
 * map fragment into layout_2 and asks for the map asynchronously. onMapReady then sets up the map,
 * builds the search bar and buttons, and preselects either the addresses passed in the
 * "referentiel_values" extra or the geocoded device position. A text search, the position button
 * or a marker drag each resolve a Geocoder address into actualPoint, which getResults hands back.
 * Search and position lookups go through selectAddress, which moves the marker and camera once the
 * map exists; a drag only updates actualPoint.
 */
package com.zenravel.core.ui.accessory;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.zenravel.client.android.mobyk.services.GeoPositionManager;
import com.zenravel.client.android.mobyk.utils.CompatibilityUtils;
import com.zenravel.client.android.mobyk.utils.PropertiesUtil;
import com.zenravel.client.android.mobyk.utils.SizeUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LocalisationAccessoryActivity extends AccessoryActivity implements OnMapReadyCallback {


    private static final String TAG = "LocalisationActivity";
    /**
     * Resolves both text queries and coordinates into addresses; it is created in onCreate, before
     * any map callback or button can use it.
     */
    private Geocoder myGeocoder;
    private SupportMapFragment mMapFragment;
    /**
     * Stays null until onMapReady runs, so selectAddress checks it through getMap before drawing.
     */
    private GoogleMap map;
    private EditText searchBar;
    private Button myLocationButton;
    private Button submitButton;
    /**
     * The address currently chosen; while no lookup has succeeded it is null and getResults
     * returns an empty list.
     */
    private Address actualPoint;

    /**
     * Created in onCreate and used here only to stop location updates in onDestroy; the current
     * location itself is read through the static GeoPositionManager.getActualLocation.
     */
    GeoPositionManager geoPosition;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        geoPosition = new GeoPositionManager();


        // On initialise le Geocoder
        myGeocoder = new Geocoder(this);


        // The container needs a real view id so that the fragment transaction below can attach the
        // map to it by that id.
        layout_2.setId(69);

        mMapFragment = SupportMapFragment.newInstance();
        // onMapReady is called back later, and the subviews are only built there, so the screen
        // shows no controls until the map is ready.
        mMapFragment.getMapAsync(this);

        getSupportFragmentManager()
                .beginTransaction()
                .add(layout_2.getId(), mMapFragment, "test")
                .commit();

    }

    /**
     * Ajout des composants de l'interface
     */
    private void addSubViews() {

        // Half-transparent white strip, 42 scaled units tall, laid across the top behind the
        // search bar.
        final View background = new View(this);
        background.setBackgroundColor(Color.argb(128, 255, 255, 255));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(SizeUtils.getScreenWidth(this), SizeUtils.getOptimalHeight(this, 42));
        this.layout_2.addView(background, params);

        // Ajout de la barre de recherche
        this.searchBar = new EditText(this);
        this.searchBar.setSingleLine(true);
        this.searchBar.setTextColor(Color.DKGRAY);
        this.searchBar.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(final View v, final int keyCode, final KeyEvent event) {
                // Only the key-down of Enter starts a search, so the matching key-up does not
                // search a second time; returning true consumes the key.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                    executeSearch();
                    return true;
                }
                return false;
            }
        });
        float marginLeft = SizeUtils.getOptimalWidth(this, 4);
        // The width is the screen width minus the left margin counted twice, so the bar is inset
        // by 4 scaled units on each side.
        params = new RelativeLayout.LayoutParams((int) (SizeUtils.getScreenWidth(this) - 2 * marginLeft), SizeUtils.getOptimalHeight(this, 38));
        params.topMargin = SizeUtils.getOptimalHeight(this, 4);
        params.leftMargin = (int) marginLeft;
        this.layout_2.addView(this.searchBar, params);

        // The position button exists only when geolocation is enabled; otherwise myLocationButton
        // stays null.
        if (PropertiesUtil.useGeoLocalisation(this)) {
            // Ajout du bouton de recherche autour de la position
            this.myLocationButton = new Button(this);

            // The drawable is looked up by its resource name at runtime instead of through a
            // generated resource constant.
            CompatibilityUtils.setDrawable(this.myLocationButton, new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("user_position_button_2", "drawable", getPackageName()))));
            this.myLocationButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View v) {
                    searchNearMe();
                }
            });
            params = new RelativeLayout.LayoutParams(SizeUtils.getOptimalWidth(this, 37), SizeUtils.getOptimalHeight(this, 37));
            // A top margin of 52 places the button just below the 42-unit strip that holds the
            // search bar.
            params.topMargin = SizeUtils.getOptimalHeight(this, 52);
            params.rightMargin = SizeUtils.getOptimalWidth(this, 5);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            this.layout_2.addView(this.myLocationButton, params);
        }

        this.submitButton = new Button(this);

        CompatibilityUtils.setDrawable(this.submitButton, new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("submit", "drawable", getPackageName()))));
        params = new RelativeLayout.LayoutParams(SizeUtils.getOptimalWidth(this, 285), SizeUtils.getOptimalHeight(this, 45));
        // This margin is a raw pixel value, unlike the other sizes here, which are scaled through
        // SizeUtils.
        params.bottomMargin = 90;
        params.leftMargin =  SizeUtils.getOptimalWidth(this, 17);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        this.submitButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                // Ends the choice through the parent activity, which then collects getResults.
                terminateChoice();
            }
        });

        this.submitButton.setText("SELECT THIS LOCATION");
        this.submitButton.setTextColor(Color.WHITE);
        this.layout_2.addView(this.submitButton, params);

    }

    @Override
    public void onDestroy() {

        // Location updates are stopped before the activity itself is torn down.
        geoPosition.stopUpdateLocalisation();

        super.onDestroy();
    }

    /**
     * Selectionne la premiere adresse de la liste donnée en parametre
     *
     * @param addresses La liste des potentiel adresse obtenue (en l'occurence, une liste d'une seule adresse)
     */
    private void selectAddress(final List<Address> addresses) {
        // A null or empty list, or a map that is not ready yet, changes nothing and keeps the
        // previous actualPoint.
        if (addresses != null && addresses.size() > 0 && this.getMap() != null) {
            // On recupere l'adresse
            this.actualPoint = addresses.get(0);
            // On vide la map et on ajoute le marker a sa nouvelle position
            this.getMap().clear();
            final LatLng coordonates = new LatLng(this.actualPoint.getLatitude(), this.actualPoint.getLongitude());
            // The marker is draggable so that onMarkerDragEnd can refine the choice.
            this.getMap().addMarker(new MarkerOptions().position(coordonates).draggable(true));
            // On centre la camera sur la nouvelle position
            this.getMap().animateCamera(CameraUpdateFactory.newLatLngZoom(coordonates, 18));
        }
    }

    /**
     * Execute la recherche selon les valeurs contenues dans la barre de recherche
     */
    private void executeSearch() {
        try {
            // Asks for at most one match, so selectAddress always works with the single best
            // result.
            final List<Address> possibleAddresses = this.myGeocoder.getFromLocationName(this.searchBar.getText().toString(), 1);
            this.selectAddress(possibleAddresses);
        } catch (final IOException e) {
            // On an IOException, for example when the lookup service cannot be reached, the error
            // is only logged and the current selection stays.
            Log.e(TAG, "[executeSearch] Failed to execute search", e);
        }
    }

    /**
     * Effectue une recherche autour de la position de GPS
     */
    private void searchNearMe() {
        // The setting is checked again because this method is also called from onMapReady, not
        // only from the button.
        if (PropertiesUtil.useGeoLocalisation(this)) {
            try {
                final Location location = GeoPositionManager.getActualLocation();
                // With no known location nothing is looked up and the selection stays as it was.
                if (location != null) {
                    final List<Address> addresses = this.myGeocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                    this.selectAddress(addresses);
                }
            } catch (final IOException e) {
                Log.e(TAG, "[searchNearMe] Failed to search near me", e);
            }
        }
    }

    @Override
    protected ArrayList<Parcelable> getResults() {
        final ArrayList<Parcelable> results = new ArrayList<>();
        if (this.actualPoint != null) {
            results.add(this.actualPoint);
        }
        return results;
    }

    @Override
    protected int getHeightLayout() {
        return RelativeLayout.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected int getWidthLayout() {
        return RelativeLayout.LayoutParams.MATCH_PARENT;
    }

    @Override
    public void onMapReady(final GoogleMap googleMap) {
        this.map = googleMap;

        if (googleMap != null) {
            // On desactive les controles de la carte (position, zoom, boussole)
            googleMap.getUiSettings().setMyLocationButtonEnabled(false);
            googleMap.getUiSettings().setZoomControlsEnabled(false);
            googleMap.getUiSettings().setCompassEnabled(false);

            // setMyLocationEnabled needs a location permission, so it is called only when fine or
            // coarse access is granted; the blue position dot then follows the app's geolocation
            // setting.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                googleMap.setMyLocationEnabled(PropertiesUtil.useGeoLocalisation(this));
            }

            // On ajoute un listener sur le marqueur pour obtenir les infos liees a l'adresse apres une action de drag
            googleMap.setOnMarkerDragListener(new GoogleMap.OnMarkerDragListener() {

                @Override
                public void onMarkerDragStart(Marker marker) {
                }

                @Override
                public void onMarkerDragEnd(final Marker marker) {
                    // After a drag the dropped position is reverse-geocoded; only actualPoint
                    // changes, and the marker stays where it was dropped.
                    final LatLng coordonates = marker.getPosition();
                    if (coordonates != null) {
                        try {
                            final List<Address> possibleAddresses = LocalisationAccessoryActivity.this.myGeocoder.getFromLocation(coordonates.latitude, coordonates.longitude, 1);
                            if (possibleAddresses != null && possibleAddresses.size() > 0) {
                                final Address address = possibleAddresses.get(0);
                                LocalisationAccessoryActivity.this.actualPoint = address;
                            }
                        } catch (final IOException e) {
                            Log.e(TAG, "[onMarkerDragEnd] Failed to update point", e);
                        }
                    }
                }

                @Override
                public void onMarkerDrag(Marker marker) {
                }
            });
        }

        // Views added after the map fragment are drawn above it, which keeps the search bar and
        // buttons on top of the map.
        addSubViews();

        final ArrayList<Address> referentielValues = getIntent().getParcelableArrayListExtra("referentiel_values");

        // When the caller passed addresses, the first one is shown; otherwise the device position
        // is used as the start point.
        if (referentielValues != null && referentielValues.size() > 0) {
            selectAddress(referentielValues);
        } else {
            searchNearMe();
        }
    }

    /**
     * Returns null until onMapReady has run.
     */
    public GoogleMap getMap() {
        return this.map;
    }
}
