/*
 * Gives plugins a no-op IActivityDelegate to extend and, at the same time, an IMobyActivity view
 * of the host screen. Three collaborators (dispatcher, class resolver, settings accessor) are held
 * in fields filled through setters. getActivity and getContext return the attached activity, and
 * every other IMobyActivity method casts that activity on each call and forwards to it. Before
 * setActivity runs the activity is null, so the forwarding methods cannot be used, and the stored
 * collaborators stay null until their setters are called.
 */
package com.zenravel.client.android.mobyk.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.support.v7.app.AppCompatActivity;

import com.zenravel.client.android.mobyk.exception.MobyKException;
import com.zenravel.client.android.mobyk.plugin.IEventDispatcher;
import com.zenravel.client.android.mobyk.plugin.IPluginSettings;
import com.zenravel.client.android.mobyk.plugin.IResolverClass;
import com.zenravel.client.android.mobyk.services.auth.MurAuthentificationAdapter;
import com.zenravel.client.android.mobyk.view.module.header.IBodyModule;
import com.zenravel.client.android.mobyk.view.module.header.IFooterModule;
import com.zenravel.client.android.mobyk.view.module.header.IHeaderModule;
import com.zenravel.plugin.context.IContextContainer;
import com.zenravel.plugin.context.accessor.IContentAccessor;
import com.zenravel.plugin.context.model.VariableDefinitionVo;

import java.util.Map;

/**
 * Base of the plugin activity delegates. The lifecycle callbacks do nothing here; subclasses
 * override those they need and call super. As an IMobyActivity it forwards to the activity it is
 * attached to, which must be an IMobyActivity, except for the settings accessor, class resolver
 * and event dispatcher that the plugin manager and the activity give it.
 */
public class SimpleActivityDelegate implements IActivityDelegate, IMobyActivity {

    /**
     * The attached host; it is also returned as the Context, since an AppCompatActivity is a
     * Context.
     */
    private AppCompatActivity mActivity;
    /**
     * Returned as set, with no lookup on the activity; calling a setter again replaces the value.
     */
    private IEventDispatcher mDispatcher;
    private IResolverClass mResolverCustomClass;
    private IPluginSettings mSettingsAccessor;

    /**
     * Attaches the delegate to its activity, before onCreate.
     */
    protected void setActivity(AppCompatActivity activity) {
        this.mActivity = activity;
    }

    public void setDispatcher(IEventDispatcher dispatcher) {
        this.mDispatcher = dispatcher;
    }

    public void setResolverCustomClass(IResolverClass resolverCustomClass) {
        this.mResolverCustomClass = resolverCustomClass;
    }

    public void setSettingsAccessor(IPluginSettings settingsAccessor) {
        this.mSettingsAccessor = settingsAccessor;
    }

    /**
     * The cast is made on each call, so it always uses the latest activity given to setActivity.
     * An attached activity that is not an IMobyActivity raises ClassCastException only when a
     * forwarded method is called.
     */
    private IMobyActivity getMobyActivity() {
        return (IMobyActivity) mActivity;
    }

    //----------------------------------------------------------------------------------------------
    //   IActivityDelegate
    //----------------------------------------------------------------------------------------------

    @Override
    public void onCreate() {
    }

    /**
     * The lifecycle hooks hold no work here, so a delegate that overrides none of them adds
     * nothing to the activity's lifecycle.
     */
    @Override
    public void onResume() {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }

    /**
     * Results and permission answers are ignored by the base delegate. A plugin that starts an
     * activity or asks for a permission must override these to see the outcome.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    /**
     * Configuration changes are ignored here as well.
     */
    @Override
    public void onConfigurationChanged(Configuration configuration) {
    }

    /**
     * Returns true when the delegate handled the back press; the base delegate never does.
     */
    @Override
    public boolean onBackPressed(int currentContext) {
        return false;
    }

    //----------------------------------------------------------------------------------------------
    //   IMobyActivity
    //----------------------------------------------------------------------------------------------

    @Override
    public AppCompatActivity getActivity() {
        return mActivity;
    }

    @Override
    public Context getContext() {
        // The same object as getActivity, typed as a Context.
        return mActivity;
    }

    @Override
    public IPluginSettings getSettingsAccessor() {
        return mSettingsAccessor;
    }

    @Override
    public IResolverClass getResolverCustomClass() {
        return mResolverCustomClass;
    }

    @Override
    public IEventDispatcher getEventDispatcher() {
        return mDispatcher;
    }

    @Override
    public IContextContainer getPluginContext() {
        // From here on each method forwards unchanged to the host, so its result, including null
        // or an exception, is exactly the host's.
        return getMobyActivity().getPluginContext();
    }

    @Override
    public IContentAccessor getContentAccessor() {
        return getMobyActivity().getContentAccessor();
    }

    @Override
    public IContentAccessor getNotNullContentAccessor() throws MobyKException {
        // Any MobyKException from the host passes through unchanged.
        return getMobyActivity().getNotNullContentAccessor();
    }

    @Override
    public MurAuthentificationAdapter getAuthenticateService() {
        return getMobyActivity().getAuthenticateService();
    }

    @Override
    public IResourcesResolver getResourcesResolver() {
        return getMobyActivity().getResourcesResolver();
    }

    @Override
    public int getApplicationId() {
        return getMobyActivity().getApplicationId();
    }

    @Override
    public String getSnapshotUid() {
        return getMobyActivity().getSnapshotUid();
    }

    @Override
    public boolean useLocalPackage() {
        // The local package flag is read from the host on each call and is not cached.
        return getMobyActivity().useLocalPackage();
    }

    @Override
    public Map<String, VariableDefinitionVo> getPluginVariableDefinitions() {
        return getMobyActivity().getPluginVariableDefinitions();
    }

    @Override
    public IModuleNavigator getModuleLoader() {
        return getMobyActivity().getModuleLoader();
    }

    @Override
    public IContextContainer getBodyContext() {
        return getMobyActivity().getBodyContext();
    }

    @Override
    public IContextContainer getActualCellContext() {
        return getMobyActivity().getActualCellContext();
    }

    @Override
    public IBodyModule getActualBodyModule() {
        return getMobyActivity().getActualBodyModule();
    }

    @Override
    public IHeaderModule getActualHeaderModule() {
        return getMobyActivity().getActualHeaderModule();
    }

    @Override
    public IFooterModule getActualFooterModule() {
        return getMobyActivity().getActualFooterModule();
    }

    @Override
    public IBodyModule getPreviousBodyModule() {
        // Forwarded like the rest; the delegate keeps no module state of its own.
        return getMobyActivity().getPreviousBodyModule();
    }
}
