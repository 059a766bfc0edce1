/*
 * Resolves a segment on a module accessor: the exact segments "tags" and "$uid" give module
 * properties, and "element[#id]" looks up an element by its uid.
 */
package com.zenravel.plugin.path.parser;

import com.zenravel.plugin.context.accessor.IModuleContentAccessor;

public class ElementsDataTypeParser implements IDataTypeParser
{
    @Override
    public Object getData(Object source, String path) {
        if(source instanceof IModuleContentAccessor)
        {
            IModuleContentAccessor accessor = (IModuleContentAccessor)source;

            if(path.equals("tags")) {
                return accessor.getTags();
            }
            else if(path.equals("$uid")) {
                return accessor.getUid();
            }

            else if(path.contains("element["))
            {
                // Removing the bracket characters turns "element[#title]" into "#title", and
                // dropping the '#' gives "title"; a segment without the leading '#' returns null.
                String uidElement = path.replace("element[","");
                uidElement = uidElement.replace("]","");
                if(uidElement.charAt(0)=='#')
                {
                    String uidEl = uidElement.substring(1);
                    return accessor.getElement(uidEl);
                }
            }
        }

        return null;
    }
}
