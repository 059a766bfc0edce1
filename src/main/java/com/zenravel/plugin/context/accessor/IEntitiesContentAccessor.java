/*
 * Declares access to a group of entities: count, the full map keyed by string, and wrapped first,
 * last and selected entries.
 */
package com.zenravel.plugin.context.accessor;

import com.zenravel.client.android.mobyk.object.entity.IEntity;

import java.util.Map;

public interface IEntitiesContentAccessor extends IAbstractContentAccessor  {
    int getSize();
    Map<String, IEntity> getAll();
    IEntityContentAccessor getFirst();
    IEntityContentAccessor getLast();
    IEntityContentAccessor getSelected();
}
