package com.zenravel.client.android.mobyk.object.action.event;

/**
 * Names of the events published by the engine. The value is the key used under "triggers" in the
 * JSON; triggers under NONE's value are dropped by the parsers.
 */
public enum EventTypeEnum {

    NONE("none"),
    ON_CLICK("onClick"),
    ON_SUCCESS("onSuccess"),
    ON_FAIL("onFail"),
    ON_LOAD_VIEW("onLoadView"),
    ON_PRELOAD_VIEW("onPreloadView"),
    ON_LOAD_CELL("onLoadCell"),
    ON_APPEAR("onAppear"),
    ON_RESUME("onResume"),
    ON_PAUSE("onPause"),
    ON_REQUEST_REFRESH("onRequestRefresh"),
    ON_REQUEST_NEXT_PAGE("onRequestNextPage"),
    ON_USER_CHANGED_VALUE("onUserChangedValue"),
    ON_USER_EDITING("onUserEditing"),
    ON_LOAD_PROFILE("onLoadProfile"),
    ON_FOOTER_IS_READY("onFooterIsReady"),
    ON_PUSH_TOKEN_UPDATED("onPushTokenUpdated"),
    ON_CHANGE_HISTORY("onChangeHistory");

    private final String value;

    EventTypeEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
