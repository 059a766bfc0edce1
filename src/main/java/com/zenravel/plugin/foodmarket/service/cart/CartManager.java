/*
 * Runs the shop's cart, checkout, payment and order requests only after a Drupal session is in
 * hand. getCart asks DrupalManager.getSession for a cookie-only session. Every other public method
 * asks getSessionToken, which adds a token fetched with that cookie. Each then passes the cookie,
 * and the token where used, to the matching RemoteDataSource call and relays the result or
 * ApiError to the caller's ApiCallback. The two helpers built in the constructor are the only
 * state kept between calls. Results arrive later through callbacks, never as return values, so
 * callers must wait for success or error.
 */
package com.zenravel.plugin.foodmarket.service.cart;

import android.content.Context;
import android.util.Log;

import com.zenravel.client.android.mobyk.activity.IMobyContext;
import com.zenravel.client.android.mobyk.object.auth.DrupalConfigVo;
import com.zenravel.plugin.foodmarket.model.CheckoutResponse;
import com.zenravel.plugin.foodmarket.model.Order;
import com.zenravel.plugin.foodmarket.model.OrderDetail;
import com.zenravel.plugin.foodmarket.model.cart.Cart;
import com.zenravel.plugin.foodmarket.model.cart.SimpleCartItem;
import com.zenravel.plugin.foodmarket.service.cart.api.RemoteDataSource;
import com.zenravel.plugin.foodmarket.service.cart.callback.ApiCallback;
import com.zenravel.plugin.foodmarket.service.cart.callback.ApiError;
import com.zenravel.plugin.foodmarket.service.cart.callback.MarketDrupalCallback;
import com.zenravel.plugin.foodmarket.service.cart.callback.MarketDrupalSession;

import java.util.List;
import java.util.Map;

/**
 * Gérer le panier customer.
 */
public class CartManager {

    /**
     * Full class name, used as the tag for every error log in this class.
     */
    private static final String TAG = CartManager.class.getName();

    /**
     * Supplies the session before each remote call; it builds its own RemoteDataSource, separate
     * from the one held below.
     */
    private DrupalManager drupalManager;
    /**
     * Sends the cart, checkout, payment and order requests once a session's cookie and token are
     * known.
     */
    private RemoteDataSource remoteDataSource;

    /**
     * Constructor.
     */
    public CartManager(DrupalConfigVo mDrupalConfigVo, Map<String, String> headers) {
        // Both helpers get the same config and headers; no request is made until a method below is
        // called.
        remoteDataSource = new RemoteDataSource(mDrupalConfigVo, headers);
        drupalManager = new DrupalManager(mDrupalConfigVo, headers);
    }

    /**
     * Request - Retourne le panier.
     */
    public void getCart(Context context, String storeId, final String UID, final ApiCallback<Cart> callback) {
        // getSession is enough here because the cart read sends only the cookie; no token request
        // is made, and the session's token may be unset.
        drupalManager.getSession(context, new MarketDrupalCallback() {
            @Override
            public void success(MarketDrupalSession mMarketDrupalSession) {
                // storeId and UID are forwarded as given; only the cookie from the session goes
                // with them.
                remoteDataSource.requestCart(mMarketDrupalSession.getCookie(), storeId, UID, new ApiCallback<Cart>() {
                    @Override
                    public void success(Cart panier) {
                        // A success without a body is turned into an error, so the caller's
                        // success never receives a null Cart.
                        if (panier != null) {
                            callback.success(panier);
                        } else {
                            callback.error(new ApiError(new Throwable("Panier is null")));
                        }
                    }

                    @Override
                    public void error(ApiError err) {
                        callback.error(err);
                    }
                });
            }

            // Session failures, from the token request or the login, reach the caller through the
            // same error callback as cart failures; only the ApiError content tells the stage
            // apart.
            @Override
            public void error(ApiError err) {
                callback.error(err);
            }
        });
    }

    /**
     * Request - Ajoute un produit dans le panier.
     */
    public void addMultiItemToCart(Context context, final String table, final SimpleCartItem simpleCartItem, final ApiCallback<Void> callback) {
        // The add request needs both cookie and token, so the session lookup is followed by one
        // more token request before the item is sent.
        drupalManager.getSessionToken(context, new MarketDrupalCallback() {
            @Override
            public void success(MarketDrupalSession mMarketDrupalSession) {
                // Cookie and token go straight into the add request here, with no empty-value test
                // before it.
                remoteDataSource.addMultiItemToPanier(mMarketDrupalSession.getCookie(), mMarketDrupalSession.getToken(), table, simpleCartItem, new ApiCallback<Void>() {
                    @Override
                    public void success(Void aVoid) {
                        // Nothing is returned on success; a caller that needs the updated cart
                        // must call getCart afterwards.
                        callback.success(null);
                    }

                    @Override
                    public void error(ApiError err) {
                        callback.error(err);
                    }
                });
            }

            @Override
            public void error(ApiError err) {
                callback.error(err);
            }
        });
    }

