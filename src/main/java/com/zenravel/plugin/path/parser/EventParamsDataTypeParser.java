package com.zenravel.plugin.path.parser;

import com.zenravel.plugin.context.accessor.IEventParamsContentAccessor;

/**
 * Reads one parameter of the running event ("event/result_url"). "current_body", "previous_body"
 * and "current_element" give module and element accessors, so the path can go on into them
 * ("event/current_element/$value").
 */
public class EventParamsDataTypeParser implements IDataTypeParser {
    @Override
    public Object getData(Object source, String path) {
        if (source instanceof IEventParamsContentAccessor) {
            IEventParamsContentAccessor accessor = (IEventParamsContentAccessor) source;
            Object param = accessor.getParam(path);
            if (param == null) {
                return null;
            }
            switch (path) {
                case "current_body":
                    return accessor.getCurrentBody();
                case "previous_body":
                    return accessor.getPreviousBody();
                case "current_element":
                    return accessor.getCurrentElement();
                default:
                    return param;
            }
        }
        return null;
    }
}
