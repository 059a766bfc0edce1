/*
 * Builds an Event from a type, given as a string or an EventTypeEnum, and passes it the module
 * value object taken from the IModule instead of the view.
 */
package com.zenravel.client.android.mobyk.view.module;

import com.zenravel.client.android.mobyk.object.action.event.Event;
import com.zenravel.client.android.mobyk.object.action.event.EventTypeEnum;
import com.zenravel.client.android.mobyk.view.module.header.IModule;

public class ModuleEvent extends Event {

	public ModuleEvent(String type, IModule module){
		super(type, module.getModule());
	}

	public ModuleEvent(EventTypeEnum event, IModule module){
		super(event, module.getModule());
	}

}
