/*
 * Blank-page view used as a body module's empty-state child. It keeps no body module data of its
 * own and reads it from the parent body view given to setParentBodyModule. Entity list updates are
 * ignored, so the content stays as built.
 */
package com.zenravel.client.android.mobyk.view.module.submodule;

import com.zenravel.client.android.mobyk.activity.IMobyActivity;
import com.zenravel.client.android.mobyk.object.entity.MobytListVo;
import com.zenravel.client.android.mobyk.object.modules.BodyModuleVo;
import com.zenravel.client.android.mobyk.object.modules.submodules.EmptyModuleVo;
import com.zenravel.client.android.mobyk.view.module.BlankPageModuleView;
import com.zenravel.client.android.mobyk.view.module.BodyModuleView;

import java.lang.ref.WeakReference;

public class EmptyModuleView extends BlankPageModuleView {

    private static final String TAG = "EmptyModuleView";

    /**
     * Weak link to the owning body view, so this child does not keep the parent alive; it is null
     * until setParentBodyModule runs.
     */
    private WeakReference<BodyModuleView> parentRef;

    public EmptyModuleView(IMobyActivity activity, EmptyModuleVo ruleModuleVo) {
        super(activity, ruleModuleVo);
    }

    @Override
    public BodyModuleVo getBodyModule() {
        return parentRef.get().getBodyModule();
    }

    public void setParentBodyModule(BodyModuleView parentModule) {
        this.parentRef = new WeakReference<>(parentModule);
    }

    @Override
    public void updateViewWithMobyts(MobytListVo mobytListVo) {
    }
}