    /**
     * Request - Met à jour un produit déjà ajouté au panier.
     */
    public void updatePanierItem(Context context, final int quantity, final String idItem, final ApiCallback<Cart> callback) {
        // The same sequence is used by every method from here on: get cookie and token, reject a
        // missing or empty cookie, reject a missing or empty token, then make the remote call.
        drupalManager.getSessionToken(context, new MarketDrupalCallback() {
            @Override
            public void success(MarketDrupalSession mMarketDrupalSession) {
                String cookie = mMarketDrupalSession.getCookie();
                // getSession tests a stored cookie only for null, so an empty string can arrive
                // here; it is rejected before any cart request, and the return stops the method
                // from also calling the remote side.
                if (cookie == null || cookie.isEmpty()) {
                    Log.e(TAG, "success: cookie == null || cookie.isEmpty() ...");
                    callback.error(new ApiError(new Throwable("cookie == null || cookie.isEmpty()")));
                    return;
                }
                String token = mMarketDrupalSession.getToken();
                // The token comes from a new token request on each call, so it is checked on its
                // own; an empty one ends the call with an error.
                if (token == null || token.isEmpty()) {
                    Log.e(TAG, "success: token == null || token.isEmpty() ...");
                    callback.error(new ApiError(new Throwable("token == null || token.isEmpty()")));
                    return;
                }
                // Argument order differs from this method's: idItem comes before quantity.
                remoteDataSource.updatePanierItem(cookie, token, idItem, quantity, new ApiCallback<Cart>() {
                    @Override
                    public void success(Cart panier) {
                        // A missing cart is reported as an error, as in getCart, so success always
                        // carries a Cart.
                        if (panier != null) {
                            callback.success(panier);
                        } else {
                            callback.error(new ApiError(new Throwable("Panier is null")));
                        }
                    }

                    @Override
                    public void error(ApiError err) {
                        // Logs the internal error's message, then forwards the same ApiError
                        // unchanged.
                        Log.e(TAG, "error: " + err.getInternalError().getMessage());
                        callback.error(err);
                    }
                });
            }

            @Override
            public void error(ApiError err) {
                Log.e(TAG, "error: " + err.getInternalError().getMessage());
                callback.error(err);
            }
        });
    }

    /**
     * Request - Supprime un produit dans le panier.
     */
    public void deletePanierItem(Context context, final String idItem, final ApiCallback<Cart> callback) {
        // Same session and validation steps as updatePanierItem, but only idItem is sent.
        drupalManager.getSessionToken(context, new MarketDrupalCallback() {
            @Override
            public void success(MarketDrupalSession mMarketDrupalSession) {
                String cookie = mMarketDrupalSession.getCookie();
                if (cookie == null || cookie.isEmpty()) {
                    Log.e(TAG, "success: cookie == null || cookie.isEmpty() ...");
                    callback.error(new ApiError(new Throwable("cookie == null || cookie.isEmpty()")));
                    return;
                }
                String token = mMarketDrupalSession.getToken();
                if (token == null || token.isEmpty()) {
                    Log.e(TAG, "success: token == null || token.isEmpty() ...");
                    callback.error(new ApiError(new Throwable("token == null || token.isEmpty()")));
                    return;
                }
                remoteDataSource.deletePanierItem(cookie, token, idItem, new ApiCallback<Cart>() {
                    @Override
                    public void success(Cart panier) {
                        // The Cart returned by the delete call is passed back when present; null
                        // becomes an error.
                        if (panier != null) {
                            callback.success(panier);
                        } else {
                            callback.error(new ApiError(new Throwable("Panier is null")));
                        }
                    }

                    @Override
                    public void error(ApiError err) {
                        Log.e(TAG, "error: " + err.getInternalError().getMessage());
                        callback.error(err);
                    }
                });
            }

            @Override
            public void error(ApiError err) {
                Log.e(TAG, "error: " + err.getInternalError().getMessage());
                callback.error(err);
            }
        });
    }

