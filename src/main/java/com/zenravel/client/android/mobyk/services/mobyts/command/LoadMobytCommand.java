/*
 * Runs one entity-loading request as a command and reports through setData and finished. execute
 * requires a RootControllerActivity, keeps the list already loaded, and dispatches on the request
 * type. Context requests resolve and filter data locally and finish at once, while connector and
 * platform requests start a request task that calls back into receiveResult or receiveError. Each
 * success is appended to the kept list, so repeated runs page through results.
 */
package com.zenravel.client.android.mobyk.services.mobyts.command;

import android.util.Log;

import com.zenravel.client.android.mobyk.activity.IMobyContext;
import com.zenravel.client.android.mobyk.activity.RootControllerActivity;
import com.zenravel.client.android.mobyk.enums.ConnectorModeEnum;
import com.zenravel.client.android.mobyk.exception.RequestException;
import com.zenravel.client.android.mobyk.object.entity.IEntity;
import com.zenravel.client.android.mobyk.object.entity.MobytListVo;
import com.zenravel.client.android.mobyk.object.entity.RequestParamsVo;
import com.zenravel.client.android.mobyk.object.proxy.ResponseVo;
import com.zenravel.client.android.mobyk.services.mobyts.MobytsHelper;
import com.zenravel.client.android.mobyk.services.requestManager.MobytRequestTask;
import com.zenravel.client.android.mobyk.services.requestManager.RequestTaskDelegate;
import com.zenravel.client.android.mobyk.services.requestManager.connector.ConnectorSearchRequestTask;
import com.zenravel.client.android.mobyk.services.requestManager.connector.MobytSearchConnectorRequestTask;
import com.zenravel.client.android.mobyk.utils.PropertiesUtil;
import com.zenravel.connector.user.IUserSession;
import com.zenravel.plugin.context.accessor.IContentAccessor;
import com.zenravel.plugin.path.parser.PathParser;
import com.zenravel.plugin.proxy.SimpleCommand;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

public class LoadMobytCommand extends SimpleCommand implements RequestTaskDelegate {

	
	private static final String TAG = "LoadMobytCommand";
	
	/**
	 * Holds the previously loaded entities passed in with the request. succeeded grows this list,
	 * and its size becomes the start offset of the next page.
	 */
	private MobytListVo mobyts;

	private MobytRequestTask task;

	/**
	 * Held weakly so the pending command does not keep the activity reachable; getRoot returns
	 * null once the activity is collected.
	 */
	private WeakReference<RootControllerActivity> rootWeakRef;
	
	@Override
	public void execute(IMobyContext mobyContext, Object data) {
		super.execute(mobyContext, data);
        if(mobyContext.getContext() instanceof RootControllerActivity) {
            rootWeakRef = new WeakReference<RootControllerActivity>((RootControllerActivity)mobyContext.getContext());
            RequestParamsVo requestParams = (RequestParamsVo) data;
            this.mobyts = requestParams.getMobyts();
            switch (requestParams.getRequest().getRequestType()) {
                case CONTEXT:
                    executeContextRequest(requestParams);
                    break;
                case CONNECTOR:
                    executeConnectorRequest(requestParams);
                    break;
                case PLATFORM:
                    executePlatformRequest(requestParams);
                    break;
                default:
                    // Unknown request types fail with 1002, which failed reports as
                    // "internal_error" because it is at least 600.
                    failed(1002, null);
                    break;
            }
        } else {
            Log.e(TAG,"Error : Context must be instance of RootControllerActivity");
            failed(1002, null);
        }
    }

	private RootControllerActivity getRoot() {
		return rootWeakRef.get();
	}

	@Override
    public void cancel() {
        if (task != null) {
            // The delegate is cleared before cancelling so that a late response cannot reach
            // receiveResult or receiveError on a cancelled command.
            task.delegate = null;
            task.cancel(true);
            task = null;
        }
		super.cancel();
    }

