/*
 * Singleton that holds the food market plugin's shared state: the current cart, store id, chosen
 * restaurant and product-building factory. It forwards cart, checkout, payment, order and content
 * calls to a CartManager and a ContentManager built by configureApi. Each cart edit changes the
 * local Cart first and posts a CartRefreshNotification on the default EventBus. It then sends the
 * change to the server and reloads the whole cart whether the server call succeeds or fails.
 * refreshCart and refreshRestaurants build the managers on first use, but the other server calls
 * expect one of them or configureApi to have run already. Results reach callers through the nested
 * Callback interface, and failures arrive wrapped in FMException.
 */
package com.zenravel.plugin.foodmarket.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.zenravel.client.android.mobyk.activity.IMobyActivity;
import com.zenravel.client.android.mobyk.activity.IMobyContext;
import com.zenravel.client.android.mobyk.activity.IResourcesResolver;
import com.zenravel.client.android.mobyk.exception.ContextOperationException;
import com.zenravel.client.android.mobyk.exception.SettingsException;
import com.zenravel.client.android.mobyk.object.action.event.Event;
import com.zenravel.client.android.mobyk.object.action.event.IEventHandler;
import com.zenravel.client.android.mobyk.object.action.event.ISubscriber;
import com.zenravel.client.android.mobyk.object.action.event.MacroScriptVo;
import com.zenravel.client.android.mobyk.object.auth.DrupalConfigVo;
import com.zenravel.client.android.mobyk.object.auth.MurConfigVo;
import com.zenravel.client.android.mobyk.utils.ApplicationUtils;
import com.zenravel.commons.utils.ObscuredSharedPreferences;
import com.zenravel.core.data.utils.ContextUtils;
import com.zenravel.plugin.context.IContextContainer;
import com.zenravel.plugin.foodmarket.model.CheckoutResponse;
import com.zenravel.plugin.foodmarket.model.ISupplement;
import com.zenravel.plugin.foodmarket.model.Order;
import com.zenravel.plugin.foodmarket.model.OrderDetail;
import com.zenravel.plugin.foodmarket.model.ProductDisplay;
import com.zenravel.plugin.foodmarket.model.Restaurant;
import com.zenravel.plugin.foodmarket.model.cart.ApiCartItem;
import com.zenravel.plugin.foodmarket.model.cart.Cart;
import com.zenravel.plugin.foodmarket.model.cart.ICartItem;
import com.zenravel.plugin.foodmarket.model.cart.SimpleCartItem;
import com.zenravel.plugin.foodmarket.model.commons.StateCheckout;
import com.zenravel.plugin.foodmarket.model.exception.FMException;
import com.zenravel.plugin.foodmarket.model.exception.FMVerifyException;
import com.zenravel.plugin.foodmarket.service.cart.CartManager;
import com.zenravel.plugin.foodmarket.service.cart.callback.ApiCallback;
import com.zenravel.plugin.foodmarket.service.cart.callback.ApiError;
import com.zenravel.plugin.foodmarket.service.cart.model.HomeResponse;
import com.zenravel.plugin.foodmarket.utils.SettingsHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.lang3.ArrayUtils;
import org.greenrobot.eventbus.EventBus;

public class Center implements IEventHandler{

    /**
     * Created on the first getInstance call and then shared by every caller.
     */
    private static Center instance = null;
    public static final String TAG = "Center";



    /**
     * Store id sent with each cart request and used by refreshRestaurants to pick the current
     * restaurant; while it is null the first restaurant in the list is used.
     */
    public String mCurrentStoreId = null;
    /**
     * Null until the first cart refresh. After that it holds the last server cart, or the saved
     * cart restored after a failed refresh. addToCart, updateItemQuantity and deleteItem change it
     * before the server answers.
     */
    private Cart mActualCart;
    /**
     * Null until configureApi builds it; refreshCart checks this null to decide whether it must
     * configure first.
     */
    private CartManager mCartRequestManager;
    /**
     * Null until configureApi builds it; refreshRestaurants checks this null to decide whether it
     * must configure first.
     */
    private ContentManager mContentManager;
    /**
     * Replaced by each loadProductDisplay call; while it is null, publish and addSupplement do
     * nothing.
     */
    private CartItemFactory mCartItemFactory;

