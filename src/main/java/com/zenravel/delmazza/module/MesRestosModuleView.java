/*
 * Two-column grid list module, built on Grid2ModuleView, that hides its footer while the footer
 * module's current index is 1.
 */
package com.zenravel.delmazza.module;

import com.zenravel.client.android.mobyk.activity.IMobyActivity;
import com.zenravel.client.android.mobyk.object.modules.ListModuleVo;
import com.zenravel.client.android.mobyk.view.module.FooterModuleView;
import com.zenravel.core.ui.view.module.Grid2ModuleView;

public class MesRestosModuleView  extends Grid2ModuleView {
    public MesRestosModuleView(IMobyActivity mobyContext) {
        super(mobyContext);
    }

    public MesRestosModuleView(IMobyActivity mobyContext, ListModuleVo moduleVo) {
        super(mobyContext, moduleVo);
    }

    /**
     * Reads the active footer module, casting it to FooterModuleView. Index 1 returns false; any
     * other index defers to Grid2ModuleView.
     */
    @Override
    public boolean hasFooter() {
        FooterModuleView actualFooterModule = (FooterModuleView) getMobyContext().getActualFooterModule();
        int actualIndex = actualFooterModule.getActualIndex();

        if(actualIndex == 1)
            return false;
        else
            return super.hasFooter();
    }
}
