package com.zenravel.client.android.mobyk.object.entity;

import org.json.JSONArray;

/**
 * Lists order entities by the sort number set through setSortNum, not through compareTo.
 */
public interface IEntity extends Comparable<IEntity> {
    String getUid();

    String getTitle();

    String getUserUid();

    String getLogin();

    String getEmail();

    String getScore();

    String getDistance();

    String getLanguage();

    String getState();

    String getCreatedDate();

    String getUpdatedDate();

    String getPublishDate();

    String getUnPublishDate();

    String getStringContentByFieldId(Integer fieldId);

    String getStringContentByAlias(String alias);

    Object getContentByFieldId(int fieldId);

    Object getContentByAlias(String alias);

    /**
     * Position used by MobytListVo.getMobytList to order entities.
     */
    int getSortNum();

    void setSortNum(int counter);

    /**
     * Method to get old file type as array
     *
     * @param fieldId The field id
     * @return The old file type as json array
     */
    @Deprecated
    JSONArray getReferentielKeysByFieldId(int fieldId);
}
