/*
 * Activity delegate that wires the core data layer into a RootControllerActivity. When the
 * activity is attached, it fetches a ResourcesManager from the application's custom objects,
 * initializes it with this delegate and installs it as the activity's resources resolver. Between
 * onCreate and onDestroy it listens on the local broadcast manager for the context-updated
 * notification named by ContextProxy. Each notification refreshes the whole activity if the
 * changed path equals the body request's main variable. The notification is then forwarded to
 * whichever of the header, footer and body modules exist.
 */
package com.zenravel.core.data;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;

import com.zenravel.client.android.mobyk.activity.MobyKActivity;
import com.zenravel.client.android.mobyk.activity.MobyKApplication;
import com.zenravel.client.android.mobyk.activity.RootControllerActivity;
import com.zenravel.client.android.mobyk.activity.SimpleActivityDelegate;
import com.zenravel.client.android.mobyk.exception.CoreError;
import com.zenravel.client.android.mobyk.object.entity.RequestParamsVo;
import com.zenravel.client.android.mobyk.view.module.BodyModuleView;
import com.zenravel.client.android.mobyk.view.module.FooterModuleView;
import com.zenravel.client.android.mobyk.view.module.HeaderModuleView;
import com.zenravel.plugin.context.ContextProxy;

public class CoreDataDelegate extends SimpleActivityDelegate {

	/**
	 * The updated variable path comes from the "params" extra and may be null; a null path never
	 * triggers a refresh, but the modules still receive it.
	 */
	private BroadcastReceiver contextUpdatedReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String variablePath = intent.getStringExtra("params");

			RequestParamsVo requestParams = null;
			// No body module means no request to compare against, so only the module propagation
			// below runs.
			if (getBodyModule() != null) {
				requestParams = getBodyModule().getRequest();
			}
			// first case : context update main variable
			if (variablePath != null && requestParams != null && requestParams.getRequest() != null && variablePath.equals(requestParams.getRequest().getVariableEntity())) {
				((RootControllerActivity) getActivity()).refresh();
			}
			// propagate event to inner modules
			if (getHeaderModule() != null) {
				getHeaderModule().receiveContextUpdatedNotification(variablePath);
			}
			if (getFooterModule() != null) {
				getFooterModule().receiveContextUpdatedNotification(variablePath);
			}
			if (getBodyModule() != null) {
				getBodyModule().receiveContextUpdatedNotification(variablePath);
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		// The same receiver instance is unregistered in onDestroy, which keeps it from outliving
		// the delegate.
		LocalBroadcastManager.getInstance(getContext()).registerReceiver(contextUpdatedReceiver, new IntentFilter(ContextProxy.getStateContextUpdatedNotification()));
	}

	@Override
	protected void setActivity(final AppCompatActivity activity) {
		super.setActivity(activity);
		ResourcesManager resourcesManager = (ResourcesManager) ((MobyKApplication) activity.getApplication()).getCustomObject("MBVCoreData", "resourcesManager");
		// Fails hard when the application holds no "resourcesManager" under "MBVCoreData", because
		// the activity would have no resources resolver.
		if (resourcesManager == null) {
			throw new CoreError("Error : Missing Core Ressources Manager");
		}
		// Initialized before being installed, so the resolver is ready by the time the activity
		// first uses it.
		resourcesManager.initialize(this);
		((MobyKActivity) activity).setResourcesResolver(resourcesManager);
	}

	@Override
	public void onDestroy() {
		LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(contextUpdatedReceiver);
		super.onDestroy();
	}

	/**
	 * The three module getters each cast the activity to RootControllerActivity, so the delegate
	 * must be attached to one.
	 */
	@Deprecated
	private BodyModuleView getBodyModule() {
		return ((RootControllerActivity) getActivity()).getBodyModule();
	}

	@Deprecated
	private HeaderModuleView getHeaderModule() {
		return ((RootControllerActivity) getActivity()).getHeaderModule();
	}

	@Deprecated
	private FooterModuleView getFooterModule() {
		return ((RootControllerActivity) getActivity()).getFooterModule();
	}
}
