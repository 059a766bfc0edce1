/*
 * Declares the food market backend's HTTP endpoints as a Retrofit interface. Each method builds a
 * Call that sends nothing until the caller runs execute() or enqueue(). The reply body is then
 * converted into the declared model class. Most calls take their relative path as a @Path with
 * encoded set, so slashes in the passed url stay path separators. They also carry the session
 * cookie and CSRF token as per-call headers. Retrofit leaves out a header or query parameter whose
 * value is null, but throws on a null path value. The token, login and logout calls and the
 * mbv_order calls use fixed paths instead.
 */
package com.zenravel.plugin.foodmarket.service.cart.api;

import com.zenravel.plugin.foodmarket.model.CheckoutResponse;
import com.zenravel.plugin.foodmarket.model.Order;
import com.zenravel.plugin.foodmarket.model.OrderDetail;
import com.zenravel.plugin.foodmarket.model.PaygreenResponse;
import com.zenravel.plugin.foodmarket.model.Restaurant;
import com.zenravel.plugin.foodmarket.model.admin.OrderAdmin;
import com.zenravel.plugin.foodmarket.model.admin.OrderResponse;
import com.zenravel.plugin.foodmarket.model.cart.Cart;
import com.zenravel.plugin.foodmarket.service.cart.model.CartResponse;
import com.zenravel.plugin.foodmarket.service.cart.model.GetOrdersResponse;
import com.zenravel.plugin.foodmarket.service.cart.model.HomeResponse;
import com.zenravel.plugin.foodmarket.service.cart.model.LoginResponse;
import com.zenravel.plugin.foodmarket.service.cart.model.TokenResponse;
import com.zenravel.plugin.foodmarket.service.cart.model.UpdateCartResponse;
import com.zenravel.plugin.foodmarket.service.cart.model.braintree.BrainTreeTokenResponse;

