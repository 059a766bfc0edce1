/*
 * Presents entities held in a string-keyed map as an entity collection. First and last are found
 * by scanning every value for the smallest or largest sort number, because map order does not
 * follow sort order. The map passed to the first constructor is stored as given, so later changes
 * to it show through getAll and getSize.
 */
package com.zenravel.client.android.mobyk.facade.accessor;

import com.zenravel.client.android.mobyk.object.entity.IEntity;
import com.zenravel.client.android.mobyk.object.entity.MobytListVo;
import com.zenravel.plugin.context.accessor.IEntitiesContentAccessor;
import com.zenravel.plugin.context.accessor.IEntityContentAccessor;

import java.util.HashMap;
import java.util.Map;

public class MapEntitiesContentAccessorFacade implements IEntitiesContentAccessor {
    private Map<String, IEntity> mobyts;
    private IEntity selectedMobyt;

    public MapEntitiesContentAccessorFacade(Map<String, IEntity> entities){
        this.mobyts = entities;
    }

    /**
     * Builds a HashMap keyed by uid and selects the entity whose uid equals entityUid. With
     * duplicate uids the later entity replaces the earlier one in the map, and the last match
     * becomes the selection. A null entityUid selects nothing, since equals(null) is false.
     */
    public MapEntitiesContentAccessorFacade(MobytListVo entities, String entityUid) {
        mobyts = new HashMap<String,IEntity>();
        for(IEntity entity : entities.getMobytList()) {
            mobyts.put(entity.getUid(),entity);
            if(entity.getUid().equals(entityUid)) {
                selectedMobyt = entity;
            }
        }
    }

    @Override
    public Object getData() {
        return mobyts;
    }

    @Override
    public IEntityContentAccessor getSelected() {
        if(selectedMobyt != null) {
            return new EntityContentAccessorFacade(selectedMobyt);
        }
        return null;
    }

    /**
     * Counts distinct keys, so entities that collapsed onto one key count once.
     */
    @Override
    public int getSize() {
        return mobyts.size();
    }

    @Override
    public IEntityContentAccessor getFirst() {
        IEntity entityToReturn = null;
        for(IEntity entity : mobyts.values()) {
            // Strict less-than keeps the first entity seen on a tie, so with sort numbers 3, 1 and
            // 1, map iteration order decides which of the two 1s is returned.
            if(entityToReturn == null || (entity.getSortNum() < entityToReturn.getSortNum())) {
                entityToReturn = entity;
            }
        }
        if(entityToReturn != null) {
            return new EntityContentAccessorFacade(entityToReturn);
        }
        return null;
    }

    @Override
    public IEntityContentAccessor getLast() {
        IEntity entityToReturn = null;
        for(IEntity entity : mobyts.values()) {
            // Strict greater-than keeps the first entity seen among equal maxima, mirroring
            // getFirst.
            if(entityToReturn == null || (entity.getSortNum() > entityToReturn.getSortNum())) {
                entityToReturn = entity;
            }
        }
        if(entityToReturn != null) {
            return new EntityContentAccessorFacade(entityToReturn);
        }
        return null;
    }

    @Override
    public Map<String, IEntity> getAll() {
        return mobyts;
    }
}
