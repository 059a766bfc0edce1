/*
 * Declares what a body module adds to the base module contract. It lets callers read and replace
 * the module's entity list (MobytListVo) and look up element content by element UID and content
 * type. It also exposes the current cell context, the custom bar and empty sub-modules, the
 * selected entity id, and checks on element lists and forms.
 */
package com.zenravel.client.android.mobyk.view.module.header;

import com.zenravel.client.android.mobyk.object.action.filter.FormActionVo;
import com.zenravel.client.android.mobyk.object.entity.MobytListVo;
import com.zenravel.client.android.mobyk.view.element.ElementContentTypeEnum;
import com.zenravel.plugin.context.IContextContainer;

import java.util.List;

public interface IBodyModule extends IModule {
    Object getElementContent(String elementUid, ElementContentTypeEnum type);
    IContextContainer getActualCellContext();
    void setEntities(MobytListVo mobyts);
    IModule getCustomBar();
    IModule getEmpty();
    MobytListVo getEntities();
    boolean hasInternalRefresh();
    boolean validElements(List<String> elements);
    String getSelectedMobytId();
    String validForm(List<? extends FormActionVo> form);
}
