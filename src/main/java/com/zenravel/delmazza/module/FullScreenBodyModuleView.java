/*
 * Passes both constructors and bodyIsReady straight to BlankPageModuleView, and adds no state or
 * layout of its own. DelmazzaCreditCardModule builds on it.
 */
package com.zenravel.delmazza.module;

import com.zenravel.client.android.mobyk.activity.IMobyActivity;
import com.zenravel.client.android.mobyk.object.modules.BlankPageModuleVo;
import com.zenravel.client.android.mobyk.view.module.BlankPageModuleView;

public class FullScreenBodyModuleView extends BlankPageModuleView {
    public FullScreenBodyModuleView(IMobyActivity activity) {
        super(activity);
    }

    public FullScreenBodyModuleView(IMobyActivity activity, BlankPageModuleVo vo) {
        super(activity, vo);
    }

    @Override
    public void bodyIsReady() {
        super.bodyIsReady();
    }
}
