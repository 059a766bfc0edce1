package com.zenravel.plugin.popup.model;

import com.zenravel.client.android.mobyk.object.entity.IEntity;

import java.util.List;

/**
 * Value holder for one popup request. There are no setters, so fields keep their constructor
 * values, and null arguments are stored without checks.
 */
public class PopupAction {
    private String mParentUid;
    private String mChildUid;
    private String mIdentifier;
    private List<? extends IEntity> mData;

    /**
     * Instantiate a popup action
     * @param parentUid Parent view UID
     * @param childUid Child view UID
     * @param identifier View identifier
     * @param data Entities list
     */
    public PopupAction(String parentUid, String childUid, String identifier, List<? extends IEntity> data) {
        this.mParentUid = parentUid;
        this.mChildUid = childUid;
        this.mIdentifier = identifier;
        // The caller's list is kept, not copied, so later changes to it show through getData.
        this.mData = data;
    }

    /**
     * @return Parent UID
     */
    public String getParentUid() {
        return mParentUid;
    }

    /**
     * @return Child UID
     */
    public String getChildUid() {
        return mChildUid;
    }

    /**
     * @return View identifier
     */
    public String getIdentifier() {
        return mIdentifier;
    }

    /**
     * @return Entities list
     */
    public List<? extends IEntity> getData() {
        return mData;
    }
}
