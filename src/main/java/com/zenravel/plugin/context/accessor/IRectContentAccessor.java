/*
 * Gives an element's frame through eight Float getters: x, y, width, height and the four edges.
 */
package com.zenravel.plugin.context.accessor;

/**
 * Position and size of an element.
 */
public interface IRectContentAccessor extends IAbstractContentAccessor {

    Float getX();

    Float getY();

    Float getWidth();

    Float getHeight();

    Float getBottom();

    Float getTop();

    Float getLeft();

    Float getRight();
}
