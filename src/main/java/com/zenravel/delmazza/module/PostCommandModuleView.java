/*
 * Supplies two fixed identifiers, a map element UID and a latitude/longitude field ID, to
 * BlankPageWithMapModuleView through overridden hooks; all other behavior is inherited.
 */
package com.zenravel.delmazza.module;

import com.zenravel.client.android.mobyk.activity.IMobyActivity;
import com.zenravel.client.android.mobyk.object.modules.BlankPageModuleVo;

public class PostCommandModuleView extends BlankPageWithMapModuleView {
    public PostCommandModuleView(IMobyActivity _activity) {
        super(_activity);
    }

    public PostCommandModuleView(IMobyActivity _activity, BlankPageModuleVo vo) {
        super(_activity, vo);
    }

    @Override
    protected String getMapElementUid() {
        return "4E78757C-5FD2-1BD2-A7A7-33D0048BCFE8";
    }

    @Override
    protected Integer getLatLonFieldId() {
        return 36452;
    }
}
