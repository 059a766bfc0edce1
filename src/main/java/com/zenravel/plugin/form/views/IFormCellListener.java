package com.zenravel.plugin.form.views;

/**
 * Told by a FormCell list how its selection count stands against the validator.
 */
public interface IFormCellListener {

    /**
     * @param reached true once the number of selected rows reaches the validator's minimum
     */
    void maximumSelectionReached(boolean reached);
}
