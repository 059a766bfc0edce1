/*
 * Callback an element uses to report selection and selected-state changes.
 */
package com.zenravel.client.android.mobyk.view.element;

public interface ElementViewListener {
    public void elementIsSelected(ElementViewInterface pElement);

    public void stateHasChanged(boolean pIsSelected);
}
