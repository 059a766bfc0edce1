/*
 * Wraps one Retrofit endpoint for the referentiels. The constructor asks MobyServiceManager once
 * for an AdminApi proxy. loadReferentiels builds the token headers, creates the call and hands it
 * to MobyServiceManager.request, which turns it into an Observable of RequestResultVo.
 */
package com.zenravel.core.network.services;

import com.zenravel.client.android.mobyk.object.RequestResultVo;
import com.zenravel.client.android.mobyk.services.requestManager.RequestTask;
import com.zenravel.core.network.manager.MobyServiceManager;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Administration data of the application: the referentiels, POST {apiBuilder}form/listAll?appId=<id>
 * with the token header. Returns null when MobyServiceManager is not initialized.
 */
public class MobyAdminService {

    interface AdminApi {

        @POST(RequestTask.REFERENTIELS_METHOD)
        Call<ResponseBody> loadReferentiels(@HeaderMap Map<String, String> headers, @Query("appId") int appId);
    }

    private final AdminApi mApi;

    public MobyAdminService() {
        mApi = MobyServiceManager.createService(AdminApi.class);
    }

    public Observable<RequestResultVo> loadReferentiels(String token, int appId) {
        // mApi is fixed at construction, so an instance whose proxy came back null keeps returning
        // null for its whole life, even if the manager is set up later. Callers must null-check
        // the result before subscribing.
        if (mApi == null) {
            return null;
        }
        return MobyServiceManager.request(mApi.loadReferentiels(MobyServiceManager.getHeaders(token), appId));
    }
}
