/*
 * Pairs each action with a numeric id and a dotted key string. getActionType resolves an id by
 * scanning values() and falls back to UNKNOW when no constant matches.
 */
package com.zenravel.client.android.mobyk.enums;

public enum ActionType {
    /**
     * Internal actions use negative ids and UNKNOW is -1. The rest start at 1 with no constants
     * for 2 or 3, so an id of 2 or 3 resolves to UNKNOW.
     */
    SEND_SMS(-4,"core.internal.sendSMS"),
    GO_TO_FOOTER_ITEM(-3, "core.internal.goToFooterItem"),
    SELECT_FOOTER_ITEM(-2, "core.internal.selectFooterItem"),
    UNKNOW(-1, ""),
    GO_TO_MODULE(1, "core.routing.linkView"),
    BACK(4, "core.routing.back"),
    NEXT(5, "core.routing.next"),
    PREV(6, "core.routing.previous"),
    OPEN_URL(7, "core.action.openWebsite"),
    CALL_PHONE(8, "core.action.callPhone"),
    SEND_EMAIL(9, "core.action.sendEmail"),
    REFRESH(10, "core.routing.refresh"),
    RUN_VIDEO(11, "core.action.readVideo"),
    SEARCH(12, "core.action.formSearch"),
    SHARE(13, "core.action.share"),
    IMAGE_PICKER(14, "core.action.imagePicker"),
    COLLECT(15, "core.action.formCollect"),
    AUTHENTICATE_ACTION(16, "core.user.authenticate"),
    REGISTER_ACTION(17, "core.user.register"),
    UPDATE_PROFILE_ACTION(18, "core.user.updateProfile"),
    LOGOUT_ACTION(19, "core.user.logout"),
    FORGOT_PASSWORD_ACTION(20, "core.user.forgotPassword"),
    UPDATE_PASSWORD_ACTION(21, "core.user.updatePassword"),
    ALERT(22, "core.routing.alert"),
    FACEBOOK_CONNECT(23, "core.facebook.facebookConnect"),
    NOTIFICATION(24, "core.routing.notification"),
    TRACKING(25, "core.tracking.sendEvent"),
    DISPATCH(26, "core.routing.dispatchEvent");

    private final int value;
    private final String mKey;

    ActionType(int value, String key) {
        this.value = value;
        this.mKey = key;
    }

    public int getValue() {
        return value;
    }

    public String getKey() {
        return mKey;
    }

    /**
     * Compares each constant in declaration order and returns the first match. The ids are
     * distinct, so at most one can match. For example, getActionType(10) returns REFRESH and
     * getActionType(0) returns UNKNOW.
     */
    public static ActionType getActionType(int id) {
        for(ActionType actionType : ActionType.values()) {
            if(actionType.getValue() == id) return actionType;
        }
        return UNKNOW;
    }
}
