/*
 * Loads the application's mur configuration through MobyLoadService and converts it with
 * MurFactory before passing it to the listener. The request runs on the IO scheduler and its
 * callbacks arrive on the main thread.
 */
package com.zenravel.core.data.task.impl.remote;

import com.zenravel.client.android.mobyk.activity.IMobyContext;
import com.zenravel.client.android.mobyk.activity.MobyKActivity;
import com.zenravel.client.android.mobyk.factory.impl.MurFactory;
import com.zenravel.client.android.mobyk.object.RequestResultVo;
import com.zenravel.client.android.mobyk.object.auth.MurConfigVo;
import com.zenravel.core.data.task.ILoaderMurConfigTask;
import com.zenravel.core.network.manager.MobyObserver;
import com.zenravel.core.network.model.MobyNetworkException;
import com.zenravel.core.network.services.MobyLoadService;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONException;
import org.json.JSONObject;

public class RemoteMurConfigTask implements ILoaderMurConfigTask{

	/**
	 * A JSONException raised while building the config goes to failed, the same way network errors
	 * do. The listener is called with no null check. If the service returns no observable, nothing
	 * is requested.
	 */
	@Override
	public void loadMurConfig(IMobyContext context, final ILoaderMurConfigTaskListener listener) {
		MobyObserver<RequestResultVo> MobyObserver;
		MobyObserver = new MobyObserver<RequestResultVo>() {
			@Override
			public void onResult(RequestResultVo t) {
				try {
					MurConfigVo murConfigVo = parseSettingsResponse(t);
					listener.success(murConfigVo);
				} catch (JSONException e) {
					listener.failed(e);
				}
			}

			@Override
			public void onError(MobyNetworkException error) {
				listener.failed(error);
			}
		};

		Observable<RequestResultVo> rx = new MobyLoadService().loadMurConfig(MobyKActivity.currentTokenAuth, context.getApplicationId());
		if (rx != null) {
			rx.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribeWith(MobyObserver);
		}
	}

	/**
	 * Hands the JSON result to MurFactory.generateConfig, which may throw the JSONException that
	 * onResult catches.
	 */
	private MurConfigVo parseSettingsResponse(RequestResultVo requestResultVo) throws JSONException {
		return MurFactory.generateConfig((JSONObject) requestResultVo.getResult());
	}
}
