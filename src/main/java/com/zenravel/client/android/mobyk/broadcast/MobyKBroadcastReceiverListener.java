/*
 * Of these three callbacks, MobyKBroadcastReceiver.onReceive calls only receiveSendMessage,
 * passing the text extra, which is null when the intent carries none.
 */
package com.zenravel.client.android.mobyk.broadcast;

import com.zenravel.client.android.mobyk.object.referentiels.ReferentielListVo;

/**
 * Receives the application messages relayed by MobyKBroadcastReceiver.
 */
public interface MobyKBroadcastReceiverListener {

    void receiveSendMessage(String message);

    void receiveReferentiel(ReferentielListVo referentiel);

    void receiveLoginFailed();
}