    private List<Restaurant> mRestaurants;
    /**
     * Set by refreshRestaurants or setCurrentRestaurant; null when a store id is set and no
     * restaurant has that nid.
     */
    private Restaurant mCurrentRestaurant;

    /**
     * Private, so instances come only from getInstance.
     */
    private Center(){

    }

    /**
     * Only records the id; the cart and the current restaurant are not reloaded until refreshCart
     * or refreshRestaurants next runs.
     */
    public void updateRestaurant(String restaurantId){
        mCurrentStoreId = restaurantId;
    }
    /**
     * Reloads the cart as a SERVER refresh; a failure is only logged at debug level.
     */
    public void refreshCart(IMobyContext context) {
        refreshCart(context, CartNotificationType.SERVER, new Callback<Cart>() {
            @Override
            public void success(Cart cart) {
            }

            @Override
            public void failure(FMException e) {
                Log.d(TAG,e.getLocalizedMessage(), e);
            }
        });

    }
    public void refreshCart(IMobyContext context, Callback<Cart> callback) {
        refreshCart(context, CartNotificationType.SERVER, callback);
    }

    public CartItemFactory getCurrentCartItemManager(){
        return mCartItemFactory;
    }
    public Cart getCart() {
        return mActualCart;
    }

    public static Center getInstance(){
        if(instance == null){
            instance = new Center();
        }
        return instance;
    }

    /**
     * Both managers are built only when the config resolver answers; refreshCart and
     * refreshRestaurants configure first when they are not built yet. The resolved config must be a DrupalConfigVo or the cast throws.
     * If settings cannot be read, the managers built so far are kept and the rest stay as they
     * were.
     */
    public void configureApi(final IMobyContext context, final Callback callback){

        // The managers are built inside this asynchronous resolver callback, so they may still be
        // null when configureApi returns; callers must wait for callback.success before using
        // them.
        context.getResourcesResolver().getMurConfig(context, new IResourcesResolver.ResourcesResolverCallback<MurConfigVo>() {
            @Override
            public void onSuccess(MurConfigVo murConfigVo) {
                DrupalConfigVo config = (DrupalConfigVo) murConfigVo;
                try {
                    mCartRequestManager = new CartManager(config, SettingsHelper.getApiMethods(context.getSettingsAccessor()));
                    mContentManager = new ContentManager(config, SettingsHelper.getApiMethods(context.getSettingsAccessor()));
                    // Success carries no data; callers use it only as the signal to retry their
                    // own request.
                    callback.success(null);
                } catch (SettingsException e) {
                    e.printStackTrace();
                    callback.failure(new FMException("Failed to configure api", e));
                }
            }

            @Override
            public void onFailed(Throwable t) {
                t.printStackTrace();
                callback.failure(new FMException("Failed to configure api", t));
            }
        });



    }


    /**
     * Subscription calls are accepted and ignored; events reach this handler only through publish.
     */
    @Override
    public void registerEvent(String eventKey, ISubscriber callback, List<MacroScriptVo> macroScripts) {
    }

    @Override
    public void unRegisterEvent(String eventKey, ISubscriber callback) {
    }

    @Override
    public void publish(IMobyContext mobyContext, Event event, Map<String, Object> eventDatas) {
        publish(mobyContext,event,eventDatas,null);

    }

    /**
     * Events go only to the current CartItemFactory; if no product has been loaded they are
     * dropped.
     */
    @Override
    public void publish(IMobyContext mobyContext, Event event, Map<String, Object> eventDatas, IContextContainer container) {
        if(mCartItemFactory != null){
            mCartItemFactory.publish(mobyContext,event,eventDatas,container);
        }

    }

