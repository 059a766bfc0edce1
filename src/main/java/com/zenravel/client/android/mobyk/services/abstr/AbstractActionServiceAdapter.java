/*
 * Contract for an action service tied to an activity: enable binds it, disable unbinds it, and
 * executeAction runs an action, optionally reporting to a listener.
 */
package com.zenravel.client.android.mobyk.services.abstr;

import com.zenravel.client.android.mobyk.activity.MobyKActivity;
import com.zenravel.client.android.mobyk.object.action.ActionVo;

/**
 * Service bound to an activity that executes actions.
 */
public interface AbstractActionServiceAdapter {

    void enable(MobyKActivity root);

    void disable();

    void executeAction(ActionVo action);

    void executeAction(ActionVo action, CommandListener commandListener);

}
