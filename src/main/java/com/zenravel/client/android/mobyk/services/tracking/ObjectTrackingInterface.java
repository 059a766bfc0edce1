package com.zenravel.client.android.mobyk.services.tracking;

/**
 * A tracked object kept on disk until it is sent: tells whether something waits to be sent, gives
 * the full or short form to send, and is told when the send succeeded.
 */
public interface ObjectTrackingInterface {

    boolean trackerIsWaitingToSend();

    Object getObjet();

    Object getShortObject();

    void trackerReceiveSucess();
}