    /**
     * Center keeps no list of other handlers, so chaining is refused with
     * UnsupportedOperationException.
     */
    @Override
    public void addHandler(IEventHandler handler) {
        throw new UnsupportedOperationException();

    }

    @Override
    public void removeHandler(IEventHandler handler) {
        throw new UnsupportedOperationException();

    }

    /**
     * The new factory is stored before run, so if run throws an FMException the new factory is
     * still installed and the previous one is gone.
     */
    public void loadProductDisplay(IMobyActivity activity,ProductDisplay productDisplay) throws FMException {
        mCartItemFactory = new CartItemFactory(activity, productDisplay);
        mCartItemFactory.run();
    }

    /**
     * Both addSupplement overloads do nothing until loadProductDisplay has created a factory; the
     * context argument is not used.
     */
    public void addSupplement(IMobyContext context, List<ISupplement> mSupplements) throws FMException{
        if(mCartItemFactory != null){
            mCartItemFactory.addMissingSupplement(mSupplements);

        }
    }

    public void addSupplement(IMobyContext context, String attributeKey, List<ISupplement> mSupplements) throws FMException{
        if(mCartItemFactory != null){
            mCartItemFactory.updateSupplement(attributeKey,mSupplements);

        }
    }

    /**
     * The identifier is cast to String, so a non-String value throws ClassCastException;
     * refreshCart gets its device id from ApplicationUtils.getDeviceUuid instead.
     */
    public String getDeviceUuid(IMobyContext mobyContext) {
        return (String) mobyContext.getContentAccessor().getApplicationContentAccessor().getUniqueIdentifier();
    }

    /**
     * Says why a CartRefreshNotification was posted: LOCAL for an edit made before the server
     * answers, SERVER for a plain reload, ERROR for the reload after a failed server change, and
     * TERMINATE after payment or clearCart. LOGOUT is not sent anywhere in this class.
     */
    public static enum CartNotificationType{
        SERVER,
        ERROR,
        LOCAL,
        LOGOUT,
        TERMINATE,
    }

    /**
     * If the cart manager is missing, this configures the API and then calls itself again with the
     * same arguments. If configuration fails, the failure goes to the callback and the request
     * stops, so there is no retry loop.
     */
    public void refreshCart(final IMobyContext context, final CartNotificationType type, final Callback<Cart> callback) {
        if (mCartRequestManager == null) {
            configureApi(context, new Callback() {
                @Override
                public void success(Object data) {
                    refreshCart(context, type, callback);
                }

                @Override
                public void failure(FMException error) {
                    if(callback != null)callback.failure(error);
                }
            });
            return;
        }
        // The cart is requested for the current store id, which may be null, and for the device
        // id.
        mCartRequestManager.getCart(context.getContext(), mCurrentStoreId, ApplicationUtils.getDeviceUuid(context), new ApiCallback<Cart>() {
            @Override
            public void success(Cart cart) {
                // The server cart replaces the local one and is saved, so the error branch below
                // can restore it on a later failure.
                mActualCart = cart;
                mActualCart.saveInSharedPreferences(context.getContext());
                try {
                    // Copies the payment-on-site flag and label into the shared context; if this
                    // fails the error is printed, and the notification and callback still run.
                    ContextUtils.putInContext(context.getContext(),context.getContentAccessor(),"paymentonsiteavailable",cart.isAvailablePaymentOnSite(),true);
                    ContextUtils.putInContext(context.getContext(),context.getContentAccessor(),"paymentonsitelabel",cart.getPaymentOnSiteLabel(),true);
                } catch (ContextOperationException e) {
                    e.printStackTrace();
                }
                // itemAdded is 0 because a server reload carries no quantity change of its own.
                cartIsRefreshNotification(type, 0);
                if(callback != null)callback.success(mActualCart);
            }

            @Override
            public void error(ApiError apiError) {
                // On failure the saved cart replaces mActualCart and no notification is posted, so
                // listeners still hold the state from the last event they received.
                mActualCart = Cart.getSavedCart(context.getContext());
                if(callback != null)callback.failure(new FMException("Failed To refresh Cart",apiError.getInternalError()));
            }
        });

    }

