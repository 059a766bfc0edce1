package com.zenravel.client.android.mobyk.object.action.instruction.view;

/**
 * Operation of a view instruction, run by ViewOperationCommand on the selected elements (or on
 * the body / a module for refreshDisplay and the view and cell backgrounds).
 */
public interface IViewOperation {

    ViewOperationTypeEnum getOperationType();

    /**
     * Dotted name of the operation type (e.g. "core.view.setVisibility"), which names the
     * MBVCoreUi command "commands/<name>" that runs it.
     */
    String getViewOperationType();
}
