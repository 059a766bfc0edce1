/*
 * Shows an order-details grid whose drawing waits until a separate footer module has loaded.
 * draw() asks the module factory, resolved from the context, for the footer by its fixed ID and
 * returns at once. The factory callback builds the footer grid when the result is a list module
 * and then runs the inherited draw, so the footer is already set when the body is drawn.
 */
package com.zenravel.delmazza.module;

import android.util.Log;

import com.zenravel.client.android.mobyk.activity.IMobyActivity;
import com.zenravel.client.android.mobyk.object.entity.MobytListVo;
import com.zenravel.client.android.mobyk.object.modules.ListModuleVo;
import com.zenravel.client.android.mobyk.object.modules.ModuleVo;
import com.zenravel.client.android.mobyk.services.generator.connect.IModuleFactory;
import com.zenravel.core.ui.view.module.Grid2ModuleView;

public class OrderDetailsModuleView extends StretchableGridModuleView {

    private static final String TAG = OrderDetailsModuleView.class.getName();
    private static final String FOOTER_MODULE_ID = "ad2e5209-2280-42c5-a70c-65ee2dfb0984";

    private Grid2ModuleView mFooterModuleView;

    public OrderDetailsModuleView(IMobyActivity _activity) {
        super(_activity);
    }

    public OrderDetailsModuleView(IMobyActivity _activity, ListModuleVo list) {
        super(_activity, list);
    }

    @Override
    public void updateViewWithMobyts(MobytListVo mobytListVo) {
        // Updates that arrive while mRecyclerView is still null are dropped, not queued; nothing
        // here replays them later.
        if (mRecyclerView == null)
            return;

        super.updateViewWithMobyts(mobytListVo);
    }

    @Override
    public boolean draw() {
        // The footer module is loaded first; the actual drawing happens in the callback.
        IModuleFactory factory = (IModuleFactory) getMobyContext().getResolverCustomClass().getCustomObject("MBVCoreUi", "modulefactory");
        factory.getBodyModuleVo(getMobyContext(),
                FOOTER_MODULE_ID,
                new IModuleFactory.ModuleVoListener() {
                    @Override
                    public void receiveModule(ModuleVo moduleVo) {
                        // Any other module type leaves the footer null, but the page is still
                        // drawn.
                        if (moduleVo instanceof ListModuleVo) {
                            mFooterModuleView = new Grid2ModuleView(getMobyContext(),
                                    (ListModuleVo) moduleVo);
                        }

                        OrderDetailsModuleView.super.draw();
                    }

                    @Override
                    public void receiveError(Exception e) {
                        Log.e(TAG, "receiveError: " + e.getMessage());
                        // A failed footer load still draws the body, just without a footer.
                        OrderDetailsModuleView.super.draw();
                    }
                });

        // Reports false whatever the deferred draw later does, because the real result is only
        // known in the callback.
        return false;
    }

    /**
     * Null until the footer callback has run with a list module.
     */
    public Grid2ModuleView getFooterModuleView() {
        return mFooterModuleView;
    }
}