    /**
     * The notification carries whatever mActualCart holds at this moment, so the cart must be
     * updated before this call for listeners to see the new state.
     */
    private void cartIsRefreshNotification(CartNotificationType type,int itemAdded) {
        CartRefreshNotification cartRefreshNotification = new CartRefreshNotification(mActualCart, type,itemAdded);
        EventBus.getDefault().post(cartRefreshNotification);
    }

    /**
     * Runs in order: verify the item, add it locally, notify, then send it to the server. A
     * verification failure stops the method before the cart is touched.
     */
    void addToCart(final IMobyContext context,SimpleCartItem item, final Callback<Void> callback) {
        try {
            item.verify();

            if(mActualCart == null){
                throw new FMException("Failed add to cart : Cart is not init");
            }
            // The item is announced as LOCAL with its quantity before the server confirms it; for
            // example, adding two units posts itemAdded 2.
            mActualCart.addItem(item);
            cartIsRefreshNotification(CartNotificationType.LOCAL,item.getItemQuantity());

            // Uses the order id of the local cart. Both outcomes reload the cart from the server,
            // and that reload replaces the local change.
            mCartRequestManager.addMultiItemToCart(context.getContext(), mActualCart.getOrderId(),item, new ApiCallback<Void>() {
                @Override
                public void success(Void aVoid) {
                    // This reload is the default SERVER refresh, whose own failure is only logged;
                    // the caller's callback succeeds regardless.
                    refreshCart(context);
                    if (callback != null)callback.success(null);
                }

                @Override
                public void error(ApiError apiError) {
                    refreshCart(context, CartNotificationType.ERROR, null);
                    if (callback != null)callback.failure(new FMException("Failed to add item in cart ", apiError.getInternalError()));
                }
            });
        } catch (FMVerifyException e) {
            // Verification errors are wrapped with an add-to-cart message. Other FMExceptions,
            // such as the uninitialised-cart one, reach the callback unchanged. Both branches call
            // callback without a null check.
            callback.failure((new FMException("Failed add to cart",e)));
        } catch (FMException e) {
            callback.failure((e));
        }
    }

    /**
     * Sets the local quantity of each item whose id matches and posts a LOCAL notification with
     * the difference. It then sends the new absolute quantity to the server.
     */
    public void updateItemQuantity(final IMobyContext context, int id ,int quantity, final Callback<Cart> callback) {
        try {
            if(mActualCart == null){
                throw new FMException("Failed updateItemQuantity cart : Cart is not init");
            }
            ApiCartItem[] apiCartItems = mActualCart.getCartItems();
            for (ICartItem itemCart :apiCartItems) {

                if(id == itemCart.getItemId()){
                    // Signed difference: going from 3 to 5 gives +2, and going from 3 to 1 gives
                    // -2.
                    int quantityAdded = quantity - itemCart.getItemQuantity();
                    itemCart.setItemQuantity(quantity);
                    cartIsRefreshNotification(CartNotificationType.LOCAL,quantityAdded);
                }
            }


            // The server update is sent even when no local item matched the id.
            String apiCartItemId = String.valueOf(id);
            mCartRequestManager.updatePanierItem(context.getContext(), quantity, apiCartItemId, new ApiCallback<Cart>() {
                @Override
                public void success(Cart cart) {
                    // The caller receives the reloaded cart, not the cart passed to this success
                    // method.
                    refreshCart(context,callback);
                }

                @Override
                public void error(ApiError apiError) {
                    refreshCart(context, CartNotificationType.ERROR, null);
                    if (callback != null)callback.failure(new FMException("Failed to add item in cart ", apiError.getInternalError()));
                }
            });
        } catch (FMException e) {
            callback.failure((e));
        }

    }

