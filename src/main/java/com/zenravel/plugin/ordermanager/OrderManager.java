/*
 * Runs the order administration requests against a remote backend, each in two asynchronous
 * stages. Every public request first asks DrupalManager for a session, then passes that session's
 * cookie and token to RemoteDataSource, so no remote call is made until a session exists. The
 * result, or an ApiError from either stage, goes to the caller's ApiCallback, and nothing is
 * returned directly. The caller supplies only the order or status; OrderManager picks the sort
 * direction and the next status itself.
 */
package com.zenravel.plugin.ordermanager;

import android.content.Context;

import com.zenravel.client.android.mobyk.activity.MobyKActivity;
import com.zenravel.client.android.mobyk.object.auth.DrupalConfigVo;
import com.zenravel.plugin.foodmarket.model.admin.OrderAdmin;
import com.zenravel.plugin.foodmarket.service.cart.DrupalManager;
import com.zenravel.plugin.foodmarket.service.cart.api.RemoteDataSource;
import com.zenravel.plugin.foodmarket.service.cart.callback.ApiCallback;
import com.zenravel.plugin.foodmarket.service.cart.callback.ApiError;
import com.zenravel.plugin.foodmarket.service.cart.callback.MarketDrupalCallback;
import com.zenravel.plugin.foodmarket.service.cart.callback.MarketDrupalSession;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderManager {

    private RemoteDataSource remoteDataSource;
    private DrupalManager drupalManager;
    private WeakReference<MobyKActivity> context;

    /**
     * Both collaborators are built from the same config and API method map, so sessions and order
     * requests use the same settings.
     */
    public OrderManager(DrupalConfigVo config, Map<String, String> apiMethods) {
        remoteDataSource = new RemoteDataSource(config, apiMethods);
        drupalManager = new DrupalManager(config, apiMethods);
    }

    /**
     * Delivers the orders as a map keyed by order id rather than a list; each order keeps its
     * position in the server's list as its sort number.
     */
    public void getOrders(final Context context, final String status, final ApiCallback callback) {
        final String sortOrder;
        // Sort order
        if ("complete_pickedup".equals(status)) {
            // Only the status "complete_pickedup" requests descending order; every other status,
            // null included, requests ascending, since equals is called on the literal.
            sortOrder = "DESC";
        } else {
            sortOrder = "ASC";
        }

        final HashMap<String, OrderAdmin> orderMap = new HashMap<>();
        // Unlike the detail and status methods, this one gets its session through getSession
        // rather than getSessionToken.
        drupalManager.getSession(context, new MarketDrupalCallback() {
            @Override
            public void success(MarketDrupalSession drupalSession) {
                remoteDataSource.requestOrders(status, sortOrder, drupalSession.getCookie(), drupalSession.getToken(), new ApiCallback<List<OrderAdmin>>() {
                    @Override
                    public void success(List<OrderAdmin> object) {
                        // i counts positions in the returned list, so the map, which has no order,
                        // still carries it: orders A, B, C get sort numbers 0, 1 and 2.
                        int i = 0;
                        for (OrderAdmin orderAdmin : object) {
                            orderAdmin.setSortNum(i);
                            // Two orders with the same id leave only the later one in the map,
                            // holding its own sort number.
                            orderMap.put(orderAdmin.getOrderId(), orderAdmin);
                            i++;
                        }
                        // An empty list still reports success, with an empty map.
                        callback.success(orderMap);
                    }

                    @Override
                    public void error(ApiError error) {
                        callback.error(error);
                    }
                });
            }

            @Override
            public void error(ApiError error) {
                // A session failure goes to the same error callback as a request failure, and the
                // order request is never sent.
                callback.error(error);
            }
        });
    }

    public int getFieldStatus() {
        return 0;
    }

    /**
     * Only the given order's id is sent; the callback receives the order object the server
     * returns, not the one passed in.
     */
    public void getOrderDetail(Context context, OrderAdmin order, final ApiCallback callback) {
        final String orderId = order.getOrderId();
        drupalManager.getSessionToken(context, new MarketDrupalCallback() {
            @Override
            public void success(MarketDrupalSession drupalSession) {
                remoteDataSource.getOrderDetailAdmin(drupalSession.getCookie(), drupalSession.getToken(), orderId, new ApiCallback<OrderAdmin>() {
                    @Override
                    public void success(OrderAdmin object) {
                        callback.success(object);
                    }

                    @Override
                    public void error(ApiError error) {
                        callback.error(error);
                    }
                });
            }

            @Override
            public void error(ApiError error) {
                callback.error(error);
            }
        });
    }

    /**
     * Advances the order one step: pending becomes processing, processing becomes completed, and
     * any other status, null included, is sent unchanged.
     */
    public void changeOrderStatus(Context context, String customSettingsString, OrderAdmin resultOrderDetail, final ApiCallback callback) {
        final String orderId = resultOrderDetail.getOrderId();
        String status = resultOrderDetail.getStatus();
        if ("pending".equals(status)) {
            status = "processing";
        } else if ("processing".equals(status)) {
            status = "completed";
        }
        // Copied into a final local because the anonymous callback can capture only effectively
        // final variables.
        final String newStatus = status;
        drupalManager.getSessionToken(context, new MarketDrupalCallback() {
            @Override
            public void success(MarketDrupalSession drupalSession) {
                remoteDataSource.changeOrderStatus(drupalSession.getCookie(), drupalSession.getToken(), orderId, newStatus, new ApiCallback<OrderAdmin>() {
                    @Override
                    public void success(OrderAdmin object) {
                        callback.success(object);
                    }

                    @Override
                    public void error(ApiError error) {
                        callback.error(error);
                    }
                });
            }

            @Override
            public void error(ApiError error) {
                callback.error(error);
            }
        });
    }

    /**
     * Sends the status "canceled" whatever the order's current status, through the same remote
     * call that changeOrderStatus uses.
     */
    public void cancelOrder(Context context, String customSettingsString, OrderAdmin resultOrderDetail, final ApiCallback callback) {
        final String orderId = resultOrderDetail.getOrderId();
        final String newStatus = "canceled";
        drupalManager.getSessionToken(context, new MarketDrupalCallback() {
            @Override
            public void success(MarketDrupalSession drupalSession) {
                remoteDataSource.changeOrderStatus(drupalSession.getCookie(), drupalSession.getToken(), orderId, newStatus, new ApiCallback<OrderAdmin>() {
                    @Override
                    public void success(OrderAdmin object) {
                        callback.success(object);
                    }

                    @Override
                    public void error(ApiError error) {
                        callback.error(error);
                    }
                });
            }

            @Override
            public void error(ApiError error) {
                callback.error(error);
            }
        });
    }
}
