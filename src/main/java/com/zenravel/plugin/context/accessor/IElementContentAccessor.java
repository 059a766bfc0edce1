/*
 * Declares read access to one element: numeric type, rectangle, tags, uid, visibility, and untyped
 * label and value.
 */
package com.zenravel.plugin.context.accessor;

import java.util.List;

public interface IElementContentAccessor extends IAbstractContentAccessor {

    // Getters
    Integer getType();
    IRectContentAccessor getRect();
    List<String> getTags();
    // Getters relative value
    String getUid();
    Object getLabel();
    Object getValue();
    boolean isVisible();

}
