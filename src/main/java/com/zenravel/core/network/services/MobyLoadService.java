/*
 * Groups five design endpoints behind one Retrofit interface, created once per instance. Every
 * public method takes the same path: it stops with null when no proxy exists, builds headers from
 * the token through MobyServiceManager.getHeaders, creates the Retrofit call, and passes it to
 * MobyServiceManager.request for an Observable of RequestResultVo. Apart from the proxy, the class
 * keeps no state between calls, so the methods can be called in any order.
 */
package com.zenravel.core.network.services;

import com.zenravel.client.android.mobyk.object.RequestResultVo;
import com.zenravel.client.android.mobyk.services.requestManager.RequestTask;
import com.zenravel.core.network.manager.MobyServiceManager;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Loads the application design from the platform: footer, modules, context definition, skins and
 * user service configuration. Each call is a form POST to {apiBuilder}<method>?appId=<id> with the
 * token header. Every method returns null when MobyServiceManager is not initialized.
 */
public class MobyLoadService {

    interface LoadApi {

        @FormUrlEncoded
        @POST(RequestTask.FOOTER_METHOD)
        Call<ResponseBody> loadFooter(@HeaderMap Map<String, String> headers, @Query("appId") int appId,
                                      @Field("snapshotUid") String snapshotUid);

        /**
         * The moduleUid argument of loadModule goes out under the form field name viewUid.
         */
        @FormUrlEncoded
        @POST(RequestTask.VIEW_METHOD)
        Call<ResponseBody> loadModule(@HeaderMap Map<String, String> headers, @Query("appId") int appId,
                                      @Field("snapshotUid") String snapshotUid, @Field("viewUid") String viewUid);

        @FormUrlEncoded
        @POST(RequestTask.CONTEXT_METHOD_VARS_GET)
        Call<ResponseBody> loadContext(@HeaderMap Map<String, String> headers, @Query("appId") int appId,
                                       @Field("snapshotUid") String snapshotUid);

        /**
         * Skin requests carry no snapshotUid. The skin id and screen format are the only form
         * fields.
         */
        @FormUrlEncoded
        @POST(RequestTask.SKIN_METHOD)
        Call<ResponseBody> loadSkin(@HeaderMap Map<String, String> headers, @Query("appId") int appId,
                                    @Field("skinId") int skinId, @Field("screenFormatType") int screenFormatType);

        @POST(RequestTask.MUR_CONFIG_METHOD)
        Call<ResponseBody> loadMurConfig(@HeaderMap Map<String, String> headers, @Query("appId") int appId);
    }

    /**
     * Null when MobyServiceManager.createService gave no proxy, which is why each method checks it
     * first.
     */
    private final LoadApi mApi;

    public MobyLoadService() {
        mApi = MobyServiceManager.createService(LoadApi.class);
    }

    public Observable<RequestResultVo> loadFooter(String token, int appId, String snapshotUid) {
        if (mApi == null) {
            return null;
        }
        return MobyServiceManager.request(mApi.loadFooter(MobyServiceManager.getHeaders(token), appId, snapshotUid));
    }

    public Observable<RequestResultVo> loadModule(String token, int appId, String snapshotUid, String moduleUid) {
        if (mApi == null) {
            return null;
        }
        return MobyServiceManager.request(mApi.loadModule(MobyServiceManager.getHeaders(token), appId, snapshotUid, moduleUid));
    }

    public Observable<RequestResultVo> loadContext(String token, int appId, String snapshotUid) {
        if (mApi == null) {
            return null;
        }
        return MobyServiceManager.request(mApi.loadContext(MobyServiceManager.getHeaders(token), appId, snapshotUid));
    }

    public Observable<RequestResultVo> loadSkin(String token, int appId, int skinId, int screenFormatType) {
        if (mApi == null) {
            return null;
        }
        return MobyServiceManager.request(mApi.loadSkin(MobyServiceManager.getHeaders(token), appId, skinId, screenFormatType));
    }

    public Observable<RequestResultVo> loadMurConfig(String token, int appId) {
        if (mApi == null) {
            return null;
        }
        return MobyServiceManager.request(mApi.loadMurConfig(MobyServiceManager.getHeaders(token), appId));
    }
}
