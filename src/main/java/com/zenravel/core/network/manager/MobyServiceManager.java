package com.zenravel.core.network.manager;

import android.content.Context;
import android.util.Log;

import com.zenravel.client.android.mobyk.enums.PropertiesEnum;
import com.zenravel.client.android.mobyk.enums.ServerType;
import com.zenravel.client.android.mobyk.object.RequestResultVo;
import com.zenravel.client.android.mobyk.utils.PreferenceUtils;
import com.zenravel.client.android.mobyk.utils.PropertiesUtil;
import com.zenravel.core.network.model.MobyNetworkException;

import io.reactivex.Observable;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import okhttp3.ResponseBody;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Builds the Retrofit services of the platform API and turns their calls into observables of
 * RequestResultVo. Until initialize has run with a configured base URL, createService returns null.
 */
public class MobyServiceManager {

    private static final String TAG = "MobyServiceManager";

    private static String sHeaderTokenKey = "token";
    private static Retrofit sRetrofit;

    public static void setHeaderTokenKey(String headerTokenKey) {
        sHeaderTokenKey = headerTokenKey;
    }

    /**
     * Points the services at the builder API of the server stored in preferences: API_US,
     * API_BETA or API_DEV, else API_BUILDER. The base URL must end with "/".
     */
    public static synchronized void initialize(Context context) {
        String baseUrl;
        ServerType serverType = PreferenceUtils.loadServerId(context);
        if (serverType == ServerType.AMERICAS) {
            baseUrl = PropertiesUtil.getProperties(context, PropertiesEnum.API_US);
        } else if (serverType == ServerType.BETA) {
            baseUrl = PropertiesUtil.getProperties(context, PropertiesEnum.API_BETA);
        } else if (serverType == ServerType.DEV) {
            baseUrl = PropertiesUtil.getProperties(context, PropertiesEnum.API_DEV);
        } else {
            baseUrl = PropertiesUtil.getProperties(context, PropertiesEnum.API_BUILDER);
        }

        if (baseUrl == null || baseUrl.isEmpty()) {
            Log.e(TAG, "[initialize] no API url for server " + serverType + ", remote loading is off");
            sRetrofit = null;
        } else {
            sRetrofit = new Retrofit.Builder().baseUrl(baseUrl).build();
        }
    }

    public static synchronized <T> T createService(Class<T> service) {
        return sRetrofit != null ? sRetrofit.create(service) : null;
    }

    /**
     * Headers of an authenticated call: the token under the configured key, none when the token
     * is null.
     */
    public static Map<String, String> getHeaders(String token) {
        Map<String, String> headers = new HashMap<>();
        if (token != null) {
            headers.put(sHeaderTokenKey, token);
        }
        return headers;
    }

    /**
     * Runs the call when the observable is subscribed. A non-2xx status or a transport failure is
     * emitted as MobyNetworkException.
     */
    public static Observable<RequestResultVo> request(final Call<ResponseBody> call) {
        return Observable.fromCallable(new Callable<RequestResultVo>() {
            @Override
            public RequestResultVo call() throws Exception {
                Response<ResponseBody> response;
                String body;
                try {
                    response = call.execute();
                    if (!response.isSuccessful()) {
                        if (response.errorBody() != null) {
                            response.errorBody().close();
                        }
                        throw new MobyNetworkException(response.code(), "HTTP " + response.code() + " on " + call.request().url());
                    }
                    body = response.body() != null ? response.body().string() : null;
                } catch (IOException e) {
                    throw new MobyNetworkException(0, e.getMessage(), e);
                }
                return parseResult(body);
            }
        });
    }

    /**
     * A body that is not JSON, or an envelope without result, gives an unsuccessful result holding
     * the raw body.
     */
    private static RequestResultVo parseResult(String body) {
        if (body != null) {
            try {
                Object value = new JSONTokener(body).nextValue();
                if (value instanceof JSONObject && ((JSONObject) value).has("response")) {
                    JSONObject response = ((JSONObject) value).getJSONObject("response");
                    if (response.isNull("result")) {
                        return new RequestResultVo(false, body);
                    }
                    return new RequestResultVo(true, response.get("result"));
                }
                return new RequestResultVo(true, value);
            } catch (JSONException e) {
                Log.e(TAG, "[parseResult] answer is not json: " + body, e);
            }
        }
        return new RequestResultVo(false, body);
    }
}
