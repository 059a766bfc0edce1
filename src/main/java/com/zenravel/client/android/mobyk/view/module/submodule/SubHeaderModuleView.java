/*
 * Sub-header view that is its own RelativeLayout container for both elements and background. It is
 * filled from the first entity of each list it receives and redrawn from context whenever a
 * context update arrives.
 */
package com.zenravel.client.android.mobyk.view.module.submodule;

import android.widget.RelativeLayout;

import com.zenravel.client.android.mobyk.activity.IMobyActivity;
import com.zenravel.client.android.mobyk.enums.ContentSource;
import com.zenravel.client.android.mobyk.object.entity.IEntity;
import com.zenravel.client.android.mobyk.object.entity.MobytListVo;
import com.zenravel.client.android.mobyk.object.modules.submodules.SubHeaderModuleVo;
import com.zenravel.client.android.mobyk.view.module.ModuleView;

public class SubHeaderModuleView extends ModuleView {

    public SubHeaderModuleView(IMobyActivity activity, SubHeaderModuleVo subHeaderModuleVo) {
        super(activity, subHeaderModuleVo);
    }

    /**
     * Only the first entity is used: for a list of three, element content and medias both come
     * from index 0 and the other two are ignored; a null or empty list leaves the view as it was.
     */
    @Override
    public void updateViewWithMobyts(MobytListVo mobytListVo) {
        if (mobytListVo != null && mobytListVo.size() > 0) {
            IEntity entity = mobytListVo.getMobytList().get(0);
            updateContentOfView(getElementContainer(), entity, ContentSource.DYNAMIC);
            updateMedias(entity, getElementContainer());
        }
    }

    @Override
    public void refreshDisplay() {
    }

    @Override
    public RelativeLayout getElementContainer() {
        return this;
    }

    @Override
    public RelativeLayout getBackgroundContainer() {
        return this;
    }

    /**
     * The recipient UID is not checked, so every notification refreshes the context-driven
     * content.
     */
    @Override
    public void receiveContextUpdatedNotification(String recipientModuleUid) {
        if (getElementContainer() != null) {
            updateContextContentOfView(getElementContainer());
        }
    }

    /**
     * The constructor hands a SubHeaderModuleVo to the superclass, and this cast relies on that.
     */
    public SubHeaderModuleVo getSubheaderModuleVo() {
        return ((SubHeaderModuleVo)module);
    }
}
