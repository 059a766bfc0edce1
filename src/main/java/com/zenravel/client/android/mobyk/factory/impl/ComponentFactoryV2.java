/*
 * Builds the app's value objects, views, controllers and services by reflection from class names
 * in CustomProperties, falling back to DefaultComponentFactory or concrete built-in classes when
 * no name is configured. initCustomClass has to run first so that CustomProperties holds the
 * mappings every other lookup reads. On failure the methods differ: most log and return null,
 * getModuleVo throws MobyKException, and the header, footer and body views throw CoreError. A few
 * methods instead parse JSON configuration files from the app assets.
 */
package com.zenravel.client.android.mobyk.factory.impl;

import android.content.Context;
import android.util.Log;

import com.zenravel.appconnector.controller.ConnectorController;
import com.zenravel.appconnector.mobyt.customiser.IMobytCustomiser;
import com.zenravel.appconnector.settings.protocol.RestConnectorFactory;
import com.zenravel.client.android.mobyk.activity.IMobyActivity;
import com.zenravel.client.android.mobyk.activity.IMobyContext;
import com.zenravel.client.android.mobyk.enums.CustomType;
import com.zenravel.client.android.mobyk.enums.ServiceType;
import com.zenravel.client.android.mobyk.exception.CoreError;
import com.zenravel.client.android.mobyk.exception.MobyKException;
import com.zenravel.client.android.mobyk.factory.IComponentFactory;
import com.zenravel.client.android.mobyk.object.auth.DrupalConfigVo;
import com.zenravel.client.android.mobyk.object.elements.ElementVo;
import com.zenravel.client.android.mobyk.object.elements.FooterNavElementVo;
import com.zenravel.client.android.mobyk.object.endpoint.EndpointVo;
import com.zenravel.client.android.mobyk.object.modules.FooterModuleVo;
import com.zenravel.client.android.mobyk.object.modules.HeaderModuleVo;
import com.zenravel.client.android.mobyk.object.modules.ModuleVo;
import com.zenravel.client.android.mobyk.object.modules.submodules.EmptyModuleVo;
import com.zenravel.client.android.mobyk.object.modules.submodules.SubHeaderModuleVo;
import com.zenravel.client.android.mobyk.object.tracking.TrackingConfVo;
import com.zenravel.client.android.mobyk.object.tracking.TrackingHelper;
import com.zenravel.client.android.mobyk.object.tracking.event.TrackerVo;
import com.zenravel.client.android.mobyk.plugin.IResolverClass;
import com.zenravel.client.android.mobyk.services.auth.DrupalAuthenticateActionService;
import com.zenravel.client.android.mobyk.services.auth.MurAuthenticateActionService;
import com.zenravel.client.android.mobyk.services.auth.MurAuthentificationAdapter;
import com.zenravel.client.android.mobyk.services.collect.CollectFormManager;
import com.zenravel.client.android.mobyk.utils.AssetReaderUtil;
import com.zenravel.client.android.mobyk.utils.CustomProperties;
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

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ComponentFactoryV2 implements IComponentFactory {
	private static final String TAG = "VoFactoryV2";

	public ComponentFactoryV2() {

	}

	/**
	 * Loading must happen before any lookup, and only a non-null REST controller name is handed to
	 * RestConnectorFactory, so the factory keeps its own class otherwise.
	 */
	public void initCustomClass(Context context){
		CustomProperties.getInstance().loadAllCustom(context);

		if (CustomProperties.getInstance().getRestController() != null) {

			RestConnectorFactory.setClassName(CustomProperties.getInstance()
					.getRestController());
		}
	}
	@Override
	public ConnectorController getConnectorController(Context context,
			String serviceType) {

		// The configured class must have a public constructor taking a Context. Any reflection
		// failure is printed and the method falls through to a default ConnectorController.
		if (CustomProperties.getInstance().getConnectorController(serviceType) != null) {

			String name = CustomProperties.getInstance().getConnectorController(
					serviceType);

			try {
				Class<?> ec = Class.forName(name);
				Constructor constructor;

				constructor = ec.getConstructor(Context.class);
				ConnectorController e = (ConnectorController) constructor
						.newInstance(context);
				return e;
			} catch (ClassNotFoundException | IllegalAccessException
					| NoSuchMethodException | InvocationTargetException
					| InstantiationException e) {

				e.printStackTrace();
			}

		}

		return new ConnectorController(context);
	}

	@Override
	public ModuleVo getModuleVo(JSONObject module) throws MobyKException {
		ModuleVo convertedModule = null;
		try {
			String uid = module.getJSONObject("module").getJSONObject("@attributes")
					.getString("uid");

			String sClass = CustomProperties.getInstance().getVoClassName(
					CustomType.MODULE, uid);

			if (sClass != null && !sClass.equals("")) {

				Class<?> ec = Class.forName(sClass);
				Constructor constructor;

				constructor = ec.getConstructor(JSONObject.class);
				// The custom class receives the whole wrapper object, not the inner "module"
				// object, through a public JSONObject constructor.
				convertedModule = (ModuleVo) constructor.newInstance(module);

			}

			// Reached with null only when no class name is configured, because a failed
			// construction has already thrown.
			if (convertedModule == null) {
				convertedModule = DefaultComponentFactory.buildModuleVo(module);
			}
		} catch (JSONException | InstantiationException | InvocationTargetException
				| NoSuchMethodException | IllegalAccessException
				| ClassNotFoundException e) {
			Log.e(TAG, "[getModuleVo] failed to load moduleVo", e);
			throw new MobyKException(e.getMessage(), e);
		}
		return convertedModule;
	}

	@Override
	public ElementVo getElementVo(JSONObject element) {

		ElementVo convertedElement = null;

		try {
			// Same uid path as modules, under "element". Here any JSON or reflection failure
			// yields null instead of an exception.
			String uid = element.getJSONObject("element").getJSONObject("@attributes")
					.getString("uid");
			String sClass = CustomProperties.getInstance().getVoClassName(
					CustomType.ELEMENT, uid);

			if (sClass != null && !sClass.equals("")) {

				Class<?> ec = Class.forName(sClass);
				Constructor constructor;

				constructor = ec.getConstructor(JSONObject.class);
				convertedElement = (ElementVo) constructor.newInstance(element);

			}

			if (convertedElement == null) {
				convertedElement = DefaultComponentFactory.getElementVo(element);
			}
		} catch (JSONException | ClassNotFoundException | IllegalAccessException
				| NoSuchMethodException | InvocationTargetException
				| InstantiationException e) {
			Log.e(TAG, "[getElementVo] failed to load elementVo", e);
			convertedElement = null;
		}

		return convertedElement;
	}

	@Override
	public FooterButtonElementView getFooterButton(IMobyActivity activity,
			FooterNavElementVo elementVO) {
		Class<?> ec = null;

		String sClass = null;
		String uid = elementVO.getUid();

		// The custom class key is tried before the uid, and the text "null" in any letter case
		// counts as absent. A lookup that returns an empty string is not null, so the uid lookup
		// is skipped and the default view class is used.
		if (elementVO.getCustomClass() != null
				&& !"null".equalsIgnoreCase(elementVO.getCustomClass())) {

			sClass = CustomProperties.getInstance().getViewClassName(
					CustomType.ELEMENT, elementVO.getCustomClass());
		}

		if (sClass == null) {
			sClass = CustomProperties.getInstance().getViewClassName(
					CustomType.ELEMENT, uid);
		}

		try {
			if (sClass != null && !sClass.equals("")) {
				ec = Class.forName(sClass);
			}

			// With no usable name, the plain FooterButtonElementView is built.
			if (ec == null) {
				ec = FooterButtonElementView.class;
			}

			// getConstructor matches exact parameter types, so a view class must declare a
			// constructor taking the value object's concrete runtime class, such as
			// (IMobyActivity, FooterNavElementVo).
			Constructor constructor = ec.getConstructor(IMobyActivity.class,
					elementVO.getClass());

			FooterButtonElementView e = (FooterButtonElementView) constructor
					.newInstance(activity, elementVO);

		
			return e;
		} catch (InstantiationException | ClassNotFoundException
				| IllegalAccessException | NoSuchMethodException
				| InvocationTargetException e) {
			Log.e(TAG, "[getElementView] failed to load ElementView", e);
			return null;
		}
	}

	@Override
	public ElementViewInterface getElementView(IMobyActivity activity,
			ElementVo elementVO) {
		Class<?> ec = null;

		String sClass = null;
		String uid = elementVO.getUid();

		if (elementVO.getCustomClass() != null
				&& !"null".equalsIgnoreCase(elementVO.getCustomClass())) {

			sClass = CustomProperties.getInstance().getViewClassName(
					CustomType.ELEMENT, elementVO.getCustomClass());
		}

		if (sClass == null) {
			sClass = CustomProperties.getInstance().getViewClassName(
					CustomType.ELEMENT, uid);
		}

		try {
			if (sClass != null && !sClass.equals("")) {
				ec = Class.forName(sClass);
			}

			// The default class comes from the activity's resolver and the element type, so
			// elements of different types can map to different built-in views.
			if (ec == null) {
				ec = DefaultComponentFactory.getDefaultElementClass(
						activity.getResolverCustomClass(), elementVO.getType());
			}

			Constructor constructor = ec.getConstructor(IMobyActivity.class,
					elementVO.getClass());

			ElementViewInterface e = (ElementViewInterface) constructor
					.newInstance(activity, elementVO);
	
			return e;
		} catch (InstantiationException | ClassNotFoundException
				| IllegalAccessException | NoSuchMethodException
				| InvocationTargetException e) {
			Log.e(TAG, "[getElementView] failed to load ElementView", e);
			return null;
		}
	}

	@Override
	public CollectFormManager getCollectFormManager(IMobyContext context) {
		CollectFormManager collectFormManager = null;

		try {
			String serviceName = CustomProperties.getInstance().getService(
					ServiceType.COLLECT);

			// A configured COLLECT service must provide a public constructor taking IMobyContext,
			// and an empty or missing name builds the stock CollectFormManager.
			if (serviceName != null && !"".equals(serviceName)) {

				collectFormManager = (CollectFormManager) Class
						.forName(serviceName).getConstructor(IMobyContext.class)
						.newInstance(context);

			} else {

				collectFormManager = new CollectFormManager(context);
			}

		} catch (ClassNotFoundException | IllegalAccessException
				| NoSuchMethodException | InvocationTargetException
				| InstantiationException e) {
			Log.e(TAG, "[getCollectFormManager] failed to load CollectFormManager", e);
			return null;
		}

		return collectFormManager;
	}

	/**
	 * Resolves a module view class in three steps: the value object's custom class key, then its
	 * uid, then the resolver default for its type. Unlike the element lookup, the text "null" is
	 * not filtered out here, and an empty configured name goes straight to the default.
	 */
	private Class<ModuleView> getModuleClass(IResolverClass resolver,
			ModuleVo vo) throws ClassNotFoundException {
		String sClass = null;
		if (vo.getCustomClass() != null) {
			sClass = CustomProperties.getInstance().getViewClassName(
					CustomType.MODULE, vo.getCustomClass());
		}

		if (sClass == null) {
			sClass = CustomProperties.getInstance().getViewClassName(
					CustomType.MODULE, vo.getUid());
		}

		if (sClass != null && !sClass.isEmpty()) {
			Class<?> ec = Class.forName(sClass);
			// asSubclass checks at this point that the configured class is a ModuleView.
			return (Class<ModuleView>) ec.asSubclass(ModuleView.class);
		} else {
			return DefaultComponentFactory
					.getDetaultModuleClass(resolver, vo.getType());
		}
	}

	@Override
	public SubHeaderModuleView getSubHeaderView(IMobyActivity activity,
			SubHeaderModuleVo vo) {

		// Unlike the header, footer and body views, a failure here is only logged and null is
		// returned.
		SubHeaderModuleView view = null;

		try {

			Class<?> ec = getModuleClass(activity.getResolverCustomClass(), vo);
			Constructor constructor = ec.getConstructor(IMobyActivity.class,
					vo.getClass());
			view = (SubHeaderModuleView) constructor
					.newInstance(activity, vo);
			
		} catch (ClassNotFoundException | InvocationTargetException
				| InstantiationException | NoSuchMethodException
				| IllegalAccessException e) {
			Log.e(TAG, "[getSubHeaderView] failed to get SubHeaderModuleView ", e);
		}

		return view;

	}

	@Override
	public EmptyModuleView getEmptyView(IMobyActivity activity, EmptyModuleVo vo) {
		EmptyModuleView view = null;
		try {

			Class<?> ec = getModuleClass(activity.getResolverCustomClass(), vo);
			Constructor constructor = ec.getConstructor(IMobyActivity.class,
					vo.getClass());
			view = (EmptyModuleView) constructor.newInstance(activity, vo);

		} catch (ClassNotFoundException | InvocationTargetException
				| InstantiationException | NoSuchMethodException
				| IllegalAccessException e) {
			Log.e(TAG, "[EmptyModuleView] failed to get EmptyModuleView ", e);
		}

		return view;
	}

	/**
	 * Any module value object can be passed here, and the resulting view is typed only as the
	 * ModuleView base.
	 */
	@Override
	public ModuleView getCustomModuleView(IMobyActivity activity, ModuleVo vo) {
		ModuleView view = null;
		try {

			Class<?> ec = getModuleClass(activity.getResolverCustomClass(), vo);
			Constructor constructor = ec.getConstructor(IMobyActivity.class,
					vo.getClass());
			view = (ModuleView) constructor.newInstance(activity, vo);

		} catch (ClassNotFoundException | InvocationTargetException
				| InstantiationException | NoSuchMethodException
				| IllegalAccessException e) {
			Log.e(TAG, "[ModuleView] failed to get ModuleView ", e);
		}
		return view;
	}

	@Override
	public FooterModuleView getFooterView(IMobyActivity activity, FooterModuleVo vo) {
		FooterModuleView view = null;

		try {
			Class<?> ec = getModuleClass(activity.getResolverCustomClass(), vo);
			Constructor constructor = ec.getConstructor(IMobyActivity.class,
					vo.getClass());
			view = (FooterModuleView) constructor.newInstance(activity, vo);
		
		} catch (ClassNotFoundException | InvocationTargetException
				| InstantiationException | NoSuchMethodException
				| IllegalAccessException e) {

			Log.e(TAG, "[getFooterView] failed to get FooterModuleView ", e);
			// This rethrow makes a footer that cannot be built fatal to the caller, where
			// sub-header and empty views only log.
			throw new CoreError("[getFooterView] failed to get BodyModuleView ", e);
		}

		return view;
	}

	@Override
	public HeaderModuleView getHeaderView(IMobyActivity activity, HeaderModuleVo vo) {
		HeaderModuleView view = null;

		try {

			Class<?> ec = getModuleClass(activity.getResolverCustomClass(), vo);
			Constructor constructor = ec.getConstructor(IMobyActivity.class,
					vo.getClass());

			view = (HeaderModuleView) constructor.newInstance(activity, vo);
			
		} catch (ClassNotFoundException | InvocationTargetException
				| InstantiationException | NoSuchMethodException
				| IllegalAccessException e) {

			Log.e(TAG, "[getHeaderView] failed to get HeaderModuleView ", e);

			// This failure propagates as an unchecked CoreError, as it does for the footer and
			// body views.
			throw new CoreError("[getHeaderView] failed to get BodyModuleView ", e);
		}

		return view;
	}

	@Override
	public BodyModuleView getBodyView(IMobyActivity activity,
			ModuleVo vo) {

		BodyModuleView view = null;
		try {
			Class<?> ec;

			ec = getModuleClass(activity.getResolverCustomClass(), vo);
			Constructor constructor = ec.getConstructor(IMobyActivity.class,
					vo.getClass());

			view = (BodyModuleView) constructor.newInstance(activity, vo);

		
		} catch (ClassNotFoundException | InvocationTargetException
				| InstantiationException | NoSuchMethodException
				| IllegalAccessException e) {

			Log.e(TAG, "[getBodyView] failed to get BodyModuleView ", e);

			throw new CoreError("[getBodyView] failed to get BodyModuleView ", e);
		}

		return view;
	}

	@Override
	public ICustomDelegate getCustomContext() {
		ICustomDelegate customDelegate = null;

		try {
			JSONObject conf =  CustomProperties.getInstance().getCustomContext();

			// The delegate class is named by the "name" key and needs a no-argument constructor. A
			// missing configuration or any exception gives null.
			if(conf!=null && conf.has("name")){

				Class<?> ec = Class.forName(conf.getString("name"));
				customDelegate = (ICustomDelegate) ec.getConstructor().newInstance();

			}

		} catch (Exception e) {
			Log.e(TAG, "[getCustomContext] failed to get ICustomDelegate", e);
		}

		return customDelegate;
	}
	
	

	@Override
	public HashMap<Integer, ICustomParser> loadCustomParser(){

		HashMap<Integer, ICustomParser> returnCustoms = null;
		try{
			JSONArray customFields = CustomProperties.getInstance().getCustomConnectorFields();
			// The map starts empty, so a null field array returns an empty map and not null. For
			// [{"name":"x.P","field":3}] the result maps 3 to a new x.P, and a repeated field
			// number keeps the last parser. One bad entry discards the whole map and returns null.
			returnCustoms = new HashMap<Integer, ICustomParser>();
			if(customFields!=null)
			for(int i=0;i<customFields.length();i++)
			{
				JSONObject customField = customFields.getJSONObject(i);
				String name = customField.getString("name");
				int field = customField.getInt("field");
				ICustomParser parser = (ICustomParser) Class.forName(name).getConstructor().newInstance();
				returnCustoms.put(field, parser);
			}
		
		}
		catch(Exception e){
			
			Log.e(TAG, "[loadCustomParser] failed to get CustomParser", e);
			returnCustoms = null;
		}


		return returnCustoms;
	}

	@Override
	@Deprecated
	public TrackingConfVo getTrackingConf(Context context) {
		
		TrackingConfVo trackingConfVo = null;
		JSONObject Jconf;

		// A missing or unreadable asset is expected to give null content, and the method then
		// returns null without parsing.
		String content = AssetReaderUtil.getContentOfFile(context,
				"app/analytics/tracking.json");

		if (content != null) {
			try {
				Jconf = new JSONObject(content);
				trackingConfVo = new TrackingConfVo(Jconf);
			} catch (JSONException e) {
				
				Log.e(TAG, "[getTrackingConf] failed to get TrackingConfVo to app/analytics/tracking.json", e);
			}

		}
		return trackingConfVo;
	}

	public EndpointVo getEndpointVo(Context context){
		EndpointVo endpointVo = null;
		JSONObject Jconf;

		String content = AssetReaderUtil.getContentOfFile(context,
				"app/config/deeplink.json");

		if (content != null) {
			try {
				Jconf = new JSONObject(content);
				// Accepts either a bare {"endpoint":{...}} object or one wrapped as
				// {"response":{"result":{"endpoint":{...}}}}. The unwrapping happens before
				// "endpoint" is read.
				if(Jconf.has("response")){
					Jconf=Jconf.getJSONObject("response").getJSONObject("result");
				}

				Jconf=Jconf.getJSONObject("endpoint");
				endpointVo=new EndpointVo(Jconf);
			} catch (JSONException e) {

				Log.e(TAG, "[getEndpointVo] failed to get EndpointVO to app/config/deeplink.json", e);
			}

		}
		return endpointVo;
	}

    @Override
	public List<TrackerVo> getTrackers(Context context) {
    	
    	List<TrackerVo> list = null;
		JSONObject Jconf;

		String content = AssetReaderUtil.getContentOfFile(context,
				"app/analytics/trackers.json");

		if (content != null) {
			try {
				Jconf = new JSONObject(content);
				// Parsing of the individual trackers is left to TrackingHelper. A JSON error
				// leaves the list null.
				list =  TrackingHelper.parseJsonTrackers(Jconf);
			} catch (JSONException e) {
			
				Log.e(TAG, "[getTrackers] failed to get List<TrackerVo> to app/analytics/trackers.json", e);
			}

		}
		return list;
	}


	@Override
	public MurAuthentificationAdapter getZenravelAuthService() {
		MurAuthentificationAdapter mur = null;

		try {
			// The MUR setting names a class built with no arguments here, while
			// getDrupalAuthService builds the same name with a DrupalConfigVo. A configured class
			// therefore needs whichever constructor the calling method uses.
			String serviceName=CustomProperties.getInstance().getService(ServiceType.MUR);
			if (serviceName!=null && !serviceName.equals("")){
				mur = (MurAuthentificationAdapter) Class.forName(serviceName).getConstructor().newInstance();
			}
			else {
				// The built-in service is used only when no MUR class is configured, and a failing
				// custom class gives null rather than this default.
				mur = new MurAuthenticateActionService();
			}

		} catch (Exception e) {
			Log.e(TAG, "[getZenravelAuthService] failed to get MurAuthentificationAdapter", e);
		}
		return mur;
	}

	@Override
	public MurAuthentificationAdapter getDrupalAuthService(DrupalConfigVo vo) {
		MurAuthentificationAdapter mur = null;

		try {
			String serviceName=CustomProperties.getInstance().getService(ServiceType.MUR);
			if (serviceName!=null && !serviceName.equals("")){
				mur = (MurAuthentificationAdapter) Class.forName(serviceName).getConstructor(DrupalConfigVo.class).newInstance(vo);
			}
			else {
				// As in the Zenravel variant, this fallback applies only to an empty or missing
				// name.
				mur = new DrupalAuthenticateActionService(vo);
			}
		} catch (Exception e) {
			Log.e(TAG, "[getDrupalAuthService] failed to get MurAuthentificationAdapter", e);
		}
		return mur;
	}

    @Override
    public IMobytCustomiser loadMobytCustomiser() {
        // This factory supplies no Mobyt customiser and always returns null.
        return null;
    }


}
