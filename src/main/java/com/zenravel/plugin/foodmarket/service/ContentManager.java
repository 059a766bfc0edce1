/*
 * Fetches the restaurant list and home content in two steps: it first gets a session from
 * DrupalManager, then calls RemoteDataSource with that session's cookie and token. Both methods
 * follow the same path. A missing or empty cookie or token ends the request with an ApiError.
 * Session and remote failures are logged when they carry an internal error and are then passed to
 * the caller, while successful results pass through unchanged. Both helpers are built once in the
 * constructor from the same config and API method map.
 */
package com.zenravel.plugin.foodmarket.service;

import android.util.Log;

import com.zenravel.client.android.mobyk.activity.IMobyContext;
import com.zenravel.client.android.mobyk.object.auth.DrupalConfigVo;
import com.zenravel.plugin.foodmarket.model.Restaurant;
import com.zenravel.plugin.foodmarket.service.cart.DrupalManager;
import com.zenravel.plugin.foodmarket.service.cart.api.RemoteDataSource;
import com.zenravel.plugin.foodmarket.service.cart.callback.ApiCallback;
import com.zenravel.plugin.foodmarket.service.cart.callback.ApiError;
import com.zenravel.plugin.foodmarket.service.cart.callback.MarketDrupalCallback;
import com.zenravel.plugin.foodmarket.service.cart.callback.MarketDrupalSession;
import com.zenravel.plugin.foodmarket.service.cart.model.HomeResponse;

import java.util.List;
import java.util.Map;

public class ContentManager{

    private static final String TAG = ContentManager.class.getName();

    /**
     * Supplies the cookie and token that every remote request needs.
     */
    private DrupalManager drupalManager;
    private RemoteDataSource remoteDataSource;

    public ContentManager(DrupalConfigVo config, Map<String, String> apiMethods) {

        this.remoteDataSource = new RemoteDataSource(config, apiMethods);
        this.drupalManager = new DrupalManager(config, apiMethods);

    }

    /**
     * Chains two asynchronous steps, session then restaurants; each path below ends in exactly one
     * success or one error call on callback.
     */
    public void getRestaurants(IMobyContext context, final ApiCallback<List<Restaurant>> callback) {
        this.drupalManager.getSessionToken(context.getContext(), new MarketDrupalCallback() {
            @Override
            public void success(MarketDrupalSession drupalSession) {

                String cookie = drupalSession.getCookie();
                // The cookie is checked before the token, so when both are missing only the cookie
                // error is reported.
                if(cookie == null || cookie.isEmpty()){
                    Log.e(TAG, "success: cookie == null || cookie.isEmpty() ..." );
                    callback.error(new ApiError(new Throwable("cookie == null || cookie.isEmpty()")));
                    return;
                }

                String token = drupalSession.getToken();
                if(token == null || token.isEmpty()){
                    Log.e(TAG, "success: token == null || token.isEmpty() ..." );
                    callback.error(new ApiError(new Throwable("token == null || token.isEmpty()")));
                    return;
                }


                remoteDataSource.getRestaurants(cookie, token, new ApiCallback<List<Restaurant>>() {
                    @Override
                    public void success(List<Restaurant> restaurants) {
                        callback.success(restaurants);

                    }

                    @Override
                    public void error(ApiError apiError) {
                        // The log line is skipped when there is no internal error, but the error
                        // is still forwarded.
                        if(apiError.getInternalError() != null)
                        Log.e(TAG, "error: "+apiError.getInternalError().getMessage());
                        callback.error(apiError);
                    }
                });
            }

            @Override
            public void error(ApiError apiError) {
                if(apiError.getInternalError() != null)
                Log.e(TAG, "error: "+apiError.getInternalError().getMessage());

                callback.error(apiError);
            }
        });
    }
    /**
     * Same session-then-request sequence as getRestaurants, with nodeId and showEvents passed
     * unchanged to the home request.
     */
    public void getHome(IMobyContext context,String nodeId, boolean showEvents, final ApiCallback<HomeResponse> callback) {
        this.drupalManager.getSessionToken(context.getContext(), new MarketDrupalCallback() {
            @Override
            public void success(MarketDrupalSession drupalSession) {

                String cookie = drupalSession.getCookie();
                if(cookie == null || cookie.isEmpty()){
                    Log.e(TAG, "success: cookie == null || cookie.isEmpty() ..." );
                    callback.error(new ApiError(new Throwable("cookie == null || cookie.isEmpty()")));
                    return;
                }
                String token = drupalSession.getToken();
                if(token == null || token.isEmpty()){
                    Log.e(TAG, "success: token == null || token.isEmpty() ..." );
                    callback.error(new ApiError(new Throwable("token == null || token.isEmpty()")));
                    return;
                }

                remoteDataSource.getHome(cookie, token, nodeId,showEvents, new ApiCallback<HomeResponse>() {
                    @Override
                    public void success(HomeResponse homeResponse) {
                        callback.success(homeResponse);
                    }

                    @Override
                    public void error(ApiError apiError) {
                        if(apiError.getInternalError() != null)
                        Log.e(TAG, "error: "+apiError.getInternalError().getMessage());
                        callback.error(apiError);
                    }
                });
            }

            @Override
            public void error(ApiError apiError) {
                // As in getRestaurants, a session failure is forwarded as it is, without wrapping.
                if(apiError.getInternalError() != null)
                Log.e(TAG, "error: "+apiError.getInternalError().getMessage());

                callback.error(apiError);
            }
        });
    }

}
