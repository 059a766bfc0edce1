/*
 * Plugin entry point: constructing it registers a ContextProxy with the shared
 * CustomContextApiFacade, and it names CoreDataDelegate as the delegate for activities.
 */
package com.zenravel.core.data;

import com.zenravel.client.android.mobyk.plugin.Plugin;
import com.zenravel.plugin.context.ContextProxy;
import com.zenravel.plugin.proxy.CustomContextApiFacade;

public class CoreDataPlugin extends Plugin {

	public CoreDataPlugin() {
		// inject proxy
		CustomContextApiFacade.getInstance().registerProxy(new ContextProxy("com.zenravel.plugin.context.ContextProxy"));
	}

	@Override
	public Class getActivityDelegate() {
		return CoreDataDelegate.class;
	}
}
