package com.zenravel.client.android.mobyk.services.referentiels;

import android.util.Log;

import com.zenravel.client.android.mobyk.activity.IMobyContext;
import com.zenravel.client.android.mobyk.activity.IResourcesResolver;
import com.zenravel.client.android.mobyk.object.referentiels.ReferentielListVo;
import com.zenravel.plugin.proxy.BaseProxy;

/**
 * Referentiel service, registered as "com.zenravel.proxy.referentiels". It loads the referentiels
 * through the resources resolver and hands them to the listener set at that time.
 */
public class ReferentielsProxy extends BaseProxy {

    private static final String TAG = "ReferentielsProxy";

    private ReferentielListener mListener;

    public ReferentielsProxy(IMobyContext context, String name) {
        super(context, name);
    }

    public void setListener(ReferentielListener listener) {
        this.mListener = listener;
    }

    /**
     * Loads the current referentiels of the application. A failure is only logged; the listener
     * is then not called.
     */
    public void initializeLastReferentiel(IMobyContext context) {
        context.getResourcesResolver().getReferentiels(context, new IResourcesResolver.ResourcesResolverCallback<ReferentielListVo>() {
            @Override
            public void onSuccess(ReferentielListVo value) {
                if (mListener != null) {
                    mListener.receiveReferentiel(value);
                }
            }

            @Override
            public void onFailed(Throwable t) {
                Log.e(TAG, "[initializeLastReferentiel] failed to load referentiels", t);
            }
        });
    }

    public interface ReferentielListener {

        void receiveReferentiel(ReferentielListVo referentiels);
    }
}
