/*
 * Defines a grid module view with no behaviour of its own; the constructor forwards the activity
 * and list value object unchanged to GridModuleView.
 */
package com.zenravel.plugin.ordermanager.module;

import com.zenravel.client.android.mobyk.activity.IMobyActivity;
import com.zenravel.client.android.mobyk.object.modules.ListModuleVo;
import com.zenravel.core.ui.view.module.old.GridModuleView;

public class OrdersModule extends GridModuleView
{

    public OrdersModule(IMobyActivity mCurrentActivity, ListModuleVo moduleVo) {
        super(mCurrentActivity, moduleVo);
    }
}
