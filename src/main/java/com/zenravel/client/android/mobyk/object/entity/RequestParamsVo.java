package com.zenravel.client.android.mobyk.object.entity;

import java.util.Map;

/**
 * One entities request of a view: the app, the request definition, the entity name ("#<famId>"
 * for platform families), the page asked (start, max), the event parameters, the fields to load
 * for the entities and for their owners' profiles, and the list already loaded (null on the first
 * page).
 */
public class RequestParamsVo {

    private final int appId;
    private final RequestVo request;
    private String entity;
    private int start;
    private int max;
    private Map<String, Object> eventParams;
    private MobytListVo mobyts;
    private Integer[] waitingMobytFieldsId;
    private Integer[] waitingProfileFieldsId;

    public RequestParamsVo(int appId, RequestVo request) {
        this.appId = appId;
        this.request = request;
    }

    public int getAppId() {
        return appId;
    }

    public RequestVo getRequest() {
        return request;
    }

    public String getEntity() {
        return entity;
    }

    public void setEntity(String entity) {
        this.entity = entity;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public Map<String, Object> getEventParams() {
        return eventParams;
    }

    public void setEventParams(Map<String, Object> eventParams) {
        this.eventParams = eventParams;
    }

    public MobytListVo getMobyts() {
        return mobyts;
    }

    public void setMobyts(MobytListVo mobyts) {
        this.mobyts = mobyts;
    }

    /**
     * Sets the ids of the entity fields to load.
     */
    public void setFields(Integer[] fields) {
        this.waitingMobytFieldsId = fields;
    }

    public Integer[] getWaitingMobytFieldsId() {
        return waitingMobytFieldsId;
    }

    /**
     * Sets the ids of the owner profile fields to load.
     */
    public void setProfileFields(Integer[] profileFields) {
        this.waitingProfileFieldsId = profileFields;
    }

    public Integer[] getWaitingProfileFieldsId() {
        return waitingProfileFieldsId;
    }
}
