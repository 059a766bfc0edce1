/*
 * Maps an exact side or coordinate name to the matching getter of a rect accessor; any other
 * source or name gives null.
 */
package com.zenravel.plugin.path.parser;

import com.zenravel.plugin.context.accessor.IRectContentAccessor;

/**
 * Reads one side of a rect: "x", "y", "width", "height", "top", "bottom", "left" or "right"
 * (exact names).
 */
public class RectDataTypeParser implements IDataTypeParser {
    @Override
    public Object getData(Object source, String path) {
        if (source instanceof IRectContentAccessor) {
            IRectContentAccessor rect = (IRectContentAccessor) source;
            // The string switch matches names case-sensitively, so "Width" or "TOP" falls through
            // to null.
            switch (path) {
                case "x":
                    return rect.getX();
                case "y":
                    return rect.getY();
                case "width":
                    return rect.getWidth();
                case "height":
                    return rect.getHeight();
                case "top":
                    return rect.getTop();
                case "bottom":
                    return rect.getBottom();
                case "left":
                    return rect.getLeft();
                case "right":
                    return rect.getRight();
            }
        }
        // Reached both by a non-rect source and by an unlisted name, since the switch has no
        // default.
        return null;
    }
}
