/*
 * Base activity for the MobyK client screens. It sets shared static state, passes lifecycle,
 * activity-result and permission callbacks to plugin-supplied delegates, and sends published
 * events both to scripts registered per event id and to delegates that handle events. Subclasses
 * supply module navigation, the body module and permission requests through the abstract methods.
 * In onCreate, delegates come from the application and run their own onCreate, and those that
 * implement IEventHandler become event handlers. Two app-local broadcast receivers then drive the
 * loader overlay and the login, logout and profile hooks, while an optional accelerometer
 * listener, active between onResume and onPause, opens the settings screen on a hard shake.
 */
package com.zenravel.client.android.mobyk.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Window;
import android.widget.RelativeLayout;

import com.zenravel.client.android.mobyk.object.action.event.Event;
import com.zenravel.client.android.mobyk.object.action.event.IEventHandler;
import com.zenravel.client.android.mobyk.object.action.event.ISubscriber;
import com.zenravel.client.android.mobyk.object.action.event.MacroScriptVo;
import com.zenravel.client.android.mobyk.object.action.filter.FormActionVo;
import com.zenravel.client.android.mobyk.object.entity.MobytListVo;
import com.zenravel.client.android.mobyk.object.history.HistoryStack;
import com.zenravel.client.android.mobyk.object.modules.BodyModuleVo;
import com.zenravel.client.android.mobyk.plugin.IEventDispatcher;
import com.zenravel.client.android.mobyk.services.GeoPositionManager;
import com.zenravel.client.android.mobyk.services.action.ActionEvent;
import com.zenravel.client.android.mobyk.services.action.ActionProxy;
import com.zenravel.client.android.mobyk.services.auth.MurAuthentificationAdapter;
import com.zenravel.client.android.mobyk.services.auth.MurUserSessionManager;
import com.zenravel.client.android.mobyk.services.auth.exception.MurException;
import com.zenravel.client.android.mobyk.services.generator.connect.IModuleFactory;
import com.zenravel.client.android.mobyk.utils.ApplicationUtils;
import com.zenravel.client.android.mobyk.utils.IntentUtils;
import com.zenravel.client.android.mobyk.utils.PropertiesUtil;
import com.zenravel.client.android.mobyk.utils.SizeUtils;
import com.zenravel.client.android.mobyk.view.LoaderView;
import com.zenravel.client.android.mobyk.view.element.ElementContentTypeEnum;
import com.zenravel.client.android.mobyk.view.module.BodyModuleView;
import com.zenravel.client.android.mobyk.view.module.FooterModuleView;
import com.zenravel.client.android.mobyk.view.module.HeaderModuleView;
import com.zenravel.mobyk.R;
import com.zenravel.plugin.context.ContextEvent;
import com.zenravel.plugin.context.IContextContainer;
import com.zenravel.plugin.proxy.CustomContextApiFacade;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public abstract class MobyKActivity extends AppCompatActivity implements IEventHandler, IMobyActivity, IEventDispatcher, IModuleNavigator {
    public static final int ANIMATION_DEFAULT_DURATION = 350;
    public static int BASE_SCREEN_HEIGHT = 480;
    public static int BASE_SCREEN_WIDTH = 320;
    private static final String TAG = "MobyKActivity";
    private static final String USER_ID = "mobyk.userId";
    /**
     * Static, so one value is shared by every instance; each onCreate overwrites it from the app
     * properties, as it does useLocalPackage.
     */
    public static boolean activateTrack = false;
    public static int currentApplicationId = 0;
    public static String currentSnapshotUid = null;
    public static String currentTokenAuth = null;
    /**
     * Static and reassigned in every onCreate from this activity's preferences and the content
     * resolver.
     */
    public static String deviceId = null;
    public static String googleApiKey = null;
    public static String headerTokenKey = "token";
    /**
     * Cleared in onResume and set in onPause; because it is static, whichever activity paused or
     * resumed last decides the value.
     */
    protected static boolean isBackground = false;
    public static boolean useLocalPackage = false;
    /**
     * When null, internalRefreshUser does nothing and onDestroy skips the disable step.
     */
    MurAuthentificationAdapter authManager;
    protected RelativeLayout container;
    /**
     * Created in onCreate before plugins are loaded, because initDelegateFromPlugins adds to it
     * through addActivityListener; each callback walks it in insertion order.
     */
    private List<IActivityDelegate> delegates;
    protected GeoPositionManager geoPosition;
    /**
     * Set by every showLoader call and cleared only when stopLoader finds no tag pending; while it
     * is true, onBackPressed ignores back unless the current history context is empty.
     */
    protected boolean isLoading;
    protected LoaderView load;
    BroadcastReceiver loaderReceiver;
    /**
     * Filled once in onCreate from delegates that implement IEventHandler; delegates added later
     * through addActivityListener never land here, and addHandler refuses additions.
     */
    private List<IEventHandler> mHandlers;
    protected IModuleFactory mModuleFactory;
    protected IResourcesResolver mRessourcesResolver;
    protected BroadcastReceiver murReceiver;
    /**
     * Created on first registration; keys are ids built from event type and subscriber, so
     * registering the same pair again replaces its scripts.
     */
    private Map<String, List<MacroScriptVo>> registerEvents;
    private SensorManager sensor = null;
    private SensorEventListener shakeListener = null;
    private final int SHAKE_THRESHOLD = 4000;
    /**
     * Pending loader tags; duplicates are kept, so a tag shown twice must be stopped twice before
     * the loader can stop.
     */
    private final List<String> waitingLoaderAction = new ArrayList();
    protected String userId;

    @Override
    public abstract boolean backToOldModule();

    public abstract boolean bodyIsRoot();

    public abstract void bodyModuleIsReady();

    protected abstract void bodyModuleWillBeReady();

    @Override
    public abstract int getActualContextHistory();

    @Deprecated
    public abstract BodyModuleView getBodyModule();

    public abstract String getBodyModuleId();

    public abstract String getContentOfBodyElementUid(String elementUid, ElementContentTypeEnum elementContentTypeEnum);

    @Deprecated
    public abstract FooterModuleView getFooterModule();

    @Deprecated
    public abstract HeaderModuleView getHeaderModule();

    @Override
    public abstract HistoryStack getHistory();

    @Deprecated
    public abstract MobytListVo getMobyts();

    public abstract BodyModuleVo getPreviousBody();

    public abstract boolean isExecActionInsideApp();

    public abstract boolean isNotifyInsideApp();

    public abstract void loadNextMobyts();

    protected abstract void receiveUserLogin();

    protected abstract void receiveUserLogout();

    protected abstract void receiveUserUpdate();

    protected abstract void refreshUserProfileContentDisplay();

    public abstract void requestBluetoothPermission(RequestPermissionListener requestPermissionListener);

    public abstract void requestCallPhonePermission(RequestPermissionListener requestPermissionListener);

    public abstract void requestCameraPermission(RequestPermissionListener requestPermissionListener);

    @Deprecated
    public abstract void setMobyts(MobytListVo mobytListVo);

    public IModuleFactory getModuleFactory() {
        return this.mModuleFactory;
    }

    public void setModuleFactory(IModuleFactory moduleFactory) {
        this.mModuleFactory = moduleFactory;
    }

    @Override
    public IResourcesResolver getResourcesResolver() {
        return this.mRessourcesResolver;
    }

    public void setResourcesResolver(IResourcesResolver resolver) {
        this.mRessourcesResolver = resolver;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so it is in place when AppCompat builds the
        // window.
        setTheme(R.style.Theme_AppCompat_NoActionBar);
        super.onCreate(savedInstanceState);
        SizeUtils.initMetrics(this, getStatusBarHeight());
        useLocalPackage = PropertiesUtil.isLocalPackageEnabled(this);
        activateTrack = PropertiesUtil.isTrackingEnabled(this);
        // Both lists must exist before initDelegateFromPlugins runs, since it adds to delegates.
        this.delegates = new ArrayList();
        this.mHandlers = new ArrayList();
        initDelegateFromPlugins();
        // Each delegate runs onCreate before the receivers and sensor are set up, so it cannot
        // rely on them yet.
        for (IActivityDelegate delegate : this.delegates) {
            delegate.onCreate();
            if (delegate instanceof IEventHandler) {
                this.mHandlers.add((IEventHandler) delegate);
            }
        }
        this.geoPosition = new GeoPositionManager();
        this.userId = loadUserId();
        deviceId = ApplicationUtils.loadDeviceId(getPreferences(0), getContentResolver());
        // START_LOADER shows the loader; any other action, which the filter limits to STOP_LOADER,
        // stops it. The ACTION_LOADER extra selects the tagged variants that track pending tags.
        this.loaderReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (Objects.equals(intent.getAction(), IntentUtils.START_LOADER)) {
                    if (intent.hasExtra("ACTION_LOADER")) {
                        MobyKActivity.this.showLoader(intent.getStringExtra("ACTION_LOADER"));
                    } else {
                        MobyKActivity.this.showLoader();
                    }
                } else if (intent.hasExtra("ACTION_LOADER")) {
                    MobyKActivity.this.stopLoader(intent.getStringExtra("ACTION_LOADER"));
                } else {
                    MobyKActivity.this.stopLoader();
                }
            }
        };
        IntentFilter callInterceptFilter = new IntentFilter();
        callInterceptFilter.addAction(IntentUtils.START_LOADER);
        callInterceptFilter.addAction(IntentUtils.STOP_LOADER);
        registerAppReceiver(this.loaderReceiver, callInterceptFilter);
        // Calls the subclass hook that matches the login, logout or profile-update broadcast.
        this.murReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (Objects.equals(intent.getAction(), MurUserSessionManager.LOGIN)) {
                    MobyKActivity.this.receiveUserLogin();
                } else if (intent.getAction().equals(MurUserSessionManager.LOGOUT)) {
                    MobyKActivity.this.receiveUserLogout();
                } else if (intent.getAction().equals(MurUserSessionManager.UPDATE_PROFILE)) {
                    MobyKActivity.this.receiveUserUpdate();
                }
            }
        };
        IntentFilter userFilter = new IntentFilter();
        userFilter.addAction(MurUserSessionManager.LOGIN);
        userFilter.addAction(MurUserSessionManager.LOGOUT);
        userFilter.addAction(MurUserSessionManager.UPDATE_PROFILE);
        registerAppReceiver(this.murReceiver, userFilter);
        // When the settings screen is disabled, sensor and shakeListener stay null and the resume,
        // pause and destroy steps skip them.
        if (PropertiesUtil.isSettingsScreenEnabled(this)) {
            this.sensor = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
            Log.i(TAG, "Settings Activity enabled");
            // Opens the settings screen when the device is shaken.
            this.shakeListener = new SensorEventListener() {
                long lastUpdate = 0;
                float last_x;
                float last_y;
                float last_z = 0.0f;
                float x;
                float y;
                float z = 0.0f;

                @Override
                public void onSensorChanged(SensorEvent event) {
                    if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                        long curTime = System.currentTimeMillis();
                        // Samples that arrive within 100 ms of the last accepted one are dropped,
                        // so diffTime is always above 100 ms.
                        if (curTime - this.lastUpdate > 100) {
                            long diffTime = curTime - this.lastUpdate;
                            this.lastUpdate = curTime;
                            this.x = event.values[0];
                            this.y = event.values[1];
                            this.z = event.values[2];
                            // Only the change in the sum of the three axes counts, so opposite
                            // movements on two axes can cancel out. On the first sample lastUpdate
                            // is 0, so diffTime is the whole epoch time and shakeSpeed stays near 0.
                            float speed = Math.abs(this.x + this.y + this.z - this.last_x - this.last_y - this.last_z);
                            // Example: if the axis sum changes by 48 over 120 ms, 48 / 120 * 10000
                            // = 4000, which is not above the limit; any bigger change in that time
                            // starts SettingsActivity, once for each such sample.
                            float shakeSpeed = (speed / ((float) diffTime)) * 10000.0f;
                            if (shakeSpeed > 4000.0f) {
                                Intent i = new Intent(MobyKActivity.this, SettingsActivity.class);
                                MobyKActivity.this.startActivity(i);
                            }
                            // Previous values are updated only for accepted samples, so the next
                            // delta is measured from the last one used.
                            this.last_x = this.x;
                            this.last_y = this.y;
                            this.last_z = this.z;
                        }
                    }
                }

                @Override
                public void onAccuracyChanged(Sensor sensor, int accuracy) {
                }
            };
        }
    }

    protected void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // From API 33, RECEIVER_NOT_EXPORTED keeps the receiver from getting broadcasts sent by
        // other apps.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    protected void initDelegateFromPlugins() {
        // The application must be a MobyKApplication or this cast throws.
        List<IActivityDelegate> pluginDelegates = ((MobyKApplication) getApplication()).getPluginsActivityDelegate();
        // A null or empty plugin list leaves the activity with no delegates.
        if (pluginDelegates != null && pluginDelegates.size() > 0) {
            for (IActivityDelegate delegate : pluginDelegates) {
                if (delegate instanceof SimpleActivityDelegate) {
                    // Simple delegates get this activity as both activity and dispatcher before
                    // they are added, so their onCreate can already use them.
                    SimpleActivityDelegate simpleDelegate = (SimpleActivityDelegate) delegate;
                    simpleDelegate.setActivity(this);
                    simpleDelegate.setDispatcher(this);
                }
                addActivityListener(delegate);
            }
        }
    }

    @Override
    public void onStop() {
        // Delegates stop before super.onStop, mirroring onStart, where they start after
        // super.onStart.
        for (IActivityDelegate delegate : this.delegates) {
            delegate.onStop();
        }
        super.onStop();
    }

    @Override
    public void onStart() {
        super.onStart();
        for (IActivityDelegate delegate : this.delegates) {
            delegate.onStart();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        GeoPositionManager geoPositionManager = this.geoPosition;
        if (geoPositionManager != null) {
            geoPositionManager.startUpdateLocalisation(this);
        }
        SensorManager sensorManager = this.sensor;
        if (sensorManager != null && this.shakeListener != null) {
            // The listener is registered on each resume and removed on each pause, so shakes are
            // sensed only while the activity is in the foreground.
            sensorManager.registerListener(this.shakeListener, sensorManager.getDefaultSensor(1), 1);
        }
        for (IActivityDelegate delegate : this.delegates) {
            delegate.onResume();
        }
        isBackground = false;
    }

    @Override
    protected void onPause() {
        // Delegates pause first, then location updates and the shake listener stop, and then the
        // background flag is set.
        for (IActivityDelegate delegate : this.delegates) {
            delegate.onPause();
        }
        GeoPositionManager geoPositionManager = this.geoPosition;
        if (geoPositionManager != null) {
            geoPositionManager.stopUpdateLocalisation();
        }
        SensorManager sensorManager = this.sensor;
        if (sensorManager != null && this.shakeListener != null) {
            sensorManager.unregisterListener(this.shakeListener);
        }
        isBackground = true;
        super.onPause();
    }

    public static boolean isBackground() {
        return isBackground;
    }

    private String loadUserId() {
        // Mode 0 is private preferences for this activity, so the id persists across launches.
        SharedPreferences preferences = getPreferences(0);
        String id = preferences.getString(USER_ID, null);
        // The first launch generates a key and saves it; later launches read the saved one back.
        if (id == null) {
            id = ApplicationUtils.generateUserKey();
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(USER_ID, id);
            editor.apply();
        }
        return id;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        for (IActivityDelegate delegate : this.delegates) {
            delegate.onConfigurationChanged(newConfig);
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed() {
        // During loading, back is swallowed unless the history of the current context is empty.
        if (!this.isLoading || getHistory().size(getActualContextHistory()) == 0) {
            boolean isDelegateSendBackPressed = false;
            for (IActivityDelegate delegate : this.delegates) {
                // Every delegate is asked, even after one has returned true, so each sees the back
                // press along with the history size.
                if (delegate.onBackPressed(getHistory().size(getActualContextHistory()))) {
                    isDelegateSendBackPressed = true;
                }
            }
            // If no delegate takes it and no older module can be restored, the default back
            // behavior runs.
            if (!isDelegateSendBackPressed && !backToOldModule()) {
                super.onBackPressed();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Delegates are destroyed and then dropped, so any later callback walks an empty list.
        for (IActivityDelegate delegate : this.delegates) {
            delegate.onDestroy();
        }
        this.delegates.clear();
        MurAuthentificationAdapter murAuthentificationAdapter = this.authManager;
        if (murAuthentificationAdapter != null) {
            murAuthentificationAdapter.disable();
        }
        if (this.geoPosition != null) {
            this.geoPosition.stopUpdateLocalisation();
            this.geoPosition = null;
        }
        // Both receivers were registered in onCreate, so they are unregistered here for each
        // instance.
        unregisterReceiver(this.murReceiver);
        unregisterReceiver(this.loaderReceiver);
        SensorManager sensorManager = this.sensor;
        if (sensorManager != null && this.shakeListener != null) {
            sensorManager.unregisterListener(this.shakeListener);
        }
        super.onDestroy();
    }

    /**
     * The tag is recorded before the loader is shown, so a matching stopLoader(tag) is needed
     * before stopLoader can hide it.
     */
    public void showLoader(String tag) {
        this.waitingLoaderAction.add(tag);
        showLoader();
    }

    /**
     * container must be set before the first call. The loader view is created once and added at
     * wrap-content size. If the body module refreshes itself, the view is stopped but
     * isLoading stays true, which still blocks back.
     */
    public void showLoader() {
        this.isLoading = true;
        if (this.load == null) {
            this.load = new LoaderView(this);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            this.container.addView(this.load, params);
        }
        if (getActualBodyModule() == null || !getActualBodyModule().hasInternalRefresh()) {
            this.load.startLoader();
        } else {
            this.load.stopLoader();
        }
    }

    public void stopLoader(String tag) {
        // Removes only the first matching tag; an unknown tag removes nothing, but the untagged
        // stop check still runs.
        this.waitingLoaderAction.remove(tag);
        stopLoader();
    }

    public void stopLoader() {
        // Example: after showLoader("a") and showLoader("b"), stopLoader("a") leaves ["b"] and the
        // loader keeps running; stopLoader("b") empties the list and stops it.
        if (this.waitingLoaderAction.size() == 0) {
            this.isLoading = false;
            LoaderView loaderView = this.load;
            if (loaderView != null) {
                loaderView.stopLoader();
            }
        }
    }

    @Deprecated
    public void showMessage(String message) {
        AlertDialog finishDialog = new AlertDialog.Builder(this).create();
        // The button label is looked up by resource name at run time, so the app must define a
        // string named ok; the button only dismisses the dialog.
        finishDialog.setButton(-1, getString(getResources().getIdentifier("ok", "string", getPackageName())), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });
        finishDialog.setMessage(message);
        // A dialog is not shown while the activity is finishing, since it would have no live
        // window.
        if (!isFinishing()) {
            finishDialog.show();
        }
    }

    /**
     * The title is optional and the negative button appears only with a non-empty label; both
     * buttons only dismiss the dialog.
     */
    public void showAlert(String title, String message, String labelpositive, String labelNegative) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        if (title != null) {
            alertDialog.setTitle(title);
        }
        alertDialog.setMessage(message);
        if (labelNegative != null && !labelNegative.isEmpty()) {
            alertDialog.setNegativeButton(labelNegative, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
        }
        alertDialog.setPositiveButton(labelpositive, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alertDialog.show();
    }

    public Location getUserPosition() {
        GeoPositionManager geoPositionManager = this.geoPosition;
        // Reads the static location rather than the instance field, so the result does not depend
        // on geoPosition being set.
        return GeoPositionManager.getActualLocation();
    }

    @Override
    public MurAuthentificationAdapter getAuthenticateService() {
        return this.authManager;
    }

    /**
     * Returns null when there is no current body module; otherwise it returns whatever the
     * module's form check returns.
     */
    public String validBodyForm(List<? extends FormActionVo> listAction) {
        if (getActualBodyModule() != null) {
            return getActualBodyModule().validForm(listAction);
        }
        return null;
    }

    /**
     * With no current body module, the elements count as valid.
     */
    public boolean validBodyElements(List<String> elements) {
        if (getActualBodyModule() != null) {
            return getActualBodyModule().validElements(elements);
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Delegates see the result after the framework has handled it.
        for (IActivityDelegate delegate : this.delegates) {
            delegate.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void addActivityListener(IActivityDelegate delegate) {
        this.delegates.add(delegate);
    }

    public void removeActivityListener(IActivityDelegate delegate) {
        this.delegates.remove(delegate);
    }

    @Override
    public void registerEvent(String eventType, ISubscriber subscriber, List<MacroScriptVo> scripts) {
        if (this.registerEvents == null) {
            this.registerEvents = new HashMap();
        }
        this.registerEvents.put(Event.generateEventId(eventType, subscriber), scripts);
    }

    @Override
    public void unRegisterEvent(String eventType, ISubscriber subscriber) {
        Map<String, List<MacroScriptVo>> map = this.registerEvents;
        if (map != null) {
            map.remove(Event.generateEventId(eventType, subscriber));
        }
    }

    /**
     * Forces a session refresh and ignores both success and failure.
     */
    private void internalRefreshUser() {
        if (getAuthenticateService() != null) {
            getAuthenticateService().refreshSession(true, new MurAuthentificationAdapter.MurCallback() {
                @Override
                public void commandFailed(MurException exception) {
                }

                @Override
                public void commandSuccess(Boolean success) {
                }
            });
        }
    }

    @Override
    public void publish(IMobyContext mContext, Event event, Map<String, Object> map) {
        publish(mContext, event, map, null);
        String eventType = event.getEventType();
        if (eventType.equals("onRequestRefreshProfile")) {
            internalRefreshUser();
        }
        for (IEventHandler handler : this.mHandlers) {
            handler.publish(mContext, event, map);
        }
    }

    @Override
    public void publish(IMobyContext mContext, Event event, Map<String, Object> map, IContextContainer container) {
        Map<String, List<MacroScriptVo>> scriptsByEventId = this.registerEvents;
        if (scriptsByEventId != null) {
            List<MacroScriptVo> macroScripts = scriptsByEventId.get(event.getEventId());
            if (macroScripts != null) {
                // The proxy is fetched by name on every publish; when it is absent the scripts are
                // skipped and an error is logged.
                ActionProxy actionProxy = (ActionProxy) CustomContextApiFacade.getInstance().retrieveProxy("ActionProxy");
                if (actionProxy != null) {
                    // A container passed by the caller wins; otherwise it comes from the event,
                    // and ActionEvent is checked last, so it wins for an event that is both kinds.
                    if (container == null) {
                        if (ContextEvent.class.isAssignableFrom(event.getClass())) {
                            container = ((ContextEvent) event).getScriptContextContainer();
                        }
                        if (ActionEvent.class.isAssignableFrom(event.getClass())) {
                            container = ((ActionEvent) event).getScriptContextContainer();
                        }
                    }
                    actionProxy.executeScript(mContext, macroScripts, map, container);
                } else {
                    Log.e(TAG, "Enable to execute action, context proxy is null.");
                }
            }
        }
    }

    @Override
    public void addHandler(IEventHandler handler) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void removeHandler(IEventHandler handler) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (IActivityDelegate delegate : this.delegates) {
            delegate.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Empty hook a subclass may override.
     */
    protected void servicesIsReady() {
    }

    public int getStatusBarHeight() {
        return SizeUtils.getStatusBarHeight(this);
    }

    /**
     * Example: if the visible frame starts at 24 px and the content view's top is 80 px, the title
     * bar height is 80 - 24 = 56.
     */
    public int getTitleBarHeight() {
        Rect rectgle = new Rect();
        Window window = getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rectgle);
        int top = rectgle.top;
        int contentViewTop = window.findViewById(android.R.id.content).getTop();
        return contentViewTop - top;
    }

    /**
     * Callers implement receiveResult to learn whether a permission was granted; the request code
     * being waited on starts at 0 until it is set.
     */
    public static abstract class RequestPermissionListener {
        private int waitingRequestCode = 0;

        public abstract void receiveResult(boolean granted);

        public int getWaitingRequestCode() {
            return this.waitingRequestCode;
        }

        public void setWaitingRequestCode(int waitingRequestCode) {
            this.waitingRequestCode = waitingRequestCode;
        }
    }
}
