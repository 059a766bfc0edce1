/*
 * Read view of one entity, walked by the path parser. Fields are looked up by numeric id or alias,
 * and the fixed properties come from getters: dates and most properties as strings, index and user
 * role as Integers.
 */
package com.zenravel.plugin.context.accessor;

/**
 * One entity: its fields by id or alias and its standard properties.
 */
public interface IEntityContentAccessor extends IAbstractContentAccessor {

    Object getFieldById(int fieldId);

    Integer getIndex();

    Object getFieldByAlias(String alias);

    String getUid();

    String getPublishDate();

    String getUnPublishDate();

    String getCreatedDate();

    String getUpdatedDate();

    String getTitle();

    String getState();

    String getScore();

    String getDistance();

    String getLanguage();

    String getUserUid();

    String getUserLogin();

    String getUserEmail();

    Integer getUserRole();
}
