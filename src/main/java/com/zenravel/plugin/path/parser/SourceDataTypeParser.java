/*
 * Resolves the first segment of a path on the root content accessor, picking a sub-accessor by
 * keyword. Segments naming entities or a view are resolved further in the same step by their own
 * parsers.
 */
package com.zenravel.plugin.path.parser;

import com.zenravel.plugin.context.accessor.IContentAccessor;

public class SourceDataTypeParser implements IDataTypeParser {
    @Override
    public Object getData(Object source, String path) {
        if(source instanceof IContentAccessor) {
            IContentAccessor accessor = (IContentAccessor) source;
            // Keywords are tested with contains in this order, so the earlier one wins; e.g. a
            // segment "appuser" gives the user accessor because "user" is tested before "app", and
            // "." applies only when no keyword matched.
            if(path.contains("entities"))
            {
                EntitiesDataTypeParser parser = new EntitiesDataTypeParser();
                // The whole segment is passed on, so only the exact forms EntitiesDataTypeParser
                // knows, such as "entities[@last]", resolve to something.
                return parser.getData(accessor.getEntitiesContentAccessor(),path);
            }
            else if(path.contains("context"))return  accessor.getContextContentAccessor();
            else if(path.contains("view["))
            {
                ViewDataTypeParser parser = new ViewDataTypeParser();
                return parser.getData(accessor.getViewContentAccessor(),path);
            }
            else if(path.contains("user"))return accessor.getUserContentAccessor();
            else if(path.contains("app"))return accessor.getApplicationContentAccessor();
            else if(path.contains("static"))return accessor.getStaticContentAccessor();
            else if(path.contains("event"))return  accessor.getEventParamsContentAccessor();
            else if(path.contains("."))return  accessor.getRelativeAccessor();
        }
        // Null for sources that are not root accessors, or when the segment contains no known
        // keyword.
        return null;
    }
}
