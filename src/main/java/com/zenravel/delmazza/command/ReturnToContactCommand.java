/*
 * Switches the custom footer to the contact tab, then finishes at once: tab index 3 in
 * multi-restaurant mode, index 2 otherwise.
 */
package com.zenravel.delmazza.command;

import com.zenravel.client.android.mobyk.activity.IMobyActivity;
import com.zenravel.client.android.mobyk.activity.IMobyContext;
import com.zenravel.client.android.mobyk.view.module.header.IFooterModule;
import com.zenravel.delmazza.OverrideData;
import com.zenravel.delmazza.module.CustomFooterModuleView;
import com.zenravel.plugin.proxy.SimpleCommand;

public class ReturnToContactCommand extends SimpleCommand {

    @Override
    public void execute(IMobyContext context, Object data) {
        super.execute(context, data);

        // The cast requires the context to be an activity; a footer that is not a
        // CustomFooterModuleView is left untouched.
        IFooterModule footerModule = ((IMobyActivity) context).getActualFooterModule();
        if (footerModule instanceof CustomFooterModuleView) {
            if (OverrideData.isMultiRestaurant)
                ((CustomFooterModuleView) footerModule).selectFooter(3);
            else
                ((CustomFooterModuleView) footerModule).selectFooter(2);
        }

        // finished() runs whether or not a footer tab was selected.
        finished();
    }
}
