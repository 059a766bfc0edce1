package com.zenravel.connector.model.settings;

/**
 * A connector profile: common part, protocol and action.
 */
public interface IConnectorSetting {

    ICommonSetting getCommon();

    IProtocolSetting getProtocol();

    IActionSetting getAction();
}
