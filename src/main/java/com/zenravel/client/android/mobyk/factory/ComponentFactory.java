/*
 * Keeps one process-wide IComponentFactory in a static field, set by initFactory from either a
 * supplied factory or a ComponentFactoryV2 loaded from a Context.
 */
package com.zenravel.client.android.mobyk.factory;

import android.content.Context;

import com.zenravel.client.android.mobyk.factory.impl.ComponentFactoryV2;

public class ComponentFactory {

	private static final String TAG = "FacadeFactory";

	private static IComponentFactory factory;

	private ComponentFactory(Context context) {
		factory = new ComponentFactoryV2();
		((ComponentFactoryV2) factory).initCustomClass(context);
	}

    public ComponentFactory(IComponentFactory custom) {
         factory = custom;
    }

    public static void initFactory(IComponentFactory custom){
        new ComponentFactory(custom);
    }

    public static void initFactory(Context context){
         new ComponentFactory(context);
    }

	/**
	 * Returns null until an initFactory overload has run, and each later call to initFactory
	 * replaces the shared factory.
	 */
	public static IComponentFactory getInstance() {
		return factory;
	}


}
