/*
 * Order grid view with no behavior of its own; both constructors pass straight to
 * StretchableGridModuleView, which in turn defers to Grid2ModuleView.
 */
package com.zenravel.delmazza.module;

import com.zenravel.client.android.mobyk.activity.IMobyActivity;
import com.zenravel.client.android.mobyk.object.modules.ListModuleVo;

public class OrderModuleView extends StretchableGridModuleView {

    public OrderModuleView(IMobyActivity _activity) {
        super(_activity);
    }

    public OrderModuleView(IMobyActivity _activity, ListModuleVo list) {
        super(_activity, list);
    }
}
