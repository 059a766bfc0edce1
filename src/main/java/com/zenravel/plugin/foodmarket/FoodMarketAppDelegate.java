/*
 * Connects the food-market plugin to the host activity lifecycle and passes events on to
 * registered handlers. On create it configures the Center singleton, loads entity settings, turns
 * on Firebase offline persistence once per process, registers Center as a handler, applies any
 * stored current store id and starts listening for context-update broadcasts. On resume it makes
 * sure Firebase is signed in before syncing DatabaseManager observers, then refreshes the cart and
 * restaurants; on stop it cancels the product display sync.
 */
package com.zenravel.plugin.foodmarket;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.zenravel.client.android.mobyk.activity.IMobyContext;
import com.zenravel.client.android.mobyk.activity.SimpleActivityDelegate;
import com.zenravel.client.android.mobyk.exception.ContextOperationException;
import com.zenravel.client.android.mobyk.exception.PluginError;
import com.zenravel.client.android.mobyk.exception.SettingsException;
import com.zenravel.client.android.mobyk.object.action.event.Event;
import com.zenravel.client.android.mobyk.object.action.event.IEventHandler;
import com.zenravel.client.android.mobyk.object.action.event.ISubscriber;
import com.zenravel.client.android.mobyk.object.action.event.MacroScriptVo;
import com.zenravel.core.data.utils.ContextUtils;
import com.zenravel.plugin.context.ContextProxy;
import com.zenravel.plugin.context.IContextContainer;
import com.zenravel.plugin.foodmarket.model.Restaurant;
import com.zenravel.plugin.foodmarket.model.exception.FMException;
import com.zenravel.plugin.foodmarket.service.Center;
import com.zenravel.plugin.foodmarket.service.database.DatabaseManager;
import com.zenravel.plugin.foodmarket.utils.ParserHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Acts as the plugin's event handler but only forwards events to handlers added through
 * addHandler; event registration calls are accepted and ignored.
 */
public class FoodMarketAppDelegate extends SimpleActivityDelegate implements IEventHandler {