    /**
     * Removes the first matching item locally and announces its negated quantity as LOCAL, then
     * deletes the item on the server.
     */
    public void deleteItem(final IMobyContext context, int id, final Callback<Cart> callback) {
        try {
            if(mActualCart == null){
                throw new FMException("Failed updateItemQuantity cart : Cart is not init");
            }
            // searching stays true when no item matches, and that skips the local removal below.
            int i = -1;
            boolean searching = true;
            ApiCartItem[] apiCartItems = mActualCart.getCartItems();
            // i ends on the index of the first matching item
            for (ICartItem itemCart :apiCartItems) {
                if(searching){
                    ++i;
                    if(id == itemCart.getItemId()){
                        // An item with quantity 4 is reported as itemAdded -4.
                        cartIsRefreshNotification(CartNotificationType.LOCAL,-itemCart.getItemQuantity());
                        searching = false;
                    }
                }
            }


            apiCartItems = mActualCart.getCartItems();
            if(!searching){
                // removeElement returns a new array without the first element equal to
                // apiCartItems[i], and that new array is stored back in the cart.
                mActualCart.setCartItems(ArrayUtils.removeElement(apiCartItems,apiCartItems[i]));
            }

            String apiCartItemId = String.valueOf(id);

            // The server delete is sent even if the item was not in the local cart.
            mCartRequestManager.deletePanierItem(context.getContext(),apiCartItemId, new ApiCallback<Cart>() {
                @Override
                public void success(Cart cart) {
                    refreshCart(context, callback);
                }

                @Override
                public void error(ApiError apiError) {
                    refreshCart(context, CartNotificationType.ERROR, null);

                    if (callback != null)callback.failure(new FMException("Failed to add item in cart ", apiError.getInternalError()));
                }
            });
        } catch (FMException e) {
            callback.failure((e));
        }

    }

    /**
     * Returns false when no cart or no checkout state is loaded yet; otherwise returns the
     * server's checkout flag.
     */
    public boolean isUserCanOrder() {
        if(mActualCart == null){
            Log.e(TAG, "isUserCanOrder: mActualCart == null ..." );
            return false;
        }

        StateCheckout stateCheckout = mActualCart.getStateCheckout();

        if(stateCheckout == null){
            Log.e(TAG, "isUserCanOrder: stateCheckout == null ..." );

            return  false;
        }
        return stateCheckout.isCanCheckout();
    }


    /**
     * This method and checkout, the payment methods, getOrders and getOrderDetail below all need
     * mCartRequestManager to be built already; unlike refreshCart, they do not configure on
     * demand.
     */
    public void getBrainTreeToken(IMobyContext context, final  Callback<String> callback) {
        mCartRequestManager.getBrainTreeToken(context.getContext(), new ApiCallback<String>() {

            @Override
            public void success(String token) {
                if (callback != null)callback.success(token);
            }

            @Override
            public void error(ApiError apiError) {
                apiError.getInternalError().printStackTrace();
                if (callback != null)callback.failure(new FMException("Failed to getBrainTreeToken ", apiError.getInternalError()));
            }
        });
    }

    /**
     * Passes the nonce, comment and payment choice straight through and relays the response; the
     * cart is not reloaded here.
     */
    public  void checkout( IMobyContext context,
                           String nonce, String comment, String choicePayment, final Callback<CheckoutResponse>  callback){
        mCartRequestManager.checkout(context,nonce,comment,choicePayment, new ApiCallback<CheckoutResponse>() {
            @Override
            public void success(CheckoutResponse response) {
                if (callback != null)callback.success(response);
            }

            @Override
            public void error(ApiError apiError) {
                apiError.getInternalError().printStackTrace();
                if (callback != null)callback.failure(new FMException("Failed checkout ", apiError.getInternalError()));
            }
        });
    }