import java.util.HashMap;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface RemoteService {

    // Home page
    @GET("{url}")
    Call<HomeResponse> home(@Path(value = "url", encoded = true) String url,
                            @Header("Cookie") String cookie,
                            @Header("X-CSRF-Token") String token,
                            @Query("with_catalog") String withCatalog,
                            @Query("store") String store
    );

    // Get restaurant fullpage
    @GET("{url}/{nid}")
    Call<Restaurant> restaurant(@Path(value = "url", encoded = true) String url,
                                  @Header("Cookie") String cookie,
                                  @Header("X-CSRF-Token") String token,
                                  @Path("nid") String nid
    );

    // Get restaurants list output restaurant card
    @GET("{url}")
    Call<List<Restaurant>> restaurants(@Path(value = "url", encoded = true) String url,
                                       @Header("Cookie") String cookie,
                                       @Header("X-CSRF-Token") String token
    );

    // Syndication
    @POST("user/token")
    Call<TokenResponse> requestToken(@Header("Cookie") String cookie);

    // Braintree client token
    @FormUrlEncoded
    @POST("{url}")
    Call<BrainTreeTokenResponse> brainTreeToken(@Path(value = "url", encoded = true) String url,
                                        @Header("Cookie") String cookie,
                                        @Header("X-CSRF-Token") String token,
                                        @FieldMap(encoded = true) HashMap<String, Object> params);

    // Get panier
    @GET("{url}")
    Call<CartResponse> requestCart(@Path(value = "url", encoded = true) String url,
                                   @Header("Cookie") String cookie,
                                   @Query("uuid") String tempId,
                                   @Query("store") String store);

    // Update item of panier
    @FormUrlEncoded
    @PUT("{url}")
    Call<UpdateCartResponse> updatePanierItem(@Path(value = "url", encoded = true) String url,
                                     @Header("Cookie") String cookie,
                                     @Header("X-CSRF-Token") String token,
                                     @FieldMap(encoded = true) HashMap<String, Object> params);

    // Delete item to panier
    @DELETE("{url}")
    Call<UpdateCartResponse> deletePanierItem(@Path(value = "url", encoded = true) String url,
                                     @Header("Cookie") String cookie,
                                     @Header("X-CSRF-Token") String token
    );

    @POST("{url}")
    @FormUrlEncoded
    Call<Void> addMultiItemToPanier(@Path(value = "url", encoded = true) String url,
                                    @Header("Cookie") String cookie,
                                    @Header("X-CSRF-Token") String token,
                                    @FieldMap(encoded = true) HashMap<String, Object> params
    );

    // paygreen
    @FormUrlEncoded
    @POST("{url}")
    Call<PaygreenResponse> paygreen(@Path(value = "url", encoded = true) String url,
                                         @Header("Cookie") String cookie,
                                         @Header("X-CSRF-Token") String token,
                                         @Field("order_id") String order_id,
                                         @Field("paymentType") String card
    );

    // Session api
    @POST("user/login")
    @FormUrlEncoded
    Call<LoginResponse> login(@Header("X-CSRF-Token") String token,
                              @Field("username") String username,
                              @Field("password") String password);

    /**
     * Unlike the other session-bound calls, this GET sends only the CSRF token header and no
     * Cookie parameter. Its result is the raw OkHttp ResponseBody rather than a converted model.
     * Whoever receives a successful Response must read or close that body, or the underlying
     * connection is not released. The reply content is not parsed here, so any status or message
     * in it has to be read by the caller from the body stream.
     */
    @GET("user/logout")
    Call<ResponseBody> logout(@Header("X-CSRF-Token") String token);

    // Checkout
    @POST("{url}")
    @FormUrlEncoded
    Call<CheckoutResponse> checkout(@Path(value = "url", encoded = true) String url,
                                    @Header("Cookie") String cookie,
                                    @Header("X-CSRF-Token") String token,
                                    @Field(value = "pickup_time", encoded = true) String pickupTime,
                                    @Query("uuid") String tempId,
                                    @Field(value = "payment_type", encoded = true) String paymentType
    );

    // Get orders
    @GET("{url}")
    Call<GetOrdersResponse> orders(@Path(value = "url", encoded = true) String url,
                                   @Header("Cookie") String cookie,
                                   @Header("X-CSRF-Token") String token,
                                   @Query("start") int start,
                                   @Query("max") int max,
                                   @Query("order_direction") String order_direction
    );

    // Get specific order's details
    @GET("{url}")
    Call<OrderDetail> orderDetails(@Path(value = "url", encoded = true) String url,
                                  @Header("Cookie") String cookie,
                                  @Header("X-CSRF-Token") String token
    );

    // Pay
    @POST("{url}")
    @FormUrlEncoded
    Call<Cart> pay(@Path(value = "url", encoded = true) String url,
                   @Header("Cookie") String cookie,
                   @Header("X-CSRF-Token") String token,
                   @FieldMap(encoded = true)HashMap<String, Object> params
    );



    // ##############################################################
    // ####################      MOBYORDER        ###################
    // ##############################################################

    // get orders by status (mobyorder)
    @GET("mbv_order")
    Call<OrderResponse> requestOrdersByStatus(@Header("Cookie") String cookie,
                                              @Header("X-CSRF-Token") String token,
                                              @Query("status") String order_status,
                                              @Query("order_sort") String order_sort,
                                              @Query("order_direction") String order_direction,
                                              @Query("start") int start,
                                              @Query("max") int max

    );

    // get admin order detail (mobyorder)
    @GET("mbv_order/{id}")
    Call<OrderAdmin> requestOrderAdminDetail(@Header("Cookie") String cookie,
                            @Header("X-CSRF-Token") String token,
                            @Path("id") String order_id
    );

    // get order detail (mobyorder)
    @GET("mbv_order/{id}")
    Call<Order> requestOrderDetail(@Header("Cookie") String cookie,
                                              @Header("X-CSRF-Token") String token,
                                              @Path("id") String order_id
    );

    // update order
    @PUT("mbv_order/{id}")
    @FormUrlEncoded
    Call<OrderAdmin> changeOrderStatus(@Header("Cookie") String cookie,
                           @Header("X-CSRF-Token") String token,
                           @Path("id") String order_id,
                           @Field("status") String status
    );

}
