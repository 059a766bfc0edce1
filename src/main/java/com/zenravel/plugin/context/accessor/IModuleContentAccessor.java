/*
 * Declares access to one module's tags and uid, and to its elements by id.
 */
package com.zenravel.plugin.context.accessor;

import java.util.List;

public interface IModuleContentAccessor extends IAbstractContentAccessor {
    List<String> getTags();
    String getUid();
    IElementContentAccessor getElement(String id);
}
