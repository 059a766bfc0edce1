package com.zenravel.plugin.path.parser;

import com.zenravel.plugin.context.accessor.IModulesContentAccessor;

/**
 * Picks a module on screen from the root segment "view[name]": header, footer, customBar,
 * noResult, body or cellSelected (case ignored). The next segment reads it
 * ("view[body]/element[#title]/$value").
 */
public class ViewDataTypeParser implements IDataTypeParser {
    @Override
    public Object getData(Object source, String path) {
        if (source instanceof IModulesContentAccessor) {
            IModulesContentAccessor accessor = (IModulesContentAccessor) source;
            int start = path.indexOf("view[");
            if (start >= 0) {
                String name = path.substring(start + "view[".length()).replace("]", "");
                if (name.equalsIgnoreCase("header")) return accessor.getHeader();
                else if (name.equalsIgnoreCase("footer")) return accessor.getFooter();
                else if (name.equalsIgnoreCase("customBar")) return accessor.getCustomBar();
                else if (name.equalsIgnoreCase("noResult")) return accessor.getNoResult();
                else if (name.equalsIgnoreCase("body")) return accessor.getBody();
                else if (name.equalsIgnoreCase("cellSelected")) return accessor.getCellSelected();
            }
        }
        return null;
    }
}
