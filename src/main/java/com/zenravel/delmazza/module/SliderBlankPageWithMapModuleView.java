/*
 * Adds an embedded map to a slider page and marks each printed record's position on it. Subclasses
 * name the placeholder element and the field holding the coordinates. draw() finds that
 * placeholder once the page is built and mounts a MapViewFragment in a new frame laid out like it;
 * printMobyt() then feeds each record's coordinates to the map.
 */
package com.zenravel.delmazza.module;

import android.support.v4.app.FragmentTransaction;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.example.mksliderplugin.core.ParentModule;
import com.zenravel.client.android.mobyk.activity.IMobyActivity;
import com.zenravel.client.android.mobyk.object.entity.IEntity;
import com.zenravel.client.android.mobyk.object.modules.BlankPageModuleVo;
import com.zenravel.core.ui.view.element.RectElementView;
import com.zenravel.delmazza.R;
import com.zenravel.delmazza.view.MapViewFragment;

public abstract class SliderBlankPageWithMapModuleView extends ParentModule {
    protected MapViewFragment mMap;
    protected String[] mCoords;
    protected RectElementView mMapContainer;

    public SliderBlankPageWithMapModuleView(IMobyActivity _activity, BlankPageModuleVo vo) {
        super(_activity, vo);
    }

    @Override
    public boolean draw() {
        boolean drawn = super.draw();
        if (drawn) {
            mMapContainer = (RectElementView) findViewWithTag(getMapElementUid());
            // Without a placeholder no map is created, mMap stays null and later records print
            // without map updates.
            if (mMapContainer != null) {
                setupMap();
            }
        }

        return drawn;
    }

    @Override
    public void bodyIsReady() {
        super.bodyIsReady();
    }

    @Override
    public void printMobyt(IEntity mobyt) {
        super.printMobyt(mobyt);

        updateMapWithMobyt(mobyt);
    }

    private void setupMap() {
        // The same LayoutParams object is reused, so the new frame takes the placeholder's size
        // and layout settings.
        RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) mMapContainer.getLayoutParams();

        FrameLayout mapContainer = new FrameLayout(getContext());
        mapContainer.setLayoutParams(relativeLayoutParams);
        mapContainer.setId(R.id.map);

        scrollChild.addView(mapContainer);

        mMap = new MapViewFragment();
        FragmentTransaction fragmentTransaction = getMobyContext().getActivity().getSupportFragmentManager()
                .beginTransaction();
        fragmentTransaction.add(R.id.map, mMap, "Map");
        // commit() only schedules the transaction, so the fragment attaches later even though mMap
        // is already non-null.
        fragmentTransaction.commit();
    }

    private void updateMapWithMobyt(IEntity mobyt) {
        if (mobyt == null || mMap == null) return;

        String posizione = mobyt.getStringContentByFieldId(getLatLonFieldId());
        if (posizione != null) {
            // Expects "lat,lon": "45.46,9.19" gives a marker at 45.46, 9.19; extra parts are
            // ignored, and non-numeric parts make parseDouble throw NumberFormatException.
            mCoords = posizione.split(",");
            if (mCoords.length >= 2)
                mMap.addMarker(Double.parseDouble(mCoords[0]), Double.parseDouble(mCoords[1]), true);
        }
        // Runs whenever the record and map exist, even when no coordinates were found.
        mMap.disableScroll();
    }

    protected abstract String getMapElementUid();

    protected abstract Integer getLatLonFieldId();
}
