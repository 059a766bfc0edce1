/*
 * Exposes one IEntity through the entity accessor interface by mapping each getter to the matching
 * entity method. getUserLogin and getUserEmail map to getLogin and getEmail. Only getFieldById and
 * getIndex check for a null entity and return null; the other entity getters dereference it
 * directly, so they need a non-null entity.
 */
package com.zenravel.client.android.mobyk.facade.accessor;

import com.zenravel.client.android.mobyk.object.entity.IEntity;
import com.zenravel.plugin.context.accessor.IEntityContentAccessor;

public class EntityContentAccessorFacade implements IEntityContentAccessor {

    /**
     * Package-private field set by the constructor, which accepts null.
     */
    IEntity entity;

    public EntityContentAccessorFacade(IEntity currentEntity){
        this.entity = currentEntity;
    }

    @Override
    public Object getData() {
        return entity;
    }

    @Override
    public Object getFieldById(int fieldId) {
        if(entity != null) {
            return entity.getContentByFieldId(fieldId);
        }
        return null;
    }

    /**
     * Returns the entity's sort number, the same value MapEntitiesContentAccessorFacade compares
     * to pick its first and last entries.
     */
    @Override
    public Integer getIndex() {
        if(entity != null) {
            return entity.getSortNum();
        }
        return null;
    }

    @Override
    public Object getFieldByAlias(String alias) {
        return entity.getContentByAlias(alias);
    }

    @Override
    public String getUid() {
        return entity.getUid();
    }

    @Override
    public String getPublishDate() {
        return entity.getPublishDate();
    }

    @Override
    public String getUnPublishDate() {
        return entity.getUnPublishDate();
    }

    @Override
    public String getCreatedDate() {
        return entity.getCreatedDate();
    }

    @Override
    public String getUpdatedDate() {
        return entity.getUpdatedDate();
    }

    @Override
    public String getTitle() {
        return entity.getTitle();
    }

    @Override
    public String getState() {
        return entity.getState();
    }

    @Override
    public String getScore() {
        return entity.getScore();
    }

    @Override
    public String getDistance() {
        return entity.getDistance();
    }

    @Override
    public String getLanguage() {
        return entity.getLanguage();
    }

    @Override
    public String getUserUid() {
        return entity.getUserUid();
    }

    @Override
    public String getUserLogin() {
        return entity.getLogin();
    }

    @Override
    public String getUserEmail(){
        return entity.getEmail();
    }

    @Override
    public Integer getUserRole() {
        return 0;
    }
}
