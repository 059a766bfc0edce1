/*
 * Declares the contract the app uses to turn parsed JSON into module and element value objects,
 * turn those into views, and obtain controllers, services, parsers and tracking configuration. In
 * ComponentFactoryV2 each method first looks for a configured class name and falls back to
 * built-in classes when none is set.
 */
package com.zenravel.client.android.mobyk.factory;

import android.content.Context;

import com.zenravel.appconnector.controller.ConnectorController;
import com.zenravel.appconnector.mobyt.customiser.IMobytCustomiser;
import com.zenravel.client.android.mobyk.activity.IMobyActivity;
import com.zenravel.client.android.mobyk.activity.IMobyContext;
import com.zenravel.client.android.mobyk.exception.MobyKException;
import com.zenravel.client.android.mobyk.object.auth.DrupalConfigVo;
import com.zenravel.client.android.mobyk.object.elements.ElementVo;
import com.zenravel.client.android.mobyk.object.elements.FooterNavElementVo;
import com.zenravel.client.android.mobyk.object.modules.FooterModuleVo;
import com.zenravel.client.android.mobyk.object.modules.HeaderModuleVo;
import com.zenravel.client.android.mobyk.object.modules.ModuleVo;
import com.zenravel.client.android.mobyk.object.modules.submodules.EmptyModuleVo;
import com.zenravel.client.android.mobyk.object.modules.submodules.SubHeaderModuleVo;
import com.zenravel.client.android.mobyk.object.tracking.TrackingConfVo;
import com.zenravel.client.android.mobyk.object.tracking.event.TrackerVo;
import com.zenravel.client.android.mobyk.services.auth.MurAuthentificationAdapter;
import com.zenravel.client.android.mobyk.services.collect.CollectFormManager;
import com.zenravel.client.android.mobyk.view.element.ElementViewInterface;
import com.zenravel.client.android.mobyk.view.element.FooterButtonElementView;
import com.zenravel.client.android.mobyk.view.module.BodyModuleView;
import com.zenravel.client.android.mobyk.view.module.FooterModuleView;
import com.zenravel.client.android.mobyk.view.module.HeaderModuleView;
import com.zenravel.client.android.mobyk.view.module.ModuleView;
import com.zenravel.client.android.mobyk.view.module.submodule.EmptyModuleView;
import com.zenravel.client.android.mobyk.view.module.submodule.SubHeaderModuleView;
import com.zenravel.connector.helper.ICustomDelegate;
import com.zenravel.parser.builder.ICustomParser;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public interface IComponentFactory {

    /**
     * In ComponentFactoryV2 this and the other module-view methods share one class lookup, and
     * this one returns null when construction fails.
     */
    public ModuleView getCustomModuleView(IMobyActivity activity, ModuleVo moduleVO);

    /**
     * ComponentFactoryV2 throws CoreError on failure here, as it does for the footer and body
     * views, instead of returning null.
     */
    public HeaderModuleView getHeaderView(IMobyActivity activity, HeaderModuleVo vo);

    public BodyModuleView getBodyView(IMobyActivity activity, ModuleVo vo );

    public FooterModuleView getFooterView(IMobyActivity activity, FooterModuleVo vo);

    /**
     * The JSON is the wrapper object holding a "module" key, and missing keys or a failed custom
     * construction surface as MobyKException.
     */
    public ModuleVo getModuleVo(JSONObject jsonObject) throws MobyKException;

    /**
     * Unlike getModuleVo this declares no checked exception, and ComponentFactoryV2 returns null
     * on failure.
     */
    public ElementVo getElementVo(JSONObject jsonObject);

    /**
     * The view class is built with the activity and the value object, matched on the value
     * object's runtime class.
     */
    public FooterButtonElementView getFooterButton(IMobyActivity activity,
                                                   FooterNavElementVo elementVO);

    public ElementViewInterface getElementView(IMobyActivity activity,
                                               ElementVo elementVO);

    public CollectFormManager getCollectFormManager(IMobyContext context);


    public SubHeaderModuleView getSubHeaderView(IMobyActivity activity,
                                                SubHeaderModuleVo vo);

    public EmptyModuleView getEmptyView(IMobyActivity activity, EmptyModuleVo vo);

	/**
	 * The serviceType selects a configured controller class, with a plain ConnectorController as
	 * the fallback.
	 */
	public ConnectorController getConnectorController(Context context,
													  String serviceType);

	public ICustomDelegate getCustomContext();

	/**
	 * Keys are the integer "field" values from the custom connector field configuration, and a
	 * null result means loading failed.
	 */
	HashMap<Integer, ICustomParser> loadCustomParser();

	TrackingConfVo getTrackingConf(Context context);

	public List<TrackerVo> getTrackers(Context context);

	/**
	 * ComponentFactoryV2 returns null if the configured authentication class fails to build.
	 */
	public MurAuthentificationAdapter getZenravelAuthService();

	/**
	 * ComponentFactoryV2 reads the same MUR service setting as getZenravelAuthService, but it
	 * builds the class with the Drupal configuration.
	 */
	public MurAuthentificationAdapter getDrupalAuthService(DrupalConfigVo vo);

	public IMobytCustomiser loadMobytCustomiser();

}
