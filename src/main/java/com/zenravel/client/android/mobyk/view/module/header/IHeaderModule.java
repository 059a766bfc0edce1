/*
 * Marker type for header modules; it adds nothing to IModule.
 */
package com.zenravel.client.android.mobyk.view.module.header;

public interface IHeaderModule extends IModule {
}
