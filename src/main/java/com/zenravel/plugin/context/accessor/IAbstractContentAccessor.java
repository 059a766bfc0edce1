package com.zenravel.plugin.context.accessor;

/**
 * Any node of the accessor tree walked by the path parser. getData() gives the value a path ending
 * on this node resolves to.
 */
public interface IAbstractContentAccessor {

    Object getData();
}
