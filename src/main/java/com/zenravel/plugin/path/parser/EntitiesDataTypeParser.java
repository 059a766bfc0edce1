/*
 * Resolves a segment on an entities accessor: its size, the selected, first or last entity, or the
 * accessor itself standing for the whole collection.
 */
package com.zenravel.plugin.path.parser;

import com.zenravel.plugin.context.accessor.IEntitiesContentAccessor;

public class EntitiesDataTypeParser implements IDataTypeParser {
    @Override
    public Object getData(Object source, String path) {
        if (source instanceof IEntitiesContentAccessor) {
            IEntitiesContentAccessor accessor = (IEntitiesContentAccessor) source;
            // Matching is exact and case-sensitive, so "entities[@first]" works, but an index such
            // as "entities[0]" falls through to null.
            switch (path) {
                case "$size":
                    return accessor.getSize();
                case "entities[@selected]":
                    return accessor.getSelected();
                case "entities[@first]":
                    return accessor.getFirst();
                case "entities[@last]":
                    return accessor.getLast();
                case "entities":
                    return accessor;
                case "entities[]":
                    return accessor;

            }
            return null;
        }
        return null;
    }
}
