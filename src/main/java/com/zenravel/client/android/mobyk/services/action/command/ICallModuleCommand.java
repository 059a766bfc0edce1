/*
 * Callbacks that ActionProxy forwards to running macro sub-commands before and when a module body
 * view is ready.
 */
package com.zenravel.client.android.mobyk.services.action.command;

import com.zenravel.client.android.mobyk.object.entity.MobytListVo;
import com.zenravel.client.android.mobyk.view.module.BodyModuleView;

public interface ICallModuleCommand {
    void bodyIsReady(BodyModuleView currentModuleView, MobytListVo resource);
    void beforeBodyIsReady(BodyModuleView currentModuleView);
}
