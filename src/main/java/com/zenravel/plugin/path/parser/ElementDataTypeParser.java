/*
 * Maps one path segment on an element accessor to one of its properties by substring match,
 * returning null for other sources or unmatched segments.
 */
package com.zenravel.plugin.path.parser;

import com.zenravel.plugin.context.accessor.IElementContentAccessor;

public class ElementDataTypeParser implements IDataTypeParser {
    @Override
    public Object getData(Object source, String path) {
        if (source instanceof IElementContentAccessor) {
            IElementContentAccessor sourceElementAccesor = (IElementContentAccessor) source;

            // Checks run in this order with contains, so the first hit wins; e.g. a segment
            // holding both "$label" and "tags" returns the label, and any segment containing
            // "content" returns the value.
            if (path.contains("content") || path.contains("$value")) {
                return sourceElementAccesor.getValue();
            } else if (path.contains("$label")) {
                return sourceElementAccesor.getLabel();
            } else if (path.contains("$uid")) {
                return sourceElementAccesor.getUid();
            } else if (path.contains("$type")) {
                return sourceElementAccesor.getType();
            } else if (path.contains("rect")) {
                return sourceElementAccesor.getRect();
            } else if (path.contains("tags")) {
                return sourceElementAccesor.getTags();
            } else if (path.contains("$visible")) {
                // The visibility flag is autoboxed to a Boolean, which PathParser.parseBoolean
                // accepts directly.
                return sourceElementAccesor.isVisible();
            }
        }
        return null;
    }
}
