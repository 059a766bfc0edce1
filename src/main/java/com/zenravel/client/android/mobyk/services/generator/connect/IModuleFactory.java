/*
 * Declares how modules are obtained: body value objects and header, body and footer views are
 * requested by path (the footer without one) and handed back through a listener's receiveModule or
 * receiveError instead of a return value, so callers must act inside the callback. buildBodyModule
 * is the one synchronous step, turning an already loaded BodyModuleVo into its view.
 */
package com.zenravel.client.android.mobyk.services.generator.connect;

import com.zenravel.client.android.mobyk.activity.IMobyActivity;
import com.zenravel.client.android.mobyk.object.modules.BodyModuleVo;
import com.zenravel.client.android.mobyk.object.modules.ModuleVo;
import com.zenravel.client.android.mobyk.view.module.BodyModuleView;
import com.zenravel.client.android.mobyk.view.module.ModuleView;

public interface IModuleFactory {

	public abstract void getBodyModuleVo(IMobyActivity ctx,
										 String module,
										 ModuleVoListener moduleListener);

	public abstract void getBodyModule(IMobyActivity ctx,
									   String modulePath,
									   ModuleListener moduleListener);

	public abstract BodyModuleView buildBodyModule(IMobyActivity ctx,
												   BodyModuleVo vo);

	public abstract void getHeaderModule(IMobyActivity ctx,
										 String modulePath,
										 ModuleListener moduleListener);

	public abstract void getFooterModule(IMobyActivity ctx,
										 ModuleListener moduleListener);

	//------------------------------------------------------------------
	// interface for listeners
	public interface ModuleListener {

		/**
		 * Each request ends in one of these two methods; ModuleListener carries views, while
		 * ModuleVoListener below carries value objects.
		 */
		public void receiveModule(ModuleView res);

		public void receiveError(Exception exception);

	}
	//------------------------------------------------------------------
	public interface ModuleVoListener {

		public void receiveModule(ModuleVo res);

		public void receiveError(Exception exception);

	}

}
