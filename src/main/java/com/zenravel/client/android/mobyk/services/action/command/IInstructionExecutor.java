/*
 * Contract for the plugin operations resolved by PluginInstructionExecutor. It passes its data map
 * and a listener whose success or failure call publishes the matching trigger event.
 */
package com.zenravel.client.android.mobyk.services.action.command;

import com.zenravel.client.android.mobyk.activity.IMobyContext;

import java.util.Map;

public interface IInstructionExecutor {
    void execute(IMobyContext pContext, Map<String, Object> pData, IInstructionListener pListener);

    public interface IInstructionListener {
        void receiveSuccess(Map<String, Object> pData);
        void receiveFailed(Map<String, Object> pData);
    }
}