    /**
     * Fetches the Braintree token string behind the same cookie and token checks.
     */
    public void getBrainTreeToken(Context context, final ApiCallback<String> callback) {
        drupalManager.getSessionToken(context, new MarketDrupalCallback() {
            @Override
            public void success(MarketDrupalSession mMarketDrupalSession) {
                String cookie = mMarketDrupalSession.getCookie();
                if (cookie == null || cookie.isEmpty()) {
                    Log.e(TAG, "success: cookie == null || cookie.isEmpty() ...");
                    callback.error(new ApiError(new Throwable("cookie == null || cookie.isEmpty()")));
                    return;
                }
                String token = mMarketDrupalSession.getToken();
                if (token == null || token.isEmpty()) {
                    Log.e(TAG, "success: token == null || token.isEmpty() ...");
                    callback.error(new ApiError(new Throwable("token == null || token.isEmpty()")));
                    return;
                }
                remoteDataSource.getBrainTreeToken(cookie, token, new ApiCallback<String>() {
                    @Override
                    public void success(String token) {
                        // The string is forwarded as received, with no null test.
                        callback.success(token);
                    }

                    @Override
                    public void error(ApiError err) {
                        // The null test lets an ApiError without an internal Throwable still reach
                        // the caller, just without a log line.
                        if (err.getInternalError() != null) {
                            Log.e(TAG, "error: " + err.getInternalError().getMessage());
                        }
                        callback.error(err);
                    }
                });
            }

            @Override
            public void error(ApiError err) {
                if (err.getInternalError() != null) {
                    Log.e(TAG, "error: " + err.getInternalError().getMessage());
                }
                callback.error(err);
            }
        });
    }

    /**
     * Takes an IMobyContext because the remote checkout receives the whole context, while the
     * session lookup uses only its Android Context.
     */
    public void checkout(IMobyContext context, String storeUid, String tipValue, String paymentToken, final ApiCallback<CheckoutResponse> callback) {
        drupalManager.getSessionToken(context.getContext(), new MarketDrupalCallback() {
            @Override
            public void success(MarketDrupalSession mMarketDrupalSession) {
                String cookie = mMarketDrupalSession.getCookie();
                if (cookie == null || cookie.isEmpty()) {
                    Log.e(TAG, "success: cookie == null || cookie.isEmpty() ...");
                    callback.error(new ApiError(new Throwable("cookie == null || cookie.isEmpty()")));
                    return;
                }
                String token = mMarketDrupalSession.getToken();
                if (token == null || token.isEmpty()) {
                    Log.e(TAG, "success: token == null || token.isEmpty() ...");
                    callback.error(new ApiError(new Throwable("token == null || token.isEmpty()")));
                    return;
                }
                // storeUid, tipValue and paymentToken are passed unchanged; the tip is neither
                // parsed nor checked here.
                remoteDataSource.checkout(context, cookie, token, storeUid, tipValue, paymentToken, new ApiCallback<CheckoutResponse>() {
                    @Override
                    public void success(CheckoutResponse response) {
                        // The CheckoutResponse is forwarded even when null, unlike the cart
                        // methods above.
                        callback.success(response);
                    }

                    @Override
                    public void error(ApiError err) {
                        if (err.getInternalError() != null) {
                            Log.e(TAG, "error: " + err.getInternalError().getMessage());
                        }
                        callback.error(err);
                    }
                });
            }

            @Override
            public void error(ApiError err) {
                if (err.getInternalError() != null) {
                    Log.e(TAG, "error: " + err.getInternalError().getMessage());
                }
                callback.error(err);
            }
        });
    }

    /**
     * paygreen call.
     */
    public void paygreen(IMobyContext context, final String storeUid, final String transactionId, final ApiCallback<String> callback) {
        // Same steps as checkout, sending storeUid and transactionId with the session.
        drupalManager.getSessionToken(context.getContext(), new MarketDrupalCallback() {
            @Override
            public void success(MarketDrupalSession mMarketDrupalSession) {
                String cookie = mMarketDrupalSession.getCookie();
                if (cookie == null || cookie.isEmpty()) {
                    Log.e(TAG, "success: cookie == null || cookie.isEmpty() ...");
                    callback.error(new ApiError(new Throwable("cookie == null || cookie.isEmpty()")));
                    return;
                }
                String token = mMarketDrupalSession.getToken();
                if (token == null || token.isEmpty()) {
                    Log.e(TAG, "success: token == null || token.isEmpty() ...");
                    callback.error(new ApiError(new Throwable("token == null || token.isEmpty()")));
                    return;
                }
                remoteDataSource.paygreen(cookie, token, storeUid, transactionId, new ApiCallback<String>() {
                    @Override
                    public void success(String response) {
                        // The String response is passed back as received.
                        callback.success(response);
                    }

                    @Override
                    public void error(ApiError err) {
                        if (err.getInternalError() != null) {
                            Log.e(TAG, "error: " + err.getInternalError().getMessage());
                        }
                        callback.error(err);
                    }
                });
            }

            @Override
            public void error(ApiError err) {
                if (err.getInternalError() != null) {
                    Log.e(TAG, "error: " + err.getInternalError().getMessage());
                }
                callback.error(err);
            }
        });
    }

