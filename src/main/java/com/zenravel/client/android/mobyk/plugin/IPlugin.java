/*
 * Plugin contract: implementers return the Class used as their activity delegate.
 */
package com.zenravel.client.android.mobyk.plugin;

public interface IPlugin {

  public Class getActivityDelegate();

}
