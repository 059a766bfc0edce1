package com.zenravel.connector.controller;

import com.zenravel.connector.exception.ConnectorException;
import com.zenravel.connector.model.RequestParam;
import com.zenravel.connector.model.pojo.response.MakeResponse;
import com.zenravel.connector.model.settings.IConnectorSetting;

/**
 * Runs one connector call and returns its parsed result.
 */
public interface IConnectorController {

    MakeResponse makeCall(Integer id, Integer start, Integer max, IConnectorSetting setting, RequestParam params) throws ConnectorException;
}
