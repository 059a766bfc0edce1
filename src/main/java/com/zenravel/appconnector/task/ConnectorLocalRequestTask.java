/*
 * Wraps one on-device connector run in an AsyncTask. The caller builds it with the fixed inputs,
 * may add settings, mapping family, custom parsers and customiser through the setters, then calls
 * executeTask with the paging range. doInBackground hands everything to a fresh ConnectorRequest
 * and records any failure in the error and errorType fields instead of throwing. onPostExecute,
 * back on the main thread, reads those fields to choose between makeError and makeSuccess;
 * AsyncTask makes the background writes visible to that step.
 */
package com.zenravel.appconnector.task;

import android.util.Log;

import com.zenravel.appconnector.controller.ConnectorController;
import com.zenravel.appconnector.controller.ConnectorRequest;
import com.zenravel.appconnector.mobyt.customiser.IMobytCustomiser;
import com.zenravel.appconnector.model.mobyt.family.MobytFamilyVo;
import com.zenravel.appconnector.settings.ConnectorSetting;
import com.zenravel.appconnector.task.generic.RequestTask;
import com.zenravel.connector.exception.ConnectorException;
import com.zenravel.connector.helper.ICustomDelegate;
import com.zenravel.connector.model.RequestParam;
import com.zenravel.connector.model.pojo.response.MakeResponse;
import com.zenravel.connector.model.settings.Settings;
import com.zenravel.connector.user.IUserSession;
import com.zenravel.parser.builder.ICustomParser;

import java.util.HashMap;

/**
 * Runs a connector on the device, in the background, through ConnectorRequest. The delegate gets
 * the MakeResponse, or the ConnectorException: a failure of the call keeps its code, an empty
 * result (response that could not be built) gives -23002 as PARSE_ERROR, and any other failure
 * -23004 as INTERNAL_ERROR. Like any AsyncTask it runs once.
 */
public class ConnectorLocalRequestTask extends RequestTask<Void, MakeResponse> {

    private static final String TAG = "ConnectorLocalTask";

    private final ConnectorController controller;
    private final int appId;
    private final ConnectorSetting setting;
    private final RequestParam params;
    private final ICustomDelegate customDelegate;
    private final IUserSession userSession;

    /**
     * Optional inputs: a setter not called before executeTask leaves its field null, and that null
     * is passed on to executeConnector as it is.
     */
    private Settings settings;
    private MobytFamilyVo mappingFamily;
    private HashMap<Integer, ICustomParser> customParser;
    private IMobytCustomiser mobytCustomiser;

    private int start;
    private int max;
    /**
     * Set only in doInBackground; a non-null error is what marks the run as failed.
     */
    private ConnectorException error;
    private RequestTaskErrorType errorType;

    public ConnectorLocalRequestTask(ConnectorController controller, int appId, ConnectorSetting setting, RequestParam params, ICustomDelegate customDelegate, IUserSession userSession) {
        this.controller = controller;
        this.appId = appId;
        this.setting = setting;
        this.params = params;
        this.customDelegate = customDelegate;
        this.userSession = userSession;
    }

    public void setSettings(Settings settings) {
        this.settings = settings;
    }

    public void setMappingFamily(MobytFamilyVo mappingFamily) {
        this.mappingFamily = mappingFamily;
    }

    public void setCustomParser(HashMap<Integer, ICustomParser> customParser) {
        this.customParser = customParser;
    }

    public void setMobytCustomiser(IMobytCustomiser mobytCustomiser) {
        this.mobytCustomiser = mobytCustomiser;
    }

    @Override
    public String getMethod() {
        // The delegate receives this name as requestName, with the result or with the error.
        return "connector/execute";
    }

    /**
     * Starts the task for the items from start, max at most (0 and 0 for a collect).
     */
    public void executeTask(int start, int max) {
        this.start = start;
        this.max = max;
        // The paging values are stored before execute so the background thread reads them.
        execute();
    }

    @Override
    protected MakeResponse doInBackground(Void... voids) {
        try {
            MakeResponse response = new ConnectorRequest(controller).executeConnector(appId, start, max, setting, params, mappingFamily, settings,
                    customDelegate, customParser, mobytCustomiser, userSession);
            // A null result is turned into an error here, so onPostExecute never reports a success
            // without a response.
            if (response == null) {
                errorType = RequestTaskErrorType.PARSE_ERROR;
                error = new ConnectorException(-23002, "Failed to build connector response");
            }
            return response;
        } catch (ConnectorException e) {
            Log.e(TAG, "[doInBackground] Connector failed, code: " + e.getCodeError(), e);
            // A ConnectorException from the call is classed as CONNEXION_ERROR, and the exception
            // object itself is passed on.
            errorType = RequestTaskErrorType.CONNEXION_ERROR;
            error = e;
        } catch (Exception e) {
            Log.e(TAG, "[doInBackground] Connector failed", e);
            errorType = RequestTaskErrorType.INTERNAL_ERROR;
            error = new ConnectorException(-23004, "Failed to execute connector: " + e.getMessage(), e);
        }
        return null;
    }

    @Override
    protected void onPostExecute(MakeResponse response) {
        // Every path that returns null has set error, so testing error alone covers both the null
        // response and the caught exceptions.
        if (error != null) {
            makeError(errorType, error);
        } else {
            makeSuccess(response);
        }
    }
}
