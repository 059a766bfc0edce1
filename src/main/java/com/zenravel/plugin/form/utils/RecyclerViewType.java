package com.zenravel.plugin.form.utils;

/**
 * Layout of the rows inside a section of a form list.
 */
public enum RecyclerViewType {
    LINEAR_VERTICAL, LINEAR_HORIZONTAL, GRID
}
