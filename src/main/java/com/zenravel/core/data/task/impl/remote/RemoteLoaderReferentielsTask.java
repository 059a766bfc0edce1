/*
 * Fetches the current application's referentials list through MobyAdminService and passes it to
 * the listener, built with the device's current locale. The request runs on the IO scheduler and
 * its callbacks arrive on the main thread.
 */
package com.zenravel.core.data.task.impl.remote;

import android.content.Context;

import com.zenravel.client.android.mobyk.activity.IMobyContext;
import com.zenravel.client.android.mobyk.activity.MobyKActivity;
import com.zenravel.client.android.mobyk.object.RequestResultVo;
import com.zenravel.client.android.mobyk.object.referentiels.ReferentielListVo;
import com.zenravel.client.android.mobyk.utils.TranslateUtils;
import com.zenravel.core.data.task.ILoaderReferentielsTask;
import com.zenravel.core.network.manager.MobyObserver;
import com.zenravel.core.network.model.MobyNetworkException;
import com.zenravel.core.network.services.MobyAdminService;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONObject;

public class RemoteLoaderReferentielsTask implements ILoaderReferentielsTask{
	
	/**
	 * Calls the listener with no null check, so a listener must be provided. Network errors go
	 * straight to failed. If the service returns no observable, no request is made and the
	 * listener is never called.
	 */
	@Override
	public void loadReferentiels(final IMobyContext context, final ILoaderReferentielsTaskListener listener) {
		MobyObserver<RequestResultVo> MobyObserver = new MobyObserver<RequestResultVo>() {
			@Override
			public void onResult(RequestResultVo t) {
				ReferentielListVo referentielListVo = parseReferentielsResponse(context.getContext(), t);
				listener.success(referentielListVo);
			}

			@Override
			public void onError(MobyNetworkException error) {
				listener.failed(error);
			}
		};

		Observable<RequestResultVo> rx = new MobyAdminService().loadReferentiels(MobyKActivity.currentTokenAuth, context.getApplicationId());
		if (rx != null) {
			rx.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribeWith(MobyObserver);
		}

	}

	/**
	 * Wraps the JSON result in a ReferentielListVo together with the locale from TranslateUtils;
	 * the result is not checked for success before the cast.
	 */
	private ReferentielListVo parseReferentielsResponse(Context context, RequestResultVo requestResultVo) {
		return new ReferentielListVo((JSONObject) requestResultVo.getResult(), TranslateUtils.getCurrentLocale(context));
	}
}
