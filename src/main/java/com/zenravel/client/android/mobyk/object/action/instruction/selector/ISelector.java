package com.zenravel.client.android.mobyk.object.action.instruction.selector;

/**
 * Picks the elements a view instruction acts on, inside the module given by its container path
 * (see ElementsSelectorCommand).
 */
public interface ISelector {

    SelectorTypeEnum getSelectorType();

    /**
     * Path of the ModuleView holding the elements.
     */
    String getPathContainer();
}
