/*
 * Wraps the food market's HTTP API in asynchronous methods that each build a request path, issue
 * one call through a Retrofit RemoteService proxy and report the outcome to an ApiCallback. The
 * constructor sets up Gson with custom deserializers and Retrofit around one base URL. After that,
 * the service proxy, the credentials and the map of named method paths are shared by every request
 * method and never reassigned. Most methods look a path up in that map by a fixed key, sometimes
 * appending ids, and pass the session id and API version along. Apart from logout, a status below
 * 400 (often plus a non-null body or field) goes to success, other statuses become an ApiError
 * wrapping an FMHttpException with the code, and transport failures become serverError.
 */
package com.zenravel.plugin.foodmarket.service.cart.api;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zenravel.client.android.mobyk.activity.IMobyContext;
import com.zenravel.client.android.mobyk.activity.MobyKActivity;
import com.zenravel.client.android.mobyk.facade.accessor.ContextAccessorFacade;
import com.zenravel.client.android.mobyk.facade.accessor.EntityContentAccessorFacade;
import com.zenravel.client.android.mobyk.object.auth.DrupalConfigVo;
import com.zenravel.client.android.mobyk.object.entity.IEntity;
import com.zenravel.client.android.mobyk.utils.ApplicationUtils;
import com.zenravel.plugin.foodmarket.model.CheckoutResponse;
import com.zenravel.plugin.foodmarket.model.Order;
import com.zenravel.plugin.foodmarket.model.OrderDetail;
import com.zenravel.plugin.foodmarket.model.PaygreenResponse;
import com.zenravel.plugin.foodmarket.model.Restaurant;
import com.zenravel.plugin.foodmarket.model.admin.OrderAdmin;
import com.zenravel.plugin.foodmarket.model.admin.OrderResponse;
import com.zenravel.plugin.foodmarket.model.cart.Cart;
import com.zenravel.plugin.foodmarket.model.cart.SimpleCartItem;
import com.zenravel.plugin.foodmarket.model.exception.FMHttpException;
import com.zenravel.plugin.foodmarket.service.cart.callback.ApiCallback;
import com.zenravel.plugin.foodmarket.service.cart.callback.ApiError;
import com.zenravel.plugin.foodmarket.service.cart.model.Body;
import com.zenravel.plugin.foodmarket.service.cart.model.CartResponse;
import com.zenravel.plugin.foodmarket.service.cart.model.GetOrdersResponse;
import com.zenravel.plugin.foodmarket.service.cart.model.HomeResponse;
import com.zenravel.plugin.foodmarket.service.cart.model.Image;
import com.zenravel.plugin.foodmarket.service.cart.model.LoginResponse;
import com.zenravel.plugin.foodmarket.service.cart.model.TokenResponse;
import com.zenravel.plugin.foodmarket.service.cart.model.UpdateCartResponse;
import com.zenravel.plugin.foodmarket.service.cart.model.braintree.BrainTreeTokenResponse;
import com.zenravel.plugin.foodmarket.service.cart.utils.CustomBodyDeserializer;
import com.zenravel.plugin.foodmarket.service.cart.utils.CustomThumbnailDeserializer;
import com.zenravel.plugin.foodmarket.service.cart.utils.HomeResponseDeserializer;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import okio.Buffer;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RemoteDataSource {
  private static final String TAG = RemoteDataSource.class.getName();
  /**
   * Same string that was given to Retrofit as its base URL, kept only so getApiUrl can expose it.
   */
  private final String mApiUrl;
  /**
   * Credentials are read only by login, which sends them with the session id.
   */
  private final String mLogin;
  private final String mPassword;
  /**
   * Retrofit-generated implementation of RemoteService, created once in the constructor and used
   * by every request method.
   */
  private RemoteService mService;
  /**
   * Named relative paths looked up by fixed keys such as "cartRequest", "updateCartItem",
   * "orderRequest" or "homeRequest". A key missing from the map makes get return null, and string
   * concatenation then puts the literal text null into the path.
   */
  private Map<String,String> mMethods;

  /**
   * Takes the endpoint, login and password from the auth config and delegates to the four-argument
   * constructor, so both constructors end up in the same state.
   */
  public RemoteDataSource(DrupalConfigVo authConfig, Map<String,String> methods) {
    this(authConfig.getUrlEndpoint(), authConfig.getLogin(), authConfig.getPassword(), methods);
  }

  @Deprecated
  public RemoteDataSource(String url, String login, String password, Map<String,String> methods) {

    // Custom deserializers are registered for Body, Image and HomeResponse, so every converted
    // response that contains those types goes through them instead of Gson's default reflection.
    Gson gson = new GsonBuilder()
        .registerTypeAdapter(Body.class, new CustomBodyDeserializer())
        .registerTypeAdapter(Image.class, new CustomThumbnailDeserializer())
        .registerTypeAdapter(HomeResponse.class, new HomeResponseDeserializer())
        .create();

    // Retrofit rejects a base URL string whose path does not end with a slash, so a malformed
    // endpoint fails here with an exception rather than at the first request.
    Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(url)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build();
    mApiUrl = url;
    mLogin = login;
    mPassword = password;
    // The proxy is created once and can be reused because Retrofit service proxies keep no
    // per-request state.
    mService = retrofit.create(RemoteService.class);
    mMethods = methods;
  }

  public String getApiUrl() {
    return mApiUrl;
  }

  /**
   * Sends the session id to the token endpoint; the parsed TokenResponse is handed to the callback
   * untyped. The call is enqueued, so this method returns at once and the callback runs later, on
   * Android by default on the main thread.
   */
  public void requestToken(String sessionId, final ApiCallback callback) {
    Call<TokenResponse> call = mService.requestToken(sessionId);
    call.enqueue(new Callback<TokenResponse>() {
                   @Override
                   public void onResponse(Call<TokenResponse> call, Response<TokenResponse> response) {
                     // Only the status code decides success here, so a code such as 302 also
                     // counts as success, and in that case Retrofit's body() is null and that null
                     // reaches the callback.
                     if (response.raw().code() < 400) {
                       callback.success(response.body());
                     } else {
                       callback.error(new ApiError(new FMHttpException(response.raw().code())));
                     }
                   }

                   @Override
                   public void onFailure(Call<TokenResponse> call, Throwable t) {
                     // onFailure covers errors where no HTTP response was obtained, for example no
                     // network or a body that could not be parsed; these are always tagged
                     // serverError rather than carrying a status code.
                     callback.error(new ApiError(t, ApiError.ApiErrorType.serverError));
                   }
                 }

    );
  }

  /**
   * Authenticates with the stored login and password together with the session id, and passes the
   * parsed LoginResponse through on any status below 400.
   */
  public void login(String sessionId, final ApiCallback callback) {
    Call<LoginResponse> call = mService.login(sessionId, mLogin, mPassword);
    call.enqueue(new Callback<LoginResponse>() {
                   @Override
                   public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                     if (response.raw().code() < 400) {
                       callback.success(response.body());
                     } else {
                       callback.error(new ApiError(new FMHttpException(response.raw().code())));
                     }
                   }

                   @Override
                   public void onFailure(Call<LoginResponse> call, Throwable t) {
                     callback.error(new ApiError(t, ApiError.ApiErrorType.serverError));
                   }
                 }
    );
  }

  /**
   * Unlike the other handlers, no status check is made: every HTTP response, whatever its code,
   * goes to success with the raw ResponseBody, which is null for codes outside 2xx. Only a
   * transport failure reaches error.
   */
  public void logout(String sessionId, final ApiCallback callback) {
    Call<ResponseBody> call = mService.logout(sessionId);
    call.enqueue(new Callback<ResponseBody>() {
                   @Override
                   public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                     callback.success(response.body());
                   }

                   @Override
                   public void onFailure(Call<ResponseBody> call, Throwable t) {
                     callback.error(new ApiError(t, ApiError.ApiErrorType.serverError));
                   }
                 }
    );
  }

  /**
   * Fetches the cart through the "cartRequest" path, sending the csrf token with the session id
   * and API version, and unwraps the Cart from CartResponse before calling back.
   */
  public void requestCart(String sessionId, String urlApiVersion, String csrfToken, final ApiCallback<Cart> callback) {
    Call<CartResponse> call = mService.requestCart(mMethods.get("cartRequest"), sessionId, csrfToken, urlApiVersion);
    call.enqueue(new Callback<CartResponse>() {
                   @Override
                   public void onResponse(Call<CartResponse> call, Response<CartResponse> response) {
                     if (response.raw().code() < 400) {
                       // A successful status alone is not enough: a null body or a body without a
                       // cart is reported as an error. That error carries the success code, for
                       // example 200, so callers cannot tell it apart from an HTTP failure by type
                       // alone.
                       if (response.body()!= null) {
                         Cart cart = response.body().getCart();
                         if (cart == null) {
                           Log.e(TAG, "onResponse: cart == null ...");
                           callback.error(new ApiError(new FMHttpException(response.raw().code())));
                         } else {
                           callback.success(cart);
                         }

                       } else {
                         Log.e(TAG, "onResponse: response.body() == null ...");
                         callback.error(new ApiError(new FMHttpException(response.raw().code())));
                       }
                     } else {

                       callback.error(new ApiError(new FMHttpException(response.raw().code())));
                     }
                   }

                   @Override
                   public void onFailure(Call<CartResponse> call, Throwable t) {
                     callback.error(new ApiError(t, ApiError.ApiErrorType.serverError));
                   }
                 }
    );

  }

  /**
   * Posts the form fields produced by the item to the "addToCartRequest" path; the response body
   * is ignored and success is always called with null.
   */
  public void addMultiItemToPanier(String sessionId, String urlApiVersion, String csrfToken, SimpleCartItem simpleCartItem, final ApiCallback<Void> callback) {
    HashMap<String, Object> formParams = simpleCartItem.generateFormParams();
    // The csrfToken argument is sent under the "order_id" form key, and HashMap.put replaces any
    // "order_id" value the item generated itself.
    formParams.put("order_id",csrfToken);
    Call<Void> call = mService.addMultiItemToPanier(mMethods.get("addToCartRequest"), sessionId, urlApiVersion, formParams);
    call.enqueue(new Callback<Void>() {
                   @Override
                   public void onResponse(Call<Void> call, Response<Void> response) {
                     if (response.raw().code() < 400) {
                       callback.success(null);
                     } else {
                       callback.error(new ApiError(new FMHttpException(response.raw().code())));
                     }
                   }

                   @Override
                   public void onFailure(Call<Void> call, Throwable t) {
                     callback.error(new ApiError(t, ApiError.ApiErrorType.serverError));
                   }
                 }
    );
  }

  /**
   * Renders a request body as UTF-8 text by writing it into an Okio buffer. A null body gives an
   * empty string, and an IOException while writing gives the fixed text "did not work" instead of
   * propagating.
   */
  private String bodyToString(final RequestBody request) {
    try {
      final RequestBody copy = request;
      final Buffer buffer = new Buffer();

      if (copy != null) {
        copy.writeTo(buffer);
        return buffer.readUtf8();
      } else {
        return "";
      }
    } catch (final IOException e) {
      return "did not work";
    }
  }

  /**
   * Sends a status operation for one order item with the session id and API version. The
   * OrderAdmin returned by the server is passed through as-is on any status below 400.
   */
  public void changeOrderStatus(String sessionId, String urlApiVersion, String statusOperation, String itemId, final ApiCallback callback) {
    Call<OrderAdmin> call = mService.changeOrderStatus(sessionId, urlApiVersion, statusOperation, itemId);
    call.enqueue(new Callback<OrderAdmin>() {
                   @Override
                   public void onResponse(Call<OrderAdmin> call, Response<OrderAdmin> response) {
                     if (response.raw().code() < 400) {
                       callback.success(response.body());
                     } else {
                       callback.error(new ApiError(new FMHttpException(response.raw().code())));
                     }
                   }

                   @Override
                   public void onFailure(Call<OrderAdmin> call, Throwable t) {
                     callback.error(new ApiError(t, ApiError.ApiErrorType.serverError));
                   }
                 }
    );
  }

  /**
   * Lists orders filtered by status and type, using an authorization token instead of a session
   * id. The literal "pickup", 0 and 200 are always passed as the remaining service arguments, so
   * callers cannot change them.
   */
  public void requestOrders(String authorizationToken, String urlApiVersion, String status, String type, final ApiCallback<List<OrderAdmin>> callback) {
    Call<OrderResponse> call = mService.requestOrdersByStatus(status, type, authorizationToken, "pickup", urlApiVersion, 0, 200);
    call.enqueue(new Callback<OrderResponse>() {
                   @Override
                   public void onResponse(Call<OrderResponse> call, Response<OrderResponse> response) {
                     // Status and body are checked together, so a null body with code 200 becomes
                     // an error carrying 200. The list returned by getOrderAdmins is passed on
                     // unchecked.
                     if (response.raw().code() < 400 && response.body() != null) {
                       callback.success(response.body().getOrderAdmins());
                     } else {
                       callback.error(new ApiError(new FMHttpException(response.raw().code())));
                     }
                   }

                   @Override
                   public void onFailure(Call<OrderResponse> call, Throwable t) {
                     callback.error(new ApiError(t, ApiError.ApiErrorType.serverError));
                   }
                 }
    );
  }

  /**
   * Fetches one order in the admin view, with statusUrl forwarded to the service as its last
   * argument; a null body is passed to success when the status is below 400.
   */
  public void getOrderDetailAdmin(String authorizationToken, String urlApiVersion, String statusUrl, final ApiCallback<OrderAdmin> callback) {
    Call<OrderAdmin> call = mService.requestOrderAdminDetail(authorizationToken, urlApiVersion, statusUrl);
    call.enqueue(new Callback<OrderAdmin>() {
                   @Override
                   public void onResponse(Call<OrderAdmin> call, Response<OrderAdmin> response) {
                     if (response.raw().code() < 400) {
                       callback.success(response.body());
                     } else {
                       callback.error(new ApiError(new FMHttpException(response.raw().code())));
                     }
                   }

                   @Override
                   public void onFailure(Call<OrderAdmin> call, Throwable t) {
                     callback.error(new ApiError(t, ApiError.ApiErrorType.serverError));
                   }
                 }
    );
  }

  /**
   * Reads a string field from an entity held in a named screen variable. No network call is
   * involved, and the lookup runs synchronously on the caller's thread.
   */
  public String getMobytVoId(Context context, String entityName, int fieldId) {
    // The cast requires the context to be a MobyKActivity; any other Context type throws
    // ClassCastException here.
    ContextAccessorFacade contextAccessorFacade = new ContextAccessorFacade((MobyKActivity) context, null);

    // The variable is looked up by entityName and its value is cast to
    // EntityContentAccessorFacade. The entity data is then read and its field fieldId is returned
    // as a string.
    EntityContentAccessorFacade entityAccessorFacade = (EntityContentAccessorFacade) contextAccessorFacade.getValueInVariable(contextAccessorFacade.getVariableDefinitionByName(entityName));
    IEntity data = (IEntity) entityAccessorFacade.getData();
    return data.getStringContentByFieldId(fieldId);

  }

  /**
   * Sets the quantity of one cart line and reports the updated cart taken from UpdateCartResponse,
   * with the same null-body and null-cart checks as requestCart.
   */
  public void updatePanierItem(String sessionId, String urlApiVersion, String id, int nb, final ApiCallback<Cart> callback) {
    // The item id is appended as a path segment; for example, a path "cart/item" with id "42"
    // becomes "cart/item/42".
    String url = mMethods.get("updateCartItem") + "/" + id;

    HashMap<String, Object> formParams = new HashMap<>();
    // nb is boxed to an Integer in the form map, so it is sent as the decimal text of the number,
    // for example quantity=3.
    formParams.put("quantity", nb);
    Call<UpdateCartResponse> call = mService.updatePanierItem(url, sessionId, urlApiVersion, formParams);
    call.enqueue(new Callback<UpdateCartResponse>() {
                   @Override
                   public void onResponse(Call<UpdateCartResponse> call, Response<UpdateCartResponse> response) {
                     if (response.raw().code() < 400) {

                       if (response.body()!= null) {
                         Cart cart = response.body().getCart();
                         if (cart == null) {
                           Log.e(TAG, "onResponse: cart == null ...");
                           callback.error(new ApiError(new FMHttpException(response.raw().code())));
                         } else {
                           callback.success(cart);
                         }

                       } else {
                         Log.e(TAG, "onResponse: response.body() == null ...");
                         callback.error(new ApiError(new FMHttpException(response.raw().code())));
                       }
                     } else {
                       Log.e(TAG, "onResponse: response.raw().code() > 400 : Error code : " + response.raw().code());
                       callback.error(new ApiError(new FMHttpException(response.raw().code())));
                     }
                   }

                   @Override
                   public void onFailure(Call<UpdateCartResponse> call, Throwable t) {
                     callback.error(new ApiError(t, ApiError.ApiErrorType.serverError));
                   }
                 }
    );
  }

  /**
   * Removes one cart line through the same "updateCartItem" path plus id that updatePanierItem
   * uses, with the HTTP method set by the service declaration. The remaining cart is reported, or
   * an error when the body or its cart is null.
   */
  public void deletePanierItem(String sessionId, String urlApiVersion, String id, final ApiCallback<Cart> callback) {
    String url = mMethods.get("updateCartItem") + "/" + id;


    Call<UpdateCartResponse> call = mService.deletePanierItem(url, sessionId, urlApiVersion);
    call.enqueue(new Callback<UpdateCartResponse>() {
                   @Override
                   public void onResponse(Call<UpdateCartResponse> call, Response<UpdateCartResponse> response) {
                     if (response.raw().code() < 400) {

                       if (response.body()!= null) {
                         Cart cart = response.body().getCart();
                         if (cart == null) {
                           Log.e(TAG, "onResponse: cart == null ...");
                           callback.error(new ApiError(new FMHttpException(response.raw().code())));
                         } else {
                           callback.success(cart);
                         }

                       } else {
                         Log.e(TAG, "onResponse: response.body() == null ...");
                         callback.error(new ApiError(new FMHttpException(response.raw().code())));
                       }
                     } else {
                       Log.e(TAG, "onResponse: response.raw().code() > 400 : Error code : " + response.raw().code());
                       callback.error(new ApiError(new FMHttpException(response.raw().code())));
                     }
                   }

                   @Override
                   public void onFailure(Call<UpdateCartResponse> call, Throwable t) {
                     callback.error(new ApiError(t, ApiError.ApiErrorType.serverError));
                   }
                 }
    );
  }

  /**
   * Requests a client token from the path under "braintreeRequest" and reports only the token
   * string rather than the whole response.
   */
  public void getBrainTreeToken(String sessionId, String urlApiVersion, final ApiCallback<String> callback) {
    String url = mMethods.get("braintreeRequest");


    // An empty form map is sent, so the request carries no fields beyond what the service
    // declaration adds.
    Call<BrainTreeTokenResponse> call = mService.brainTreeToken(url, sessionId, urlApiVersion, new HashMap<>());
    call.enqueue(new Callback<BrainTreeTokenResponse>() {
                   @Override
                   public void onResponse(Call<BrainTreeTokenResponse> call, Response<BrainTreeTokenResponse> response) {
                     if (response.raw().code() < 400) {

                       if (response.body()!= null) {
                         String token = response.body().getToken();
                         // A null or empty token counts as a failure even with a successful
                         // status, so success only ever receives a non-empty string.
                         if (token == null || token.isEmpty()) {
                           Log.e(TAG, "onResponse: token == null || token.isEmpty() ...");
                           callback.error(new ApiError(new FMHttpException(response.raw().code())));
                         } else {
                           callback.success(token);
                         }

                       } else {
                         Log.e(TAG, "onResponse: response.body() == null ...");
                         callback.error(new ApiError(new FMHttpException(response.raw().code())));
                       }
                     } else {
                       Log.e(TAG, "onResponse: response.raw().code() > 400 : Error code : " + response.raw().code());
                       callback.error(new ApiError(new FMHttpException(response.raw().code())));
                     }
                   }

                   @Override
                   public void onFailure(Call<BrainTreeTokenResponse> call, Throwable t) {
                     callback.error(new ApiError(t, ApiError.ApiErrorType.serverError));
                   }
                 }
    );
  }

  /**
   * Starts checkout for one cart, sending the pickup date, this device's id and the payment method
   * with the session id and API version.
   */
  public void checkout(IMobyContext context, String sessionId, String urlApiVersion, String cartId, String shippingPickupDate, String paymentMethod, final ApiCallback<CheckoutResponse> callback) {
    // The device id comes from ApplicationUtils and is computed on each call, not cached in this
    // class.
    String deviceId = ApplicationUtils.getDeviceUuid(context);
    // The path is built from two map entries around the cart id; for example, "cart" + "/" + "7" +
    // "/" + "checkout" gives "cart/7/checkout".
    String url = mMethods.get("cartRequest") + "/" + cartId + "/" + mMethods.get("checkoutRequest");

    try {
      // The date is form-URL-encoded before it reaches the service, so spaces become plus signs
      // and colons become %3A; for example, "a b:c" is sent as "a+b%3Ac".
      shippingPickupDate = URLEncoder.encode(shippingPickupDate, "UTF-8");
    } catch (UnsupportedEncodingException e) {

    }
    // The body is passed to success without a null check, so a status below 400 with an empty body
    // delivers null.
    Call<CheckoutResponse> call = mService.checkout(url, sessionId, urlApiVersion, shippingPickupDate, deviceId, paymentMethod);
    call.enqueue(new Callback<CheckoutResponse>() {
                   @Override
                   public void onResponse(Call<CheckoutResponse> call, Response<CheckoutResponse> response) {
                     if (response.raw().code() < 400) {
                       Log.d("TAG","SUCCESS");
                       callback.success(response.body());
                     } else {
                       Log.e(TAG, "onResponse: response.raw().code() > 400 : Error code : " + response.raw().code());
                       callback.error(new ApiError(new FMHttpException(response.raw().code())));
                     }
                   }

                   @Override
                   public void onFailure(Call<CheckoutResponse> call, Throwable t) {
                     callback.error(new ApiError(t, ApiError.ApiErrorType.serverError));
                   }
                 }
    );
  }

  /**
   * Submits a payment nonce for a cart and reports the Cart returned by the server; a null body is
   * turned into an error.
   */
  public void pay(String sessionId, String urlApiVersion, String cartId, String nonce, final ApiCallback<Cart> callback) {
    // The path follows the same pattern as checkout but uses the "braintreeRequest" and
    // "transactionRequest" entries; for example, "pay/7/transaction".
    String url = mMethods.get("braintreeRequest") + "/" + cartId + "/" + mMethods.get("transactionRequest");


    HashMap<String, Object> formParams = new HashMap<>();
    // The nonce is the only form field sent; its value is forwarded exactly as received.
    formParams.put("nonce", nonce);
    Call<Cart> call = mService.pay(url, sessionId, urlApiVersion, formParams);
    call.enqueue(new Callback<Cart>() {
                   @Override
                   public void onResponse(Call<Cart> call, Response<Cart> response) {
                     if (response.raw().code() < 400) {
                       if (response.body() != null) {
                         Cart cart = response.body();
                         callback.success(cart);
                       } else {
                         Log.e(TAG, "onResponse: response.body() == null ...");
                         callback.error(new ApiError(new FMHttpException(response.raw().code())));
                       }
                     } else {
                       Log.e(TAG, "onResponse: response.raw().code() > 400 : Error code : " + response.raw().code());
                       callback.error(new ApiError(new FMHttpException(response.raw().code())));
                     }
                   }

                   @Override
                   public void onFailure(Call<Cart> call, Throwable t) {
                     callback.error(new ApiError(t, ApiError.ApiErrorType.serverError));
                   }
                 }
    );
  }

  /**
   * Send a page of the orders belonging to the connected user
   */
  public void getOrders(String sessionId, String urlApiVersion, int page, int itemsPerPage, String status, final ApiCallback<List<Order>> callback) {
    // Page number, page size and status are forwarded to the service unchanged. Only the list from
    // GetOrdersResponse reaches the callback, so any other fields of that response are dropped
    // here.
    String url = mMethods.get("orderRequest");

    Call<GetOrdersResponse> call = mService.orders(url, sessionId, urlApiVersion, page, itemsPerPage, status);
    call.enqueue(new Callback<GetOrdersResponse>() {
                   @Override
                   public void onResponse(Call<GetOrdersResponse> call, Response<GetOrdersResponse> response) {
                     if (response.raw().code() < 400) {
                       if (response.body() != null) {
                         List<Order> orders = response.body().getOrders();
                         callback.success(orders);
                       } else {
                         Log.e(TAG, "onResponse: response.body() == null ...");
                         callback.error(new ApiError(new FMHttpException(response.raw().code())));
                       }
                     } else {
                       Log.e(TAG, "onResponse: response.raw().code() > 400 : Error code : " + response.raw().code());
                       callback.error(new ApiError(new FMHttpException(response.raw().code())));
                     }
                   }

                   @Override
                   public void onFailure(Call<GetOrdersResponse> call, Throwable t) {
                     callback.error(new ApiError(t, ApiError.ApiErrorType.serverError));
                   }
                 }
    );
  }

  /**
   * Send the detail of one order of the connected user
   */
  public void getOrderDetail(String sessionId, String urlApiVersion, int orderId, final ApiCallback<OrderDetail> callback) {
    // The order id is appended as a decimal path segment; for example, a path "orders" with id 15
    // becomes "orders/15".
    String url = mMethods.get("orderRequest")+ "/" + String.valueOf(orderId);

    Call<OrderDetail> call = mService.orderDetails(url, sessionId, urlApiVersion);
    call.enqueue(new Callback<OrderDetail>() {
                   @Override
                   public void onResponse(Call<OrderDetail> call, Response<OrderDetail> response) {
                     if (response.raw().code() < 400) {
                       if (response.body() != null) {
                         OrderDetail orderDetail = response.body();
                         callback.success(orderDetail);
                       } else {
                         Log.e(TAG, "onResponse: response.body() == null ...");
                         callback.error(new ApiError(new FMHttpException(response.raw().code())));
                       }
                     } else {
                       Log.e(TAG, "onResponse: response.raw().code() > 400 : Error code : " + response.raw().code());
                       callback.error(new ApiError(new FMHttpException(response.raw().code())));
                     }
                   }

                   @Override
                   public void onFailure(Call<OrderDetail> call, Throwable t) {
                     callback.error(new ApiError(t, ApiError.ApiErrorType.serverError));
                   }
                 }
    );
  }

  /**
   * Send all the restaurants belonging to the Food Market
   */
  public void getRestaurants(String sessionId, String urlApiVersion, final ApiCallback<List<Restaurant>> callback) {
    // The list is passed through as parsed; only a null body is treated as an error, so an empty
    // list still counts as success.
    String url = mMethods.get("restaurantRequest");

    Call<List<Restaurant>> call = mService.restaurants(url, sessionId, urlApiVersion);
    call.enqueue(new Callback<List<Restaurant>>() {
                   @Override
                   public void onResponse(Call<List<Restaurant>> call, Response<List<Restaurant>> response) {
                     if (response.raw().code() < 400) {
                       if (response.body() != null) {
                         callback.success(response.body());
                       } else {
                         Log.e(TAG, "onResponse: response.body() == null ...");
                         callback.error(new ApiError(new FMHttpException(response.raw().code())));
                       }
                     } else {
                       Log.e(TAG, "onResponse: response.raw().code() > 400 : Error code : " + response.raw().code());
                       callback.error(new ApiError(new FMHttpException(response.raw().code())));
                     }
                   }

                   @Override
                   public void onFailure(Call<List<Restaurant>> call, Throwable t) {
                     callback.error(new ApiError(t, ApiError.ApiErrorType.serverError));
                   }
                 }
    );
  }

  /**
   * Send one restaurant belonging to the Food Market
   */
  public void getRestaurant(String sessionId, String urlApiVersion, String id, final ApiCallback<Restaurant> callback) {
    // The same "restaurantRequest" path as getRestaurants is used without an id segment; the id
    // travels as a separate service argument, whose placement is decided by the service
    // declaration.
    String url = mMethods.get("restaurantRequest");

    Call<Restaurant> call = mService.restaurant(url, sessionId, urlApiVersion, id);
    call.enqueue(new Callback<Restaurant>() {
                   @Override
                   public void onResponse(Call<Restaurant> call, Response<Restaurant> response) {
                     if (response.raw().code() < 400) {
                       if (response.body() != null) {
                         callback.success(response.body());
                       } else {
                         Log.e(TAG, "onResponse: response.body() == null ...");
                         callback.error(new ApiError(new FMHttpException(response.raw().code())));
                       }
                     } else {
                       Log.e(TAG, "onResponse: response.raw().code() > 400 : Error code : " + response.raw().code());
                       callback.error(new ApiError(new FMHttpException(response.raw().code())));
                     }
                   }

                   @Override
                   public void onFailure(Call<Restaurant> call, Throwable t) {
                     callback.error(new ApiError(t, ApiError.ApiErrorType.serverError));
                   }
                 }
    );
  }

  /**
   * Loads the home content in the given language. HomeResponse is parsed by the custom
   * HomeResponseDeserializer registered in the constructor.
   */
  public void getHome(String sessionId, String urlApiVersion, String languageId, boolean pretty, final ApiCallback<HomeResponse> callback) {
    String url = mMethods.get("homeRequest");

    // The boolean is sent as the text "1" for true and "0" for false, since the service takes a
    // string.
    String isPretty = "0";

    if (pretty == true) {
      isPretty= "1";
    }


    Call<HomeResponse> call = mService.home(url, sessionId, urlApiVersion, isPretty, languageId);
    call.enqueue(new Callback<HomeResponse>() {
                   @Override
                   public void onResponse(Call<HomeResponse> call, Response<HomeResponse> response) {
                     if (response.raw().code() < 400) {
                       if (response.body() != null) {
                         // The whole parsed home response is logged at debug level as JSON before
                         // success, which means toJsonObject runs on every successful response.
                         Log.d(TAG, "onResponse: response.body()" + response.body().toJsonObject() );
                         callback.success(response.body());
                       } else {
                         Log.e(TAG, "onResponse: response.body() == null ...");
                         callback.error(new ApiError(new FMHttpException(response.raw().code())));
                       }
                     } else {
                       Log.e(TAG, "onResponse: response.raw().code() > 400 : Error code : " + response.raw().code());
                       callback.error(new ApiError(new FMHttpException(response.raw().code())));
                     }
                   }

                   @Override
                   public void onFailure(Call<HomeResponse> call, Throwable t) {
                     callback.error(new ApiError(t, ApiError.ApiErrorType.serverError));
                   }
                 }
    );
  }

  /**
   * Starts an external payment for a cart and reports only the URL returned by the server. The
   * path reuses the "checkoutRequest" entry after the "paygreenRequest" path and the cart id.
   */
  public void paygreen(String sessionId, String urlApiVersion, String cartId, String typeEventUrl, final ApiCallback<String> callback) {
    String url = mMethods.get("paygreenRequest") + "/" + cartId + "/" + mMethods.get("checkoutRequest");


    // The cart id appears twice, once inside the path and again as its own service argument,
    // together with typeEventUrl.
    Call<PaygreenResponse> call = mService.paygreen(url, sessionId, urlApiVersion, cartId, typeEventUrl);
    call.enqueue(new Callback<PaygreenResponse>() {
                   @Override
                   public void onResponse(Call<PaygreenResponse> call, Response<PaygreenResponse> response) {
                     if (response.raw().code() < 400) {
                       if (response.body() != null) {
                         // This url is the one read from the response, separate from the request
                         // path built above. It is passed on without a null or empty check.
                         String url = response.body().getUrl();
                         callback.success(url);
                       } else {
                         Log.e(TAG, "onResponse: response.body() == null ...");
                         callback.error(new ApiError(new FMHttpException(response.raw().code())));
                       }
                     } else {
                       Log.e(TAG, "onResponse: response.raw().code() > 400 : Error code : " + response.raw().code());
                       callback.error(new ApiError(new FMHttpException(response.raw().code())));
                     }
                   }

                   @Override
                   public void onFailure(Call<PaygreenResponse> call, Throwable t) {
                     callback.error(new ApiError(t, ApiError.ApiErrorType.serverError));
                   }
                 }
    );

  }
}
