package com.zenravel.core.data.task;

import com.zenravel.client.android.mobyk.activity.IMobyContext;
import com.zenravel.client.android.mobyk.object.auth.MurConfigVo;

/**
 * Loads the user service (MUR) configuration of the application. The result arrives through the
 * listener, possibly later.
 */
public interface ILoaderMurConfigTask {

    void loadMurConfig(IMobyContext context, ILoaderMurConfigTaskListener listener);

    interface ILoaderMurConfigTaskListener {

        void success(MurConfigVo murConfigVo);

        void failed(Throwable exception);
    }
}
