package com.zenravel.client.android.mobyk.services.abstr;

import com.zenravel.client.android.mobyk.activity.MobyKActivity;
import com.zenravel.client.android.mobyk.object.action.ActionVo;

/**
 * Interface to define command which can be executed in the activity and have to know it to define correctly
 * result behavior.
 * Methods:
 * - {@link #setListener setListener} to set the listener
 * - {@link #prepareToExecute prepareToExecute} to bind data of the action who want to be executed and
 * the activity or checking elements
 * - execute to launch the command wish can/must dispatch action if result is succeed or not
 */
public interface ActionCommandInterface extends SimpleCommandInterface {

    /**
     * Binds the activity and action before execute. Return false to refuse; the caller then
     * reports an error instead of executing.
     */
    boolean prepareToExecute(MobyKActivity activity, ActionVo action);
}
