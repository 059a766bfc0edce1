package com.zenravel.client.android.mobyk.services.collect;

import com.zenravel.client.android.mobyk.activity.IMobyContext;
import com.zenravel.core.controller.instruction.routing.CollectCommand;
import com.zenravel.plugin.proxy.BaseProxy;

/**
 * Collect service, registered as "CollectProxy" when the application starts: it runs the form
 * collect (CollectCommand) on the same data map as an action command ("PARAM_ACTION" holding a
 * CollectActionVo).
 */
public class CollectProxy extends BaseProxy {

    public static final String COMMAND_COLLECT_FORM = "com.zenravel.proxy.collect.command.form";

    public CollectProxy(String name) {
        super(name);
    }

    @Override
    protected void initializeProxy(IMobyContext context) {
        super.initializeProxy(context);
        registerCommand(new CollectCommand(), COMMAND_COLLECT_FORM);
    }
}
