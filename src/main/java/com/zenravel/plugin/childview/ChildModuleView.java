/*
 * A minimal module view nested inside a parent body module. Its display and container hooks are
 * empty. Its main job is to pass published events both to its own base handling and up to the
 * parent. The parent is held weakly, so the child never keeps it alive.
 */
package com.zenravel.plugin.childview;

import android.widget.RelativeLayout;

import com.zenravel.client.android.mobyk.activity.IMobyActivity;
import com.zenravel.client.android.mobyk.activity.IMobyContext;
import com.zenravel.client.android.mobyk.object.action.event.Event;
import com.zenravel.client.android.mobyk.object.entity.MobytListVo;
import com.zenravel.client.android.mobyk.object.modules.ModuleVo;
import com.zenravel.client.android.mobyk.view.module.BodyModuleView;
import com.zenravel.client.android.mobyk.view.module.ModuleView;

import java.lang.ref.WeakReference;
import java.util.Map;

public class ChildModuleView extends ModuleView {


    private WeakReference<BodyModuleView> mParentRef;


    // ----------------------------------------------
    // CONSTRUCTOR
    // ----------------------------------------------

    public ChildModuleView(IMobyActivity activity, ModuleVo module) {
        super(activity, module);
    }



    /**
     * Must be called before getParentModule or publish, because both dereference the reference
     * without a null check.
     */
    public void setParentModule(BodyModuleView parent) {
        mParentRef = new WeakReference<BodyModuleView>(parent);
    }
    public BodyModuleView getParentModule() {
        return mParentRef.get();
    }

    @Override
    public void refreshDisplay() {

    }

    @Override
    public void receiveContextUpdatedNotification(String mobiletUid) {

    }

    @Override
    public RelativeLayout getBackgroundContainer() {
        return null;
    }

    @Override
    public RelativeLayout getElementContainer() {
        return null;
    }

    @Override
    public void updateViewWithMobyts(MobytListVo mobyts) {

    }

    @Override
    public void publish(IMobyContext context, Event event, Map<String, Object> arguments) {
        super.publish(context, event, arguments);

        // Read once into a local so the parent cannot be collected between the check and the call;
        // null means the parent is gone and the event stops here.
        BodyModuleView parent = mParentRef.get();

        if(parent != null)
            parent.publish(context, event, arguments);
    }
}
