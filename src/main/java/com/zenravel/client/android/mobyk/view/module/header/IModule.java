/*
 * The base contract each module view offers: its ModuleVo, its view context, a UID, the
 * RelativeLayout holding its elements, and a display refresh.
 */
package com.zenravel.client.android.mobyk.view.module.header;

import android.widget.RelativeLayout;

import com.zenravel.client.android.mobyk.object.modules.ModuleVo;
import com.zenravel.plugin.context.IContextContainer;

public interface IModule {

    public ModuleVo getModule();

    public IContextContainer getViewContext();

    public void refreshDisplay();

    public RelativeLayout getElementContainer();

    String getUid();
}
