package com.zenravel.client.android.mobyk.services.abstr;

import android.content.Context;

import com.zenravel.client.android.mobyk.exception.RequestException;
import com.zenravel.client.android.mobyk.object.proxy.ResponseVo;
import com.zenravel.client.android.mobyk.services.requestManager.MobyApiRequestTask;
import com.zenravel.client.android.mobyk.services.requestManager.RequestTaskDelegate;

import java.lang.reflect.InvocationTargetException;

/**
 * Abstract implementation of {@link ActionCommandInterface} with {@link RequestTaskDelegate} included.
 *
 * The purpose of this class is to execute {@link MobyApiRequestTask} and receive result or error without taking care.
 * (implementation only have to set the specific {@link MobyApiRequestTask} by {@link #getManagerClass()})
 */
public abstract class AbstractMobytApiCommand extends AbstractActionCommand implements RequestTaskDelegate{

    MobyApiRequestTask manager;

    @Override
    public void execute() {

        // A repeated execute cancels the pending task. The delegate is detached first so a late
        // result or error from the old task never reaches this command.
        if(manager != null){
            manager.delegate = null;
            manager.cancel(true);
            manager=null;
        }

        try {
            // The manager class needs a public constructor taking a Context, and it receives root
            // as set by prepareToExecute. Any reflection failure is reported to the listener as
            // error 600.
            manager = (MobyApiRequestTask) getManagerClass().getConstructor(Context.class).newInstance(root);
            manager.delegate = this;

            sendRequest(manager);


        } catch (NoSuchMethodException | IllegalArgumentException | InstantiationException | IllegalAccessException |
                InvocationTargetException e) {
            //error occure in request sending
            e.printStackTrace();
            dealError(ResponseVo.ERROR_CODE_UKNOW);
        }
    }

    /**
     * Ask to {@link MobyApiRequestTask} to send the request to the server.
     *
     * NOTE : Implementations have to specify whith method is suitable if {@link MobyApiRequestTask} is available.
     *
     * @param manager : a new {@link MobyApiRequestTask} instance of the implemented class {@link #getManagerClass()}
     */
    public abstract void sendRequest(MobyApiRequestTask manager);

    public abstract Class<?> getManagerClass();

    @Override
    public void receiveResult(String code, Object value) {
        // The listener is notified before the task is released and executionComplete clears root
        // and action, unless the listener has started a new request from its callback.
        MobyApiRequestTask task = manager;
        dealSuccess(value);
        if (manager == task) {
            manager.delegate = null;
            manager = null;
            executionComplete();
        }
    }

    @Override
    public void receiveError(RequestException exception) {
        // Same order as receiveResult: notify first, then release the task and the bound data.
        MobyApiRequestTask task = manager;
        dealError(exception.getCodeError());
        if (manager == task) {
            manager.delegate = null;
            manager = null;
            executionComplete();
        }
    }

    @Override
    public void dealSuccess(Object result) {
        super.dealSuccess(result);
    }

    @Override
    public void dealError(int erreurCode) {
        super.dealError(erreurCode);
    }

}