    /**
     * Relays the URL returned by the server and does not reload the cart.
     */
    public  void payCBPayGreen( IMobyContext context, String paymentId, String urlWeb, final Callback<String>  callback){
        mCartRequestManager.paygreen(context,paymentId,urlWeb, new ApiCallback<String>() {
            @Override
            public void success(String url) {
                if (callback != null)callback.success(url);
            }

            @Override
            public void error(ApiError apiError) {
                if (apiError.getInternalError() != null)apiError.getInternalError().printStackTrace();
                if (callback != null)callback.failure(new FMException("Failed to pay ", apiError.getInternalError()));
            }
        });
    }

    /**
     * On success the cart is reloaded as TERMINATE with no callback. The caller receives the cart
     * returned by the pay call, which can arrive before that reload finishes.
     */
    public  void payCB( IMobyContext context, String paymentId, String authorize, final Callback<Cart>  callback){
        mCartRequestManager.pay(context,paymentId,authorize, new ApiCallback<Cart>() {
            @Override
            public void success(Cart cart) {
                refreshCart(context,CartNotificationType.TERMINATE,null);
                if (callback != null)callback.success(cart);
            }

            @Override
            public void error(ApiError apiError) {
                if (apiError.getInternalError() != null)apiError.getInternalError().printStackTrace();
                if (callback != null)callback.failure(new FMException("Failed to pay ", apiError.getInternalError()));
            }
        });
    }


    /**
     * Writes a new random UUID into the preferences, then reloads the cart as TERMINATE.
     */
    public void clearCart(IMobyContext context, Callback<Cart> callback) {
        Log.d(TAG, "regenerateUuid: "+ApplicationUtils.getDeviceUuid(context));
        // regenerateUuidInPreferences runs inside this log call, so removing the log line would
        // also remove the UUID change.
        Log.d(TAG, "regenerateUuidInPreferences : "+ regenerateUuidInPreferences(context.getContext()));
        refreshCart(context, CartNotificationType.TERMINATE, callback);

    }

    /**
     * Stores a new random UUID under userUidPref in the prefUser preferences through
     * ObscuredSharedPreferences and returns it. apply updates memory at once and writes to disk
     * asynchronously.
     */
    private String regenerateUuidInPreferences(Context context) {
        SharedPreferences sharedPref = new ObscuredSharedPreferences(context,context.getSharedPreferences("prefUser", Context.MODE_PRIVATE));

        String newValue = UUID.randomUUID().toString();

        sharedPref.edit()
                .putString("userUidPref", newValue)
                .apply();

        return newValue;
    }

    /**
     * Defaults to the first page: offset 0, 25 orders, sorted DESC.
     */
    public void getOrders(IMobyContext mobyContext, Callback<List<Order>> callback) {
        getOrders(mobyContext,0,25,"DESC",callback);
    }

    public void getOrders(IMobyContext mobyContext,int offset,int limit,String sort, final Callback<List<Order>> callback) {
        mCartRequestManager.getOrders(mobyContext,offset,limit,sort, new ApiCallback<List<Order>>() {
            @Override
            public void success(List<Order> orders) {
                if (callback != null)callback.success(orders);
            }

            @Override
            public void error(ApiError apiError) {
                if (apiError.getInternalError() != null)apiError.getInternalError().printStackTrace();
                if (callback != null)callback.failure(new FMException("Failed to get orders ", apiError.getInternalError()));
            }
        });
    }

    public void getOrderDetail(IMobyContext mobyContext, int orderId, final Callback<OrderDetail> callback) {
        mCartRequestManager.getOrderDetail(mobyContext,orderId, new ApiCallback<OrderDetail>() {
            @Override
            public void success(OrderDetail orders) {
                if (callback != null)callback.success(orders);
            }

            @Override
            public void error(ApiError apiError) {
                if (apiError.getInternalError() != null)apiError.getInternalError().printStackTrace();
                if (callback != null)callback.failure(new FMException("Failed to get orders ", apiError.getInternalError()));
            }
        });
    }

