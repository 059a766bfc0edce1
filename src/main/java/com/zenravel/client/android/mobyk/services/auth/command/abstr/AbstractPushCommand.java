/*
 * Base for a background command that, when a session is logged in, sends one request through the
 * subclass's executeRequest and acts as its delegate. It holds root and a listener itself. A
 * result or an error ends in commandComplete, while cancel goes through the same cleanup but
 * reports a cancellation instead.
 */
package com.zenravel.client.android.mobyk.services.auth.command.abstr;

import com.zenravel.client.android.mobyk.activity.MobyKActivity;
import com.zenravel.client.android.mobyk.exception.RequestException;
import com.zenravel.client.android.mobyk.services.abstr.CommandListener;
import com.zenravel.client.android.mobyk.services.abstr.SimpleCommandInterface;
import com.zenravel.client.android.mobyk.services.requestManager.RequestTaskDelegate;

/**
 * Push user command, make everything to clean user data: ex:cancel all request, push current
 * result to service, ...
 */
public abstract class AbstractPushCommand implements SimpleCommandInterface, RequestTaskDelegate {

    protected MobyKActivity root;
    protected CommandListener listener;

    public AbstractPushCommand(MobyKActivity root) {
        this.root = root;
    }

    @Override
    public void execute() {
        // Without a logged session nothing is sent and the listener is not notified.
        if(root.getAuthenticateService().getUserSession().isLogged()){
            executeRequest();
        }
    }

    protected abstract void executeRequest();

    @Override
    public void receiveResult(String method, Object result) {
        dealSuccess(result);
    }

    @Override
    public void receiveError(RequestException e) {
        dealError(e.getCodeError());
    }

    protected void commandComplete(){
        // root is nulled before clearHttpManager runs, so subclass cleanup must not rely on root.
        root = null;//release root
        clearHttpManager();
        // The listener is nulled after it is called, so it is notified at most once; a later
        // cancel or completion only clears state.
        if(listener != null) {
            listener.commandIsCompleted(getName());
            listener = null;
        }
    }

    protected abstract void clearHttpManager();

    @Override
    public void cancel() {
        root = null;//release root
        clearHttpManager();
        if(listener != null){
            listener.commandIsCanceled(getName());
            listener = null;
        }
    }

    @Override
    public void setListener(CommandListener listener) {
        this.listener = listener;
    }
    @Override
    public void dealSuccess(Object obj) {
        commandComplete();
    }

    @Override
    public void dealError(int codeError) {
        commandComplete();
    }
}
