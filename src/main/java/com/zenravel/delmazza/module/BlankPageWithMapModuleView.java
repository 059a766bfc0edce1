/*
 * Full-screen blank page that swaps a placeholder element for a map fragment and marks the
 * entity's position on it. draw finds the placeholder by the tag a subclass supplies. printMobyt
 * then reads a "lat,lon" field from each printed entity and adds a marker.
 */
package com.zenravel.delmazza.module;

import android.support.v4.app.FragmentTransaction;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.zenravel.client.android.mobyk.activity.IMobyActivity;
import com.zenravel.client.android.mobyk.object.entity.IEntity;
import com.zenravel.client.android.mobyk.object.modules.BlankPageModuleVo;
import com.zenravel.core.ui.view.element.RectElementView;
import com.zenravel.delmazza.R;
import com.zenravel.delmazza.view.MapViewFragment;

public abstract class BlankPageWithMapModuleView extends FullScreenBodyModuleView {

    protected MapViewFragment mMap;
    protected RectElementView mMapContainer;
    protected String[] mCoords;

    public BlankPageWithMapModuleView(IMobyActivity pMobyContext) {
        super(pMobyContext);
    }

    public BlankPageWithMapModuleView(IMobyActivity pMobyContext, BlankPageModuleVo pModuleVo) {
        super(pMobyContext, pModuleVo);
    }

    @Override
    public boolean draw() {
        boolean result = super.draw();

        if (result) {
            // Without a placeholder no map is created, and printMobyt only prints the entity.
            mMapContainer = (RectElementView) findViewWithTag(getMapElementUid());
            if (mMapContainer != null) {
                setupMap();
            }
        }
        return result;
    }

    protected abstract String getMapElementUid();

    protected abstract Integer getLatLonFieldId();

    @Override
    public void printMobyt(IEntity pEntity) {
        super.printMobyt(pEntity);
        updateMapWithMobyt(pEntity);
    }

    private void setupMap() {
        // The frame reuses the placeholder's layout params so the map takes its exact place. Its
        // id must be set before the transaction, which targets the container by R.id.map.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)mMapContainer.getLayoutParams();
        FrameLayout frameLayout = new FrameLayout(getContext());
        frameLayout.setLayoutParams(params);
        frameLayout.setId(R.id.map);
        scrollChild.addView(frameLayout);
        mMap = new MapViewFragment();
        FragmentTransaction transaction = getMobyContext().getActivity().getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.map, mMap, "Map");
        transaction.commit();
        // The placeholder is hidden once the map frame stands in for it.
        mMapContainer.setVisibility(GONE);
    }

    private void updateMapWithMobyt(IEntity pEntity) {
        if (pEntity != null) {
            String latLon = pEntity.getStringContentByFieldId(getLatLonFieldId());
            if (latLon != null) {
                // Expects "lat,lon": "48.85,2.35" gives a marker at 48.85, 2.35. Fewer than two
                // parts adds nothing, and a non-numeric part makes parseDouble throw
                // NumberFormatException.
                mCoords = latLon.split(",");
                if (mCoords.length >= 2 && mMap != null) {
                    mMap.addMarker(Double.parseDouble(mCoords[0]), Double.parseDouble(mCoords[1]), true);
                }
            }
            if (mMap != null) {
                // Map scrolling is turned off for every non-null entity, with or without a marker.
                mMap.disableScroll();
            }
        }
    }

    @Override
    public void bodyIsReady() {
        super.bodyIsReady();
    }
}
