package com.zenravel.client.android.mobyk.enums;

/**
 * Where connector searches run: on the device (LOCAL, the connector's own REST URL is called) or
 * on the platform server (REMOTE_SERVER, "connector/search").
 */
public enum ConnectorModeEnum {
    LOCAL("LOCAL"),
    REMOTE_SERVER("REMOTE_SERVER");

    private final String value;

    ConnectorModeEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * Case-insensitive match of the value (such as the CONNECTOR_MODE property); null or an
     * unknown value gives LOCAL.
     */
    public static ConnectorModeEnum getConnectorMode(String value) {
        for (ConnectorModeEnum mode : values()) {
            if (mode.value.equalsIgnoreCase(value)) {
                return mode;
            }
        }
        return LOCAL;
    }
}
