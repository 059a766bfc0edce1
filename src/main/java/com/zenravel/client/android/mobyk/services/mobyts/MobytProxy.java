package com.zenravel.client.android.mobyk.services.mobyts;

import com.zenravel.client.android.mobyk.activity.IMobyContext;
import com.zenravel.client.android.mobyk.services.mobyts.command.LoadMobytCommand;
import com.zenravel.plugin.proxy.BaseProxy;

/**
 * Entity (mobyt) service, registered as "com.zenravel.mobyt.MobytProxy". Executing
 * COMMAND_LOAD_MOBYT with a RequestParamsVo loads the entities it describes.
 */
public class MobytProxy extends BaseProxy {

    public static final String COMMAND_LOAD_MOBYT = "com.zenravel.proxy.mobyt.command.load";

    public MobytProxy(String name) {
        super(name);
    }

    @Override
    protected void initializeProxy(IMobyContext context) {
        super.initializeProxy(context);
        registerCommand(new LoadMobytCommand(), COMMAND_LOAD_MOBYT);
    }
}
