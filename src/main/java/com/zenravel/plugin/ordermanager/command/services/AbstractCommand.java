/*
 * Wraps a collect command so subclass work runs under a loader. execute keeps the context weakly
 * and delegates to the parent; when the parent reports success, the loader is shown and the
 * subclass execute runs, which must end with sendSuccess or sendFailed to report and stop that
 * loader.
 */
package com.zenravel.plugin.ordermanager.command.services;

import com.zenravel.client.android.mobyk.activity.IMobyContext;
import com.zenravel.client.android.mobyk.activity.MobyKActivity;
import com.zenravel.client.android.mobyk.object.action.collect.CollectActionVo;
import com.zenravel.core.controller.instruction.routing.CollectCommand;

import java.lang.ref.WeakReference;

public abstract class AbstractCommand extends CollectCommand {

    private WeakReference<IMobyContext> context;

    private IMobyContext getContext() {
        return context.get();
    }

    @Override
    public void execute(IMobyContext context, Object data) {
        this.context = new WeakReference<IMobyContext>(context);
        super.execute(context, data);
    }

    @Override
    protected void actionSucceeded(CollectActionVo data, String nextAction) {
        ((MobyKActivity) getContext()).showLoader(this.toString());
        execute((MobyKActivity) getContext(), data);
    }

    protected abstract void execute(MobyKActivity activity, CollectActionVo data);

    protected void sendSuccess(CollectActionVo data) {
        // Calls the parent directly, since calling the override would show the loader and run
        // execute again.
        super.actionSucceeded(data, "");
        ((MobyKActivity) getContext()).stopLoader(this.toString());
    }

    protected void sendFailed(String error, int errorCode) {
        super.actionFailed(error, errorCode, "");
        ((MobyKActivity) getContext()).stopLoader(this.toString());
    }
}
