package com.zenravel.client.android.mobyk.object.action;

/**
 * An action run by the ActionProxy: its instruction key (e.g. "core.routing.linkView") picks the
 * command, its service type tells which service handles it.
 */
public interface IActionVo {

    String getInstruction();

    int getServiceType();
}
