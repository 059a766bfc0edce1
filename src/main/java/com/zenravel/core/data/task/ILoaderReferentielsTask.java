package com.zenravel.core.data.task;

import com.zenravel.client.android.mobyk.activity.IMobyContext;
import com.zenravel.client.android.mobyk.object.referentiels.ReferentielListVo;

/**
 * Loads the referentiels of the application. The result arrives through the listener, possibly
 * later.
 */
public interface ILoaderReferentielsTask {

    void loadReferentiels(IMobyContext context, ILoaderReferentielsTaskListener listener);

    interface ILoaderReferentielsTaskListener {

        void success(ReferentielListVo referentielListVo);

        void failed(Throwable exception);
    }
}
