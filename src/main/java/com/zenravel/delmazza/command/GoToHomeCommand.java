/*
 * Returns the app to its home tab. When the active footer is a CustomFooterModuleView, it selects
 * footer entry 1 and calls clearAllItemsInAllHistories on the module loader's history. It calls
 * finished() in every case.
 */
package com.zenravel.delmazza.command;

import com.zenravel.client.android.mobyk.activity.IMobyActivity;
import com.zenravel.client.android.mobyk.activity.IMobyContext;
import com.zenravel.client.android.mobyk.view.module.header.IFooterModule;
import com.zenravel.delmazza.module.CustomFooterModuleView;
import com.zenravel.plugin.proxy.SimpleCommand;

public class GoToHomeCommand extends SimpleCommand {

    @Override
    public void execute(IMobyContext context, Object data) {
        super.execute(context, data);

        // The context passed in must be an activity, or this cast throws before finished() is
        // reached.
        IMobyActivity activity = (IMobyActivity) context;

        IFooterModule actualFooterModule = activity.getActualFooterModule();
        if (actualFooterModule instanceof CustomFooterModuleView) {
            ((CustomFooterModuleView) actualFooterModule).selectFooter(1);
           activity.getModuleLoader().getHistory().clearAllItemsInAllHistories();
        }
        finished();

    }

}
