package com.zenravel.client.android.mobyk.enums;

/**
 * Built-in commands that CommandFactory can return when no custom command class is configured.
 */
public enum CommandEnum {
    LOAD_MOBYT
}
