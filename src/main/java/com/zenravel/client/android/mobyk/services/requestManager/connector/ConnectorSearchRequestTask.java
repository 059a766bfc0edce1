/*
 * Runs a search through a connector executed on the device and returns the results as a
 * MobytListVo. The chain getMobyts → getFamily → getSettings → executeConnector first resolves the
 * connector setting, then its mapping family, then its optional Settings. At each step the value
 * comes from the shared ConnectorCache when it is present, and otherwise it is fetched
 * asynchronously with the chain continuing in the callback. Any failure along the way ends in
 * makeError. On success the connector response is converted into a MobytListVo and passed to the
 * inherited delegate under "search/execute", with subclasses able to alter each mobyt through
 * beforeAddMobyt.
 */
package com.zenravel.client.android.mobyk.services.requestManager.connector;

import android.content.Context;
import android.util.Log;

import com.zenravel.appconnector.controller.ConnectorController;
import com.zenravel.appconnector.model.mobyt.family.MobytFamilyVo;
import com.zenravel.appconnector.settings.ConnectorSetting;
import com.zenravel.appconnector.settings.action.SearchActionSetting;
import com.zenravel.appconnector.task.ConnectorLocalRequestTask;
import com.zenravel.client.android.mobyk.activity.IMobyContext;
import com.zenravel.client.android.mobyk.activity.IResourcesResolver;
import com.zenravel.client.android.mobyk.exception.RequestException;
import com.zenravel.client.android.mobyk.factory.ComponentFactory;
import com.zenravel.client.android.mobyk.object.action.connector.ConnectorAction;
import com.zenravel.client.android.mobyk.object.entity.MobytListVo;
import com.zenravel.client.android.mobyk.object.entity.MobytVo;
import com.zenravel.client.android.mobyk.object.entity.RequestParamsVo;
import com.zenravel.client.android.mobyk.object.entity.RequestVo;
import com.zenravel.client.android.mobyk.services.requestManager.MobytRequestTask;
import com.zenravel.client.android.mobyk.services.requestManager.RequestTaskDelegate;
import com.zenravel.client.android.mobyk.utils.ConnectorUtils;
import com.zenravel.client.android.mobyk.utils.RequestParamFactory;
import com.zenravel.connector.exception.ConnectorException;
import com.zenravel.connector.helper.ICustomDelegate;
import com.zenravel.connector.model.RequestParam;
import com.zenravel.connector.model.pojo.response.MakeSearchReponse;
import com.zenravel.connector.model.settings.Settings;
import com.zenravel.connector.user.IUserSession;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class ConnectorSearchRequestTask extends MobytRequestTask {

	private final String TAG = "ConnectorSearchRequest";

	private IUserSession userSession;
	/**
	 * Taken from ConnectorCache.getInstance() in the constructor. Every existence check and cached
	 * lookup in the chain goes through this reference.
	 */
	private ConnectorCache cache;
	/**
	 * Pagination token that RequestParamFactory.buildParams puts into the connector request, which
	 * selects the page to fetch.
	 */
	private String tokenPaginate;

	public ConnectorSearchRequestTask(Context context, String tokenPaginate, IUserSession userSession) {
		super(context);
		this.tokenPaginate = tokenPaginate;
		this.userSession = userSession;
		cache = ConnectorCache.getInstance();
	}

	@Override
	public void getMobyts(final IMobyContext context, final RequestParamsVo requestParam) {

		final String connectorUid = requestParam.getRequest().getConnectorAction().getConnectorUid();
		// The connector uid comes from the request's connector action. On a cache miss the
		// resources resolver fetches the setting and getFamily runs later in onSuccess. On a hit,
		// getFamily runs at once on the caller's thread.
		if (!cache.isConnectorSettingExist(connectorUid)) {

			context.getResourcesResolver().getConnector(context, connectorUid, new IResourcesResolver.ResourcesResolverCallback<ConnectorSetting>() {

				@Override
				public void onSuccess(ConnectorSetting response) {
					Log.d(TAG, "[getConnectorSetting][receiveResult] connectorUid: " + connectorUid);

					getFamily(context, response, requestParam.getAppId(), requestParam.getStart(), requestParam.getMax(), requestParam.getRequest());

				}

				@Override
				public void onFailed(Throwable error) {
					Log.e(TAG, "[getConnectorSetting][receiveError] connectorUid: " + connectorUid + " , error: " + error);
					// Resolver failures are wrapped as INTERNAL_ERROR with code 0 and the
					// throwable's localized message, so no search is attempted.
					makeError(new RequestException("executeTask", RequestTaskErrorType.INTERNAL_ERROR, 0, error.getLocalizedMessage(), error));
				}
			});
		} else {
			
			getFamily(context, cache.getCacheConnectorSetting(connectorUid), requestParam.getAppId(), requestParam.getStart(), requestParam.getMax(), requestParam.getRequest());
		}
	}

	/**
	 * Step two resolves the mapping family named by the connector setting, using the same
	 * cache-or-resolver pattern, and hands it to getSettings with the paging values unchanged.
	 */
	private void getFamily(final IMobyContext context, final ConnectorSetting connectorSetting, final int appId, final int start, final int max,
			final RequestVo request) {

		Log.d(TAG, "[getMobyts] connectorUid:" + request.getConnectorAction().getConnectorUid());
		// The family id is read by casting the setting's action to SearchActionSetting. A setting
		// whose action is any other type throws ClassCastException here, before any lookup.
		if (!cache.isFamilyExist(((SearchActionSetting) connectorSetting.getAction()).getMappingFamily().getFamId())) {
			context.getResourcesResolver().getFamily(context, (((SearchActionSetting) connectorSetting.getAction()).getMappingFamily().getFamId()), new IResourcesResolver.ResourcesResolverCallback<MobytFamilyVo>() {

				@Override
				public void onSuccess(MobytFamilyVo response) {
					getSettings(context, appId, request.getConnectorAction(), connectorSetting, response, start, max);
				}

				@Override
				public void onFailed(Throwable error) {
					makeError(new RequestException("executeTask", RequestTaskErrorType.INTERNAL_ERROR, 0, error.getLocalizedMessage(), error));

				}
			});
		} else {
			getSettings(context, appId, request.getConnectorAction(), connectorSetting, cache.getCacheFamilies(((SearchActionSetting) connectorSetting.getAction()).getMappingFamily().getFamId()),
					start, max);
		}

	}

	/**
	 * Step three resolves the optional Settings object identified by the setting's common part.
	 * When there is no setting id, the connector runs with null Settings.
	 */
	private void getSettings(final IMobyContext context, final int appId, final ConnectorAction action, final ConnectorSetting connectorSetting, final MobytFamilyVo mobytFamily, final int start,
			final int max) {
		if (connectorSetting.getCommon().getSettingId() != null) {
			final Integer settingId = connectorSetting.getCommon().getSettingId();
			if (!cache.isIServiceSetting(settingId)) {
				RequestTaskDelegate settingsDelegate =
                        new RequestTaskDelegate() {
                            @Override
                            public void receiveResult(String string, Object result) {
                                // A null result is reported as an error, and the search does not run.
                                if (result != null) {
									Log.d(TAG, "[getSettings][receiveResult] settingID: " + settingId);
									executeConnector(context, appId, action, connectorSetting, (Settings) result, mobytFamily, start, max);
								} else {
									Log.w(TAG, "[getSettings][receiveResult] Failed to get Settings WS, settingID: " + settingId);
									makeError(new RequestException("executeTask", RequestTaskErrorType.INTERNAL_ERROR, 0, "Failed to get Settings WS, settingID: " + settingId));
								}
                            }

                            @Override
                            public void receiveError(RequestException error) {
                                Log.e(TAG, "[getSettings][receiveError] Failed to get Settings WS, settingID: " + settingId + ", error: " + error);
                                makeError(error);
                            }
                        };
				// The fetched result arrives in settingsDelegate. A non-null result continues to
				// executeConnector, and a null result or error ends the chain.
				cache.getSettings(context, appId, settingId, settingsDelegate);
			} else {
				// Reaching this branch means the cache reports the id as known, yet the cached
				// value can still be null. That case is reported as an error, and the search does not run.
				Settings cacheSetting = cache.getCacheSetting(connectorSetting.getCommon().getSettingId());
				if (cacheSetting != null) {
					executeConnector(context, appId, action, connectorSetting, cacheSetting, mobytFamily, start, max);
				} else {
					Log.w(TAG, "[getSettings] Failed to get Settings locally, settingID: " + settingId);
					makeError(new RequestException("executeTask", RequestTaskErrorType.INTERNAL_ERROR, 0, "Failed to get Settings locally, settingID: " + settingId));
				}
			}
		} else {
			executeConnector(context, appId, action, connectorSetting, null, mobytFamily, start, max);
		}
	}

	/**
	 * Final step: builds a ConnectorLocalRequestTask from the controller for this connector uid,
	 * the request parameters and the resolved setting, family and Settings, then runs it for the
	 * requested page.
	 */
	private void executeConnector(final IMobyContext context, final int appId, final ConnectorAction action, final ConnectorSetting setting, Settings settings, final MobytFamilyVo mobytFamily,
			final int start, final int max) {

		// Captured before the task is built so the debug log reports total connector time in
		// milliseconds.
		final Date startTime = new Date();
		final RequestParam param = RequestParamFactory.buildParams(context.getContext(), action, tokenPaginate);
		final ICustomDelegate customContext = ComponentFactory.getInstance().getCustomContext();
		final ConnectorController connectorController = ComponentFactory.getInstance().getConnectorController(getContext(), action.getConnectorUid());
		ConnectorLocalRequestTask task = new ConnectorLocalRequestTask(connectorController, appId, setting, param, customContext, userSession);

		// Settings may be null here when the connector setting has no setting id.
		task.setSettings(settings);
		task.setMappingFamily(mobytFamily);
		task.setCustomParser(ConnectorUtils.loadCustomParser(getContext()));
		task.setMobytCustomiser(ConnectorUtils.loadMobytCustomiser(getContext()));

		task.setRequestDelegate(new com.zenravel.appconnector.task.generic.RequestTaskDelegate() {

			@Override
			public void receiveResult(String requestName, Object result) {

				Date endTime = new Date();
				Log.d(TAG, "[getMobyts] Finished, time: " + (endTime.getTime() - startTime.getTime()) + " ms");

				MakeSearchReponse reponse = (MakeSearchReponse) result;

				// The list id is "#" followed by the family's uid. For example, a family uid
				// "hotels" gives "#hotels", with the page's start offset attached.
				MobytListVo mobytList =
						new MobytListVo("#" + mobytFamily.getFamilyAttribute().getUid(), start);
				List<MobytVo> lsMobyt = new ArrayList<MobytVo>();
				for (JSONObject entry : reponse.getMobyts()) {
					MobytVo mobyt = new MobytVo(entry);
					// The value returned by beforeAddMobyt is what gets stored, so an override can
					// replace or modify each entry.
					lsMobyt.add(beforeAddMobyt(mobyt));
				}

				mobytList.pushMobyts(lsMobyt);
				// add tokens
				mobytList.setCountTotal(Integer.parseInt("" + reponse.getNumberResults()));
				mobytList.setNextToken(reponse.getNextToken());
				mobytList.setPreviousToken(reponse.getPreviousToken());

				// Without a delegate the built list is dropped silently.
				if (delegate != null) {
					delegate.receiveResult("search/execute", mobytList);
				}

			}

			@Override
			public void receiveError(String requestName, com.zenravel.appconnector.task.generic.RequestTask.RequestTaskErrorType errorType, ConnectorException exception) {
				// Every connector failure is mapped to CONNEXION_ERROR whatever errorType says,
				// keeping the connector's own error code and message.
				RequestException requestException = new RequestException("search/execute", RequestTaskErrorType.CONNEXION_ERROR, exception.getCodeError(), exception.getMessage());

				makeError(requestException);
			}
		});

		// The start and max values are the ones carried unchanged from the original
		// RequestParamsVo.
		task.executeTask(start, max);

	}
	/**
	 * Hook applied to each mobyt before it is added to the result list; the default returns it
	 * unchanged.
	 */
	protected MobytVo beforeAddMobyt(MobytVo m) {
		return m;
	}

}
