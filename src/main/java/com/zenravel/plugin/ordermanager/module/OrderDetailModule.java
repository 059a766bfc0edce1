/*
 * Defines a module view that adds no behaviour of its own; the constructor passes the activity and
 * blank-page value object straight to BlankPageModuleView.
 */
package com.zenravel.plugin.ordermanager.module;

import com.zenravel.client.android.mobyk.activity.IMobyActivity;
import com.zenravel.client.android.mobyk.object.modules.BlankPageModuleVo;
import com.zenravel.client.android.mobyk.view.module.BlankPageModuleView;

public class OrderDetailModule extends BlankPageModuleView
{

    public OrderDetailModule(IMobyActivity mCurrentActivity, BlankPageModuleVo moduleVo) {
        super(mCurrentActivity, moduleVo);
    }
}
