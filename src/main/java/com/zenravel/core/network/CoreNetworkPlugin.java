package com.zenravel.core.network;

import com.zenravel.client.android.mobyk.plugin.Plugin;

/**
 * Plugin de gestion des flux web.
 * 
 */
public class CoreNetworkPlugin extends Plugin {

	@Override
	public Class getActivityDelegate() {
		return CoreNetworkDelegate.class;
	}
}
