/*
 * Prepares a ConnectorController for one request and runs it. executeConnector copies the family,
 * settings, delegate, custom parsers, customiser, session and connector setting into the
 * controller's fields, then calls makeCall, which reads those fields while building and parsing.
 */
package com.zenravel.appconnector.controller;

import com.zenravel.appconnector.mobyt.customiser.IMobytCustomiser;
import com.zenravel.appconnector.model.mobyt.family.MobytFamilyVo;
import com.zenravel.appconnector.settings.ConnectorSetting;
import com.zenravel.connector.exception.ConnectorException;
import com.zenravel.connector.helper.ICustomDelegate;
import com.zenravel.connector.model.RequestParam;
import com.zenravel.connector.model.pojo.response.MakeResponse;
import com.zenravel.connector.model.settings.Settings;
import com.zenravel.connector.user.IUserSession;
import com.zenravel.parser.builder.ICustomParser;

import java.util.HashMap;

public class ConnectorRequest {

    private ConnectorController controller;

    public ConnectorRequest(ConnectorController controller) {
        this.controller = controller;
    }

    public MakeResponse executeConnector(Integer id, Integer start, Integer max, ConnectorSetting setting, RequestParam params, MobytFamilyVo family, Settings settings, ICustomDelegate delegate, HashMap<Integer, ICustomParser> customParser, IMobytCustomiser mobytCustomiser, IUserSession userSession) throws ConnectorException {

        // A missing controller fails with code -23006 before any state is set.
        if (controller == null) {
            throw new ConnectorException(-23006, "ConnectorController not defined");
        }

        // These setters overwrite whatever an earlier request left on the controller; the setting
        // is stored here for building the connector and also passed to makeCall.
        controller.setMobytFamily(family);
        controller.setSettings(settings);
        controller.setCustomDelegate(delegate);
        controller.setCustomParser(customParser);
        controller.setMobytCustomiser(mobytCustomiser);
        controller.setUserSession(userSession);
        controller.setConnectorSetting(setting);

        return controller.makeCall(id, start, max, setting, params);
    }

}