    /**
     * Uses mContentManager, which must already be built, for example by an earlier
     * refreshRestaurants or configureApi.
     */
    public void getHome(IMobyContext mobyContext, String nodeId, boolean showEvents, final Callback<HomeResponse> callback) {
        mContentManager.getHome(mobyContext, nodeId, showEvents, new ApiCallback<HomeResponse>() {
            @Override
            public void success(HomeResponse orders) {
                if (callback != null)callback.success(orders);
            }

            @Override
            public void error(ApiError apiError) {
                if (apiError.getInternalError() != null)apiError.getInternalError().printStackTrace();
                if (callback != null)callback.failure(new FMException("Failed to get orders ", apiError.getInternalError()));
            }
        });
    }

    /**
     * Configures on demand and retries itself, like refreshCart. callback is used without a null
     * check in every branch, so a non-null callback is required.
     */
    public void refreshRestaurants(final IMobyContext context, final Callback<List<Restaurant>> callback) {
        if (mContentManager == null) {
            configureApi(context, new Callback() {
                @Override
                public void success(Object data) {
                    refreshRestaurants(context, callback);
                }

                @Override
                public void failure(FMException error) {
                    callback.failure(error);
                }
            });
            return;
        }
        mContentManager.getRestaurants(context, new ApiCallback<List<Restaurant>>() {
            @Override
            public void success(List<Restaurant> restaurants) {
                // With an empty list the current restaurant keeps its previous value.
                if(restaurants.size() > 0){
                    // The first restaurant is the default choice. If a store id is set, the choice
                    // is reset and replaced by the restaurant whose nid equals that id; the last
                    // match wins, and it stays null if none match.
                    mCurrentRestaurant = restaurants.get(0);

                    if(mCurrentStoreId != null){
                        mCurrentRestaurant = null;
                        for (Restaurant res:restaurants) {
                            if(res.getNid().equals(mCurrentStoreId)){
                                mCurrentRestaurant = res;
                            }
                        }
                    }
                }


                // Each restaurant gets its list position as sort number, so three restaurants get
                // 0, 1 and 2. Each is also keyed by nid in the map stored as all_restaurants, and
                // a duplicate nid keeps only the later restaurant.
                int i=0;
                Map<String, Restaurant> restaurantMap = new HashMap<String, Restaurant>();
                for (Restaurant res:restaurants) {

                    res.setSortNum(i);
                    ++i;
                    restaurantMap.put(res.getNid(),res);
                }

                try {
                    // If storing the map fails, the error is logged and the list is still returned
                    // to the caller.
                    ContextUtils.putInContext(context.getContext(),context.getContentAccessor(),"all_restaurants",restaurantMap,true);
                } catch (ContextOperationException e) {
                    Log.e(TAG, e.getLocalizedMessage(), e);
                    e.printStackTrace();
                }


                callback.success(restaurants);
            }

            @Override
            public void error(ApiError apiError) {
                callback.failure(new FMException("Failed to get orders ", apiError.getInternalError()));
            }
        });
    }

    public Restaurant getCurrentRestaurant() {
        return mCurrentRestaurant;
    }

    public void setCurrentRestaurant(Restaurant currentRestaurant) {
        mCurrentRestaurant = currentRestaurant;
    }


    /**
     * Result contract for the asynchronous calls here; a request reports either success with its
     * value or failure with an FMException.
     */
    public interface Callback<T> {
        void success(T t);
        void failure(FMException error);
    }
    /**
     * Posted on EventBus after a local edit or a server reload. itemAdded is the signed quantity
     * change and is 0 for every reload, whatever its type. As an inner class it can only be built
     * from a Center instance.
     */
    public class CartRefreshNotification {
        private Cart mCart;
        private CartNotificationType mType;
        private  int mItemAdded;

        CartRefreshNotification(Cart cart,CartNotificationType type,int  itemAdded) {
            mCart =cart;
            mType = type;
            mItemAdded = itemAdded;
        }

        public CartNotificationType getType() {
            return mType;
        }

        public Cart getCart() {
            return mCart;
        }

        public  int getItemAdded() {
            return mItemAdded;
        }
    }
}
