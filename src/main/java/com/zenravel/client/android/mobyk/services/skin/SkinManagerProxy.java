package com.zenravel.client.android.mobyk.services.skin;

import com.zenravel.client.android.mobyk.activity.IMobyContext;
import com.zenravel.client.android.mobyk.services.skin.command.LoadSkinCommand;
import com.zenravel.plugin.proxy.BaseProxy;

/**
 * Skin service, registered as "SkinManagerProxy". Executing COMMAND_LOAD_SKIN with an Integer
 * skin id finishes with the skin path (local package) or cache key, or with null when the skin
 * cannot be had.
 */
public class SkinManagerProxy extends BaseProxy {

    public static final String COMMAND_LOAD_SKIN = "com.zenravel.proxy.skin.command";

    public SkinManagerProxy(String name) {
        super(name);
    }

    @Override
    protected void initializeProxy(IMobyContext context) {
        super.initializeProxy(context);
        registerCommand(new LoadSkinCommand(), COMMAND_LOAD_SKIN);
    }
}
