/*
 * Wraps a MobytListVo and an optional selected entity, both supplied through setters after
 * construction, and hands out entity accessors for the selection and the list ends. Until
 * setMobyts is called, getSize returns 0 and getFirst and getLast return null.
 */
package com.zenravel.client.android.mobyk.facade.accessor;

import com.zenravel.client.android.mobyk.object.entity.IEntity;
import com.zenravel.client.android.mobyk.object.entity.MobytListVo;
import com.zenravel.plugin.context.accessor.IEntitiesContentAccessor;
import com.zenravel.plugin.context.accessor.IEntityContentAccessor;

import java.util.Map;

public class EntitiesContentAccessorFacade implements IEntitiesContentAccessor {
    private MobytListVo mobyts;
    private IEntity selectedMobyt;

    @Override
    public Object getData() {
        return mobyts;
    }

    /**
     * Each call builds a new accessor around the selected entity, and returns null when nothing is
     * selected.
     */
    @Override
    public IEntityContentAccessor getSelected() {
        if(selectedMobyt != null) {
            return new EntityContentAccessorFacade(selectedMobyt);
        }
        return null;
    }

    /**
     * Reports getCountTotal, not the size of getMobytList.
     */
    @Override
    public int getSize() {
        if(mobyts != null) {
            return mobyts.getCountTotal();
        }
        return 0;
    }

    @Override
    public IEntityContentAccessor getFirst() {
        // Emptiness is judged by the total count and the loaded list before index 0 is read.
        if(mobyts != null && mobyts.getCountTotal() > 0 && mobyts.getMobytList().size() > 0) {
            return new EntityContentAccessorFacade(mobyts.getMobytList().get(0));
        }
        return null;
    }

    /**
     * Needs both a positive total count and a non-empty loaded list, then reads the entry at size
     * - 1, for example index 4 when five entries are loaded.
     */
    @Override
    public IEntityContentAccessor getLast() {
        if(mobyts != null && mobyts.getCountTotal() > 0 && mobyts.getMobytList().size() > 0) {
            return new EntityContentAccessorFacade(mobyts.getMobytList().get(mobyts.getMobytList().size() - 1));
        }
        return null;
    }

    @Override
    public Map<String, IEntity> getAll() {
    	
        return null;
    }

    public void setSelectedMobyt(IEntity selectedEntity) {
        selectedMobyt = selectedEntity;
    }

    public void setMobyts(MobytListVo entities) {
        mobyts = entities;
    }
}
