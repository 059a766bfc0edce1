package com.zenravel.client.android.mobyk.activity;

import android.support.v7.app.AppCompatActivity;

import com.zenravel.client.android.mobyk.view.module.header.IBodyModule;
import com.zenravel.client.android.mobyk.view.module.header.IFooterModule;
import com.zenravel.client.android.mobyk.view.module.header.IHeaderModule;
import com.zenravel.plugin.context.IContextContainer;

/**
 * Adds access to the hosting AppCompatActivity, the module navigator and the modules currently
 * shown in the header, body and footer.
 */
public interface IMobyActivity extends IMobyContext {
    /**
     * Returns the IModuleNavigator that loads body modules and goes back through their history.
     */
    IModuleNavigator getModuleLoader();

    AppCompatActivity getActivity();

    /**
     * context container of body where we switch module
     * @return context container of body
     */
    IContextContainer getBodyContext();

    /**
     * return actual cell context
     * @return
     */
    IContextContainer getActualCellContext();

    /**
     * return actual loaded IBodyModule
     * @return IBodyModule loaded in body
     */
    IBodyModule getActualBodyModule();

    /**
     * Header and footer counterparts of getActualBodyModule.
     */
    IHeaderModule getActualHeaderModule();

    IFooterModule getActualFooterModule();

    /**
     * return previous loaded IBodyModule
     * @return IBodyModule loaded in body
     */
    IBodyModule getPreviousBodyModule();

}
