package com.zenravel.plugin.path.parser;

import com.zenravel.plugin.context.accessor.IUserContentAccessor;

/**
 * Reads one value of the signed-in user's profile ("user/#3", "user/$login").
 */
public class UserDataTypeParser implements IDataTypeParser {
    @Override
    public Object getData(Object source, String path) {
        if (source instanceof IUserContentAccessor) {
            return ((IUserContentAccessor) source).getValue(path);
        }
        return null;
    }
}
