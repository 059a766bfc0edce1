package com.zenravel.connector.model.settings;

/**
 * What a connector does with its response: search (ISearchActionSetting) or collect
 * (ICollectActionSetting).
 */
public interface IActionSetting {
}
