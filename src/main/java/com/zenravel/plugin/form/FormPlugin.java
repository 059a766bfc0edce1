package com.zenravel.plugin.form;

import com.zenravel.client.android.mobyk.plugin.Plugin;

/**
 * Plugin des formulaires (FormModuleView, CollapseFormModuleView).
 * Its plugin file makes ChildModuleLoaderManager the module factory, so a form module arrives with
 * its child modules loaded.
 */
public class FormPlugin extends Plugin {

    public static final String PLUGIN_ID = "mbv_form";

    @Override
    public Class getActivityDelegate() {
        return null;
    }
}
