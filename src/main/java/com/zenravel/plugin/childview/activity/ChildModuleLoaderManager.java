/*
 * Extends module generation so that a parent module arrives only after its children have been
 * fetched. getBodyModule wraps the caller's listener. A plain view passes straight through. An
 * IParentModule with queued uids goes to loadChildModule, which fetches one child ModuleVo at a
 * time, adds it, and recurses until the queue is empty before it delivers the parent.
 */
package com.zenravel.plugin.childview.activity;

import com.zenravel.client.android.mobyk.activity.IMobyActivity;
import com.zenravel.client.android.mobyk.object.modules.ListModuleVo;
import com.zenravel.client.android.mobyk.object.modules.ModuleVo;
import com.zenravel.client.android.mobyk.services.generator.connect.IModuleFactory;
import com.zenravel.client.android.mobyk.view.module.ModuleView;
import com.zenravel.core.ui.ModuleGenerator;
import com.zenravel.plugin.childview.IParentModule;

public class ChildModuleLoaderManager extends ModuleGenerator {

    @Override
    public void getBodyModule(final IMobyActivity context, String uid, final IModuleFactory.ModuleListener listener) {
        super.getBodyModule(context, uid, new IModuleFactory.ModuleListener()
        {
            @Override
            public void receiveModule(final ModuleView view)
            {
                if (view instanceof IParentModule && ((IParentModule) view).childsIsLoaded())
                {
                    loadChildModule(context, (IParentModule) view, listener);
                }
                else
                {
                    listener.receiveModule(view);
                }
            }

            @Override
            public void receiveError(Exception e)
            {
                listener.receiveError(e);
            }
        });
    }

    /**
     * Requests run strictly in sequence, because each next call starts only from the previous
     * success callback; the first error is forwarded and ends the chain, and the remaining uids
     * stay queued.
     */
    private void loadChildModule(final IMobyActivity context, final IParentModule parentModule,
            final IModuleFactory.ModuleListener listener)
    {
        if (parentModule.childsIsLoaded())
        {
            String childUid = parentModule.popChildToLoad();
            ModuleGenerator generator = new ModuleGenerator();

            generator.getBodyModuleVo(context, childUid, new IModuleFactory.ModuleVoListener()
            {
                @Override
                public void receiveModule(ModuleVo module)
                {
                    // Each fetched module is treated as a ListModuleVo; addChild drops it if its
                    // uid is not a declared child.
                    parentModule.addChild((ListModuleVo) module);
                    loadChildModule(context, parentModule, listener);
                }

                @Override
                public void receiveError(Exception e)
                {
                    listener.receiveError(e);
                }
            });
        }
        else
        {
            listener.receiveModule((ModuleView) parentModule);
        }
    }

}
