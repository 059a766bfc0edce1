package com.zenravel.core.data.task;

import com.zenravel.client.android.mobyk.activity.IMobyContext;
import com.zenravel.client.android.mobyk.object.modules.ModuleVo;

/**
 * Loads module descriptions, from the local package or from the platform. The result arrives
 * through the listener, possibly later.
 */
public interface ILoaderModuleTask {

    /**
     * Loads the module alone (header, sub-modules).
     */
    void loadModule(IMobyContext context, String moduleUid, ILoaderModuleTaskListener listener);

    /**
     * Loads the context definition of the application, then the footer module.
     */
    void loadFooterModule(IMobyContext context, ILoaderModuleTaskListener listener);

    /**
     * Loads a body module with its empty-result and sub-header modules.
     */
    void loadBodyModule(IMobyContext context, String moduleUid, ILoaderModuleTaskListener listener);

    interface ILoaderModuleTaskListener {

        void success(ModuleVo moduleVo);

        void failed(Throwable exception);
    }
}