    private static final String TAG = "FoodMarketAppDelegate";
    /**
     * Handlers are held weakly, so this list does not keep them alive; publish skips entries whose
     * referent was collected, and removeHandler prunes them. Duplicates are allowed.
     */
    private List<WeakReference<IEventHandler>> mHandlers = new ArrayList<>();
    private FirebaseAuth mAuth;
    /**
     * Set only after a successful email sign-in by this instance and never reset, so later resumes
     * skip the auth check and sync directly.
     */
    private boolean isAuth;
    private static boolean sPersistenceEnabled;
    private final BroadcastReceiver contextUpdatedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // The extra holds the updated context path. The literal is
            // CUSTOM_VAR_MANAGE_CURRENT_RESTAURANT_NID under /context/, so renaming that key means
            // changing this string too.
            String path = intent.getStringExtra("params");
            if ("/context/current_store_id".equals(path)) {
                try {
                    final String nid  = (String) ContextUtils.getValueInContext(getContentAccessor(), FoodMarketPlugin.CUSTOM_VAR_MANAGE_CURRENT_RESTAURANT_NID);
                    // A missing store id leaves the restaurant, cart and sync untouched. For a new
                    // id, the cart is cleared after the restaurant is switched, and then the
                    // database observers are resynced.
                    if (nid != null) {

                        Center.getInstance().updateRestaurant(nid);
                        Center.getInstance().clearCart(FoodMarketAppDelegate.this, null);
                        syncDatabase();
                    }

                } catch (ContextOperationException e) {
                    e.printStackTrace();
                }
            }
        }
    };


    @Override
    public void onCreate() {
        super.onCreate();
        try {
            // A failed API configuration becomes a PluginError thrown from inside the callback,
            // which is separate from the SettingsException handling below.
            Center.getInstance().configureApi(this, new Center.Callback() {
                @Override
                public void success(Object data) {
                    Log.d(TAG, "Success load settings");
                }

                @Override
                public void failure(FMException exception) {
                    throw new PluginError(exception.getLocalizedMessage(), exception);
                }
            });
            ParserHelper.loadAppEntitySettings(getSettingsAccessor());

            // Persistence can only be enabled before the database is first used, so once a process.
            if (!sPersistenceEnabled) {
                FirebaseDatabase.getInstance().setPersistenceEnabled(true);
                sPersistenceEnabled = true;
            }
            mAuth = FirebaseAuth.getInstance();
            // Registers the Center singleton so that publish forwards events to it; onDestroy
            // removes it again.
            this.addHandler(Center.getInstance());

            try {
                // Applies the stored store id at startup without clearing the cart or syncing,
                // unlike the broadcast receiver.
                String nid = (String) ContextUtils.getValueInContext(getContentAccessor(), FoodMarketPlugin.CUSTOM_VAR_MANAGE_CURRENT_RESTAURANT_NID);

                if (nid != null) {
                    Center.getInstance().updateRestaurant(nid);
                }
            } catch (ContextOperationException e) {
                e.printStackTrace();
            }

            // Registered last, so no store-change broadcast is handled before Center is configured
            // and registered; onDestroy unregisters the same receiver instance.
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(contextUpdatedReceiver, new IntentFilter(ContextProxy.getStateContextUpdatedNotification()));

        } catch (SettingsException e) {
            throw new PluginError(e.getLocalizedMessage(), e);
        }
    }


    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(contextUpdatedReceiver);
        this.removeHandler(Center.getInstance());
        super.onDestroy();
    }

    private void syncDatabase() {
        DatabaseManager.getInstance().syncAllObservers(this);
    }

    private void unsyncDatabase() {
        DatabaseManager.getInstance().cancelSyncProductDisplay();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        // Cancels the product display sync when the activity stops; onResume starts syncing again
        // through verifyFirebaseAuth.
        unsyncDatabase();
        super.onStop();
    }


    /**
     * With a signed-in Firebase user it syncs at once. Otherwise it signs in with the configured
     * credentials and syncs only on success. After one successful sign-in it only syncs.
     */
    private void verifyFirebaseAuth() {
        if (isAuth) {
            syncDatabase();
            return;
        }

        try {

            // An already signed-in user does not set isAuth, so each resume checks the current
            // user again.
            if (mAuth.getCurrentUser() != null) {
                syncDatabase();
            } else {
                final String email = getSettingsAccessor().getCustomSettingsString(FoodMarketPlugin.PLUGIN_ID, FoodMarketPlugin.SETTINGS_FB_USER);
                final String pwd = getSettingsAccessor().getCustomSettingsString(FoodMarketPlugin.PLUGIN_ID, FoodMarketPlugin.SETTINGS_FB_PASSWORD);
                // Sign-in completes asynchronously, so onResume refreshes the cart and restaurants
                // before this listener runs. A failed sign-in only logs, which leaves the database
                // unsynced until a later resume.
                mAuth.signInWithEmailAndPassword(email, pwd)
                        .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                            @Override
                            public void onComplete(Task<AuthResult> task) {
                                if (task.isSuccessful()) {
                                    isAuth = true;
                                    syncDatabase();
                                } else {
                                    Log.e(TAG, "Failed to auth with firebase");
                                }
                            }
                        });
            }
        } catch (SettingsException e) {
            // A settings read failure for the credentials is rethrown as FMFatalError.
            throw new FMFatalError(e.getLocalizedMessage(), e);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        verifyFirebaseAuth();
        Center.getInstance().refreshCart(this);
        // Neither the returned list nor a failure is handled here.
        Center.getInstance().refreshRestaurants(this, new Center.Callback<List<Restaurant>>() {
            @Override
            public void success(List<Restaurant> data) {

            }

            @Override
            public void failure(FMException exception) {

            }
        });
    }

    @Override
    public void publish(IMobyContext target, Event event, Map<String, Object> params) {
        this.publish(target, event, params, null);
    }


    @Override
    public void publish(IMobyContext target, Event event, Map<String, Object> params, IContextContainer contextContainer) {
        if (mHandlers != null) {
            // Iterates the live list, so adding or removing handlers from inside a handler's
            // publish would throw ConcurrentModificationException.
            for (WeakReference<IEventHandler> ref : mHandlers) {
                if (ref.get() != null) {
                    ref.get().publish(target, event, params, contextContainer);
                }
            }
        }

    }

    @Override
    public void addHandler(IEventHandler handler) {
        if (mHandlers == null ) {
            mHandlers = new ArrayList<>();
        }
        // There is no duplicate check: adding the same handler twice makes publish deliver each
        // event to it twice.
        mHandlers.add(new WeakReference<IEventHandler>(handler));
    }

    @Override
    public void removeHandler(IEventHandler handler) {
        if (mHandlers != null) {
            // Removes the given handler and any cleared references
            Iterator<WeakReference<IEventHandler>> iterator = mHandlers.iterator();
            // Walks the whole list instead of stopping at the first match, so one call removes a
            // handler added twice; matching uses equals.
            while (iterator.hasNext()) {
                WeakReference<IEventHandler> ref = iterator.next();
                if (ref.get() != null && ref.get().equals(handler)) {
                    iterator.remove();
                } else if (ref.get() == null) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Subscriptions are not stored; this method and unRegisterEvent do nothing.
     */
    @Override
    public void registerEvent(String eventName, ISubscriber subscriber, List<MacroScriptVo> callbacks) {

    }

    @Override
    public void unRegisterEvent(String eventName, ISubscriber subscriber) {

    }
}
