package com.zenravel.connector.model.settings;

/**
 * Transport of a connector; getName gives the protocol, such as "REST".
 */
public interface IProtocolSetting {
    String getName();
}