    /**
     * Sends idTransactionBancaire and transactionId with the session, after the same cookie and
     * token checks.
     */
    public void pay(IMobyContext context, String idTransactionBancaire, String transactionId, final ApiCallback<Cart> callback) {
        drupalManager.getSessionToken(context.getContext(), new MarketDrupalCallback() {
            @Override
            public void success(MarketDrupalSession mMarketDrupalSession) {
                String cookie = mMarketDrupalSession.getCookie();
                if (cookie == null || cookie.isEmpty()) {
                    Log.e(TAG, "success: cookie == null || cookie.isEmpty() ...");
                    callback.error(new ApiError(new Throwable("cookie == null || cookie.isEmpty()")));
                    return;
                }
                String token = mMarketDrupalSession.getToken();
                if (token == null || token.isEmpty()) {
                    Log.e(TAG, "success: token == null || token.isEmpty() ...");
                    callback.error(new ApiError(new Throwable("token == null || token.isEmpty()")));
                    return;
                }
                remoteDataSource.pay(cookie, token, idTransactionBancaire, transactionId, new ApiCallback<Cart>() {
                    @Override
                    public void success(Cart cart) {
                        // The Cart from the remote call is dropped and success(null) is sent, so
                        // callers learn only that the call succeeded.
                        callback.success(null);
                    }

                    @Override
                    public void error(ApiError err) {
                        if (err.getInternalError() != null) {
                            Log.e(TAG, "error: " + err.getInternalError().getMessage());
                        }
                        callback.error(err);
                    }
                });
            }

            @Override
            public void error(ApiError err) {
                if (err.getInternalError() != null) {
                    Log.e(TAG, "error: " + err.getInternalError().getMessage());
                }
                callback.error(err);
            }
        });
    }

    /**
     * offset, limit and sort are forwarded as given; no range or value check is done in this
     * class.
     */
    public void getOrders(IMobyContext context, final int offset, final int limit, final String sort, final ApiCallback<List<Order>> callback) {
        drupalManager.getSessionToken(context.getContext(), new MarketDrupalCallback() {
            @Override
            public void success(MarketDrupalSession session) {
                String cookie = session.getCookie();
                if (cookie == null || cookie.isEmpty()) {
                    Log.e(TAG, "success: cookie == null || cookie.isEmpty() ...");
                    callback.error(new ApiError(new Throwable("cookie == null || cookie.isEmpty()")));
                    return;
                }
                String token = session.getToken();
                if (token == null || token.isEmpty()) {
                    Log.e(TAG, "success: token == null || token.isEmpty() ...");
                    callback.error(new ApiError(new Throwable("token == null || token.isEmpty()")));
                    return;
                }
                remoteDataSource.getOrders(cookie, token, offset, limit, sort, new ApiCallback<List<Order>>() {
                    @Override
                    public void success(List<Order> orders) {
                        // The list is forwarded as received, including null or empty.
                        callback.success(orders);
                    }

                    @Override
                    public void error(ApiError err) {
                        if (err.getInternalError() != null) {
                            Log.e(TAG, "error: " + err.getInternalError().getMessage());
                        }
                        callback.error(err);
                    }
                });
            }

            @Override
            public void error(ApiError err) {
                if (err.getInternalError() != null) {
                    Log.e(TAG, "error: " + err.getInternalError().getMessage());
                }
                callback.error(err);
            }
        });
    }

    /**
     * nid picks the order and is sent unchanged after the cookie and token checks.
     */
    public void getOrderDetail(IMobyContext context, final int nid, final ApiCallback<OrderDetail> callback) {
        drupalManager.getSessionToken(context.getContext(), new MarketDrupalCallback() {
            @Override
            public void success(MarketDrupalSession session) {
                String cookie = session.getCookie();
                if (cookie == null || cookie.isEmpty()) {
                    Log.e(TAG, "success: cookie == null || cookie.isEmpty() ...");
                    callback.error(new ApiError(new Throwable("cookie == null || cookie.isEmpty()")));
                    return;
                }
                String token = session.getToken();
                if (token == null || token.isEmpty()) {
                    Log.e(TAG, "success: token == null || token.isEmpty() ...");
                    callback.error(new ApiError(new Throwable("token == null || token.isEmpty()")));
                    return;
                }
                remoteDataSource.getOrderDetail(cookie, token, nid, new ApiCallback<OrderDetail>() {
                    @Override
                    public void success(OrderDetail orderDetail) {
                        // The OrderDetail is forwarded even when null.
                        callback.success(orderDetail);
                    }

                    @Override
                    public void error(ApiError err) {
                        if (err.getInternalError() != null) {
                            Log.e(TAG, "error: " + err.getInternalError().getMessage());
                        }
                        callback.error(err);
                    }
                });
            }

            @Override
            public void error(ApiError err) {
                if (err.getInternalError() != null) {
                    Log.e(TAG, "error: " + err.getInternalError().getMessage());
                }
                callback.error(err);
            }
        });
    }

}
