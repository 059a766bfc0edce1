/*
 * Resolves one segment against an application accessor by passing it whole to getValue; a source
 * of any other type gives null.
 */
package com.zenravel.plugin.path.parser;

import com.zenravel.plugin.context.accessor.IApplicationContentAccessor;

/**
 * Reads one application value ("app/uniqueIdentifier").
 */
public class ApplicationDataTypeParser implements IDataTypeParser {
    @Override
    public Object getData(Object source, String path) {
        if (source instanceof IApplicationContentAccessor) {
            return ((IApplicationContentAccessor) source).getValue(path);
        }
        return null;
    }
}
