/*
 * Base IEntity whose metadata getters return null, so subclasses override only what they actually
 * hold, chiefly getContentByFieldId. String lookups by field id and by alias both route through
 * that method. Ordering is by a sort number that callers set, not by content.
 */
package com.zenravel.plugin.foodmarket.model;

import android.util.Log;

import com.zenravel.client.android.mobyk.object.entity.IEntity;
import com.zenravel.client.android.mobyk.utils.ObjectConverterUtils;

import org.json.JSONArray;

public abstract class AbstractEntity implements IEntity {

    private static final String TAG = "AbstractEntity";
    /**
     * Defaults to 0 until setSortNum is called. Order.generateMobyKDictFromArray sets it to each
     * order's position in sorted order.
     */
    private int mSortNum;

    @Override
    public String getCreatedDate() {
        return null;
    }

    @Override
    public String getUpdatedDate() {
        return null;
    }

    @Override
    public String getPublishDate() {
        return null;
    }

    @Override
    public String getUnPublishDate() {
        return null;
    }

    @Override
    public String getDistance() {
        return null;
    }

    @Override
    public Object getContentByFieldId(int fieldId) {
        return null;
    }

    @Override
    public String getStringContentByFieldId(Integer fieldId) {
        // Delegates to the subclass's getContentByFieldId, so it returns null for any field the
        // subclass does not map.
        Object value = getContentByFieldId(fieldId);
        if (value != null) {
            return ObjectConverterUtils.castToString(value);
        }
        return null;
    }

    @Override
    public JSONArray getReferentielKeysByFieldId(int fieldId) {
        return null;
    }

    @Override
    public String getState() {
        return null;
    }

    @Override
    public String getUserUid() {
        return null;
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public String getScore() {
        return null;
    }

    @Override
    public String getLanguage() {
        return null;
    }

    @Override
    public String getEmail() {
        return null;
    }

    @Override
    public String getLogin() {
        return null;
    }

    /**
     * Only aliases of the form "#<number>" resolve. Every '#' is removed, so "#12" reads field 12.
     * An alias without '#' gives null, "#0" gives null, and "#abc" logs the NumberFormatException
     * and gives null.
     */
    @Override
    public Object getContentByAlias(String alias) {
        if(alias.contains("#")) {
            try {
                int uid = Integer.valueOf(alias.replace("#", ""));
                if((uid != 0)) {
                    return getContentByFieldId(uid);
                }
            } catch (NumberFormatException e) {
                Log.d("AbstractEntity", e.getLocalizedMessage(), e);
            }
        }
        return null;
    }

    @Override
    public String getStringContentByAlias(String alias) {
        return ObjectConverterUtils.castToString(getContentByAlias(alias));
    }

    @Override
    public int getSortNum() {
        return mSortNum;
    }

    @Override
    public void setSortNum(int sortNum) {
        mSortNum = sortNum;
    }

    /**
     * Ascending by sort number: 1 compared with 3 is negative. Integer.compare avoids the overflow
     * a subtraction could cause.
     */
    @Override
    public int compareTo(IEntity entity) {
        int sortNum = entity.getSortNum();
        return Integer.compare(mSortNum, sortNum);
    }


}
