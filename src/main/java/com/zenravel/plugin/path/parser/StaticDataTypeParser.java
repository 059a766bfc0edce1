package com.zenravel.plugin.path.parser;

import com.zenravel.plugin.context.accessor.IStaticContentAccessor;

/**
 * Reads one static value ("static/title"): its translation, or the segment itself.
 */
public class StaticDataTypeParser implements IDataTypeParser {
    @Override
    public Object getData(Object source, String path) {
        if (source instanceof IStaticContentAccessor) {
            return ((IStaticContentAccessor) source).getValue(path);
        }
        return null;
    }
}
