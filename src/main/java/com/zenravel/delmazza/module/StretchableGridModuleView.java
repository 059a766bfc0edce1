/*
 * Grid module view that behaves exactly like Grid2ModuleView: each override forwards straight to
 * the parent with the same arguments and does no work of its own. It is the common base of the
 * order grids, and subclasses such as the order-details view add their own behavior on top.
 */
package com.zenravel.delmazza.module;

import com.zenravel.client.android.mobyk.activity.IMobyActivity;
import com.zenravel.client.android.mobyk.activity.IMobyContext;
import com.zenravel.client.android.mobyk.object.action.event.Event;
import com.zenravel.client.android.mobyk.object.entity.MobytListVo;
import com.zenravel.client.android.mobyk.object.modules.ListModuleVo;
import com.zenravel.core.ui.view.module.Grid2ModuleView;

import java.util.Map;

public class StretchableGridModuleView extends Grid2ModuleView {

    public StretchableGridModuleView(IMobyActivity _activity) {
        super(_activity);
    }

    public StretchableGridModuleView(IMobyActivity _activity, ListModuleVo list) {
        super(_activity, list);
    }

    @Override
    public void bodyIsReady() {
        super.bodyIsReady();
    }

    @Override
    public void receiveContextUpdatedNotification(String s) {
        super.receiveContextUpdatedNotification(s);
    }

    @Override
    public void publish(IMobyContext context, Event event, Map<String, Object> map) {
        super.publish(context, event, map);
    }

    @Override
    public void updateViewWithMobyts(MobytListVo mobytListVo) {
        super.updateViewWithMobyts(mobytListVo);
    }
}
