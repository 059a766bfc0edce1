/*
 * Declares this plugin's identifier and instruction-manager key, and supplies no activity delegate
 * because getActivityDelegate returns null.
 */
package com.zenravel.core.controller;

import com.zenravel.client.android.mobyk.plugin.Plugin;

public class CoreControllerPlugin extends Plugin {

    public static final String PLUGIN_ID = "MBVCoreController";
    public static final String NAVIGATION_INSTRUCTION_MANAGER = "controllerInstructionManager";


    @Override
    public Class getActivityDelegate() {
        return null;
    }

}