    private void executeConnectorRequest(RequestParamsVo requestParams) {
    	
        IUserSession userSession = null;
        // The user session is sent only when the authenticate service exists and reports a
        // logged-in user; otherwise it stays null.
        if (getRoot() != null && getRoot().getAuthenticateService() != null && getRoot().getAuthenticateService().isLogged()) {
        	userSession = getRoot().getAuthenticateService().getUserSession().getUserSessionDescription();
        }
        ConnectorModeEnum connectorMode = PropertiesUtil.getConnectorMode(getRoot());
        Log.d(TAG,"[getRequestTaskInstance] connectorMode: " + connectorMode);
        switch(connectorMode) {
        case REMOTE_SERVER:
            // A remote server pages with the action's paginate value. Other modes continue from
            // the previous list's next token, or from an empty token on the first page.
            String paginate = requestParams.getRequest().getConnectorAction().getConnectorPaginate();
            task = new MobytSearchConnectorRequestTask( getRoot(), paginate, userSession );
			break;
		default:
			String nextToken = "";
			if (mobyts!=null) {
			    nextToken = mobyts.getNextToken();
			}
            task = new ConnectorSearchRequestTask( getRoot(), nextToken, userSession );
		}
        task.delegate = this;
        // Start is the count already loaded, so 20 loaded entities give start 20; max comes from
        // the properties.
        requestParams.setStart(mobyts!=null && mobyts.getMobytList()!=null ? mobyts.getMobytList().size() : 0);
        requestParams.setMax(PropertiesUtil.getMaxMobyts(getRoot()));
        try {
            task.getMobyts(getRoot(), requestParams);
        } catch (Exception e) {
            Log.e(TAG,"[getMobytFamilyWithFields] failed to getMobyts", e);
            failed(1001, null);
        }
    }

	private void executeContextRequest(RequestParamsVo requestParams) {

		IContentAccessor contentAccess = getRoot().getContentAccessor();
		contentAccess.setParamEvents(requestParams.getEventParams());
		PathParser pathParser = new PathParser(contentAccess);
		// The request's variable path is resolved against the content accessor, using the event
		// params set just above.
		Object object = pathParser.parse(requestParams.getRequest().getVariableEntity());
		MobytListVo completes = new MobytListVo(requestParams.getEntity());

		// Lists, maps and MobytListVo contents go through filterMobytsArray, and a single entity
		// is added unfiltered. Null or any other type yields an empty list, which still succeeds.
		if(object!=null) {
			if(List.class.isAssignableFrom(object.getClass())) {
                completes.pushMobyts(MobytsHelper.filterMobytsArray((List<IEntity>) object, requestParams, contentAccess));
			} else if(Map.class.isAssignableFrom(object.getClass())) {
                completes.pushMobyts(MobytsHelper.filterMobytsArray(((Map<String,IEntity>) object).values(), requestParams, contentAccess));
			} else if(IEntity.class.isAssignableFrom(object.getClass())) {
                completes.addMobyt(((IEntity) object));
			} else if(MobytListVo.class.isAssignableFrom(object.getClass())) {
                completes.pushMobyts(MobytsHelper.filterMobytsArray((List<IEntity>) ((MobytListVo) object).getMobytList(), requestParams, contentAccess));
			}
		}
		succeeded(completes);
	}

	private void executePlatformRequest(RequestParamsVo requestParams) {

        task = new MobytRequestTask(getRoot());
        task.delegate = this;
        requestParams.setStart(mobyts!=null ? mobyts.getMobytList().size() : 0);
        requestParams.setMax(PropertiesUtil.getMaxMobyts(getRoot()));
        try {
            task.getMobyts(getRoot(), requestParams);
        } catch (Exception e) {
            Log.e(TAG,"[getMobytFamilyWithFields] failed to getMobyts", e);
            failed(1001, null);
        }
    }

	@Override
	public void receiveResult(String codeMessage, Object data) {
		succeeded((MobytListVo) data);
	}

	@Override
	public void receiveError(RequestException e) {
		failed(e.getCodeError(), e.getMessage());		
	}

    protected void succeeded(MobytListVo completes) {
        // The first page becomes the list and later pages are appended to it; the whole list is
        // sent as the response.
        if (this.mobyts == null) {
    		this.mobyts = completes;
    	} else {
    		this.mobyts.addMobyts(completes);
    	}
    	setData(new ResponseVo(this.mobyts));
    	finished();
    }
	
	protected void failed(int code, String message) {
    	// For example, 404 gives "http_error", while 1001 or 1002 give "internal_error".
    	setData(new ResponseVo(code>=600?"internal_error":"http_error", code, message));
    	finished();
    }

}
