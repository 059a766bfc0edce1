/*
 * Builds and runs the app shell: a splash image and loader show first, then
 * initApplicationStructure assembles the app one step at a time. Each asynchronous callback
 * (footer module, auth service, header module, location permission) calls initApplicationStructure
 * again until the footer and header exist, at which point the app counts as ready. After that,
 * push paths, intent URIs and Dynamic Links are run as endpoints through EndpointProxy and
 * ActionProxy; a link that arrives earlier is kept in deeplinkingUrl until the body step.
 * Navigation swaps bodyView through oldBodyView with an animation and saves History snapshots in a
 * HistoryStack keyed by the current footer section id. Events are fanned out to the footer, header
 * and body modules.
 */
package com.zenravel.client.android.mobyk.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.gms.appinvite.AppInvite;
import com.google.android.gms.appinvite.AppInviteInvitationResult;
import com.google.android.gms.appinvite.AppInviteReferral;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.zenravel.client.android.mobyk.enums.PropertiesEnum;
import com.zenravel.client.android.mobyk.enums.ScreenFormat;
import com.zenravel.client.android.mobyk.exception.BadProtocolException;
import com.zenravel.client.android.mobyk.exception.MobyKException;
import com.zenravel.client.android.mobyk.facade.accessor.RootContentAccessorFacade;
import com.zenravel.client.android.mobyk.factory.FactoryListener;
import com.zenravel.client.android.mobyk.factory.impl.MurFactory;
import com.zenravel.client.android.mobyk.object.AnimationVo;
import com.zenravel.client.android.mobyk.object.action.ActionVo;
import com.zenravel.client.android.mobyk.object.action.event.Event;
import com.zenravel.client.android.mobyk.object.action.event.EventTypeEnum;
import com.zenravel.client.android.mobyk.object.action.event.MacroScriptVo;
import com.zenravel.client.android.mobyk.object.action.filter.FilterActionVo;
import com.zenravel.client.android.mobyk.object.auth.MurUserVo;
import com.zenravel.client.android.mobyk.object.entity.MobytListVo;
import com.zenravel.client.android.mobyk.object.entity.RequestParamsVo;
import com.zenravel.client.android.mobyk.object.history.History;
import com.zenravel.client.android.mobyk.object.history.HistorySection;
import com.zenravel.client.android.mobyk.object.history.HistoryStack;
import com.zenravel.client.android.mobyk.object.history.HistoryType;
import com.zenravel.client.android.mobyk.object.history.IHistory;
import com.zenravel.client.android.mobyk.object.modules.BodyModuleVo;
import com.zenravel.client.android.mobyk.object.referentiels.ReferentielListVo;
import com.zenravel.client.android.mobyk.plugin.IEventDispatcher;
import com.zenravel.client.android.mobyk.plugin.IPluginSettings;
import com.zenravel.client.android.mobyk.plugin.IResolverClass;
import com.zenravel.client.android.mobyk.services.action.ActionProxy;
import com.zenravel.client.android.mobyk.services.action.ActionUtils;
import com.zenravel.client.android.mobyk.services.auth.MurAuthentificationAdapter;
import com.zenravel.client.android.mobyk.services.auth.exception.MurException;
import com.zenravel.client.android.mobyk.services.collect.CollectProxy;
import com.zenravel.client.android.mobyk.services.generator.connect.IModuleFactory;
import com.zenravel.client.android.mobyk.services.mobyts.MobytProxy;
import com.zenravel.client.android.mobyk.services.referentiels.ReferentielsProxy;
import com.zenravel.client.android.mobyk.services.skin.SkinManagerProxy;
import com.zenravel.client.android.mobyk.utils.AnimationUtils;
import com.zenravel.client.android.mobyk.utils.ApplicationUtils;
import com.zenravel.client.android.mobyk.utils.BuildConfigUtil;
import com.zenravel.client.android.mobyk.utils.PreferenceUtils;
import com.zenravel.client.android.mobyk.utils.PropertiesUtil;
import com.zenravel.client.android.mobyk.utils.SizeUtils;
import com.zenravel.client.android.mobyk.utils.StringUtils;
import com.zenravel.client.android.mobyk.view.element.ElementContentTypeEnum;
import com.zenravel.client.android.mobyk.view.module.BodyModuleView;
import com.zenravel.client.android.mobyk.view.module.FooterModuleView;
import com.zenravel.client.android.mobyk.view.module.HeaderModuleView;
import com.zenravel.client.android.mobyk.view.module.ModuleEvent;
import com.zenravel.client.android.mobyk.view.module.ModuleView;
import com.zenravel.client.android.mobyk.view.module.header.IBodyModule;
import com.zenravel.client.android.mobyk.view.module.header.IFooterModule;
import com.zenravel.client.android.mobyk.view.module.header.IHeaderModule;
import com.zenravel.mobyk.R;
import com.zenravel.plugin.context.IContextContainer;
import com.zenravel.plugin.context.accessor.IContentAccessor;
import com.zenravel.plugin.context.model.VariableDefinitionVo;
import com.zenravel.plugin.endpoint.EndpointProxy;
import com.zenravel.plugin.proxy.CustomContextApiFacade;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RootControllerActivity extends MobyKActivity {

    /**
     * Request codes for ActivityCompat.requestPermissions. The location code is handled on its own
     * in onRequestPermissionsResult, where it resumes the startup build. The other codes are
     * stamped on permissionListener and compared there, so every code must stay distinct.
     */
    private static final int    PERMISSION_REQUEST_ACCESS_FINE_LOCATION = 4;
    private static final int    PERMISSION_REQUEST_CAMERA   = 2;
    private static final int    PERMISSION_REQUEST_CALL_PHONE   = 3;
    private static final int    PERMISSION_REQUEST_BLUETOOTH   = 5;
    /**
     * Request code of the Play services error dialog opened by checkPlayServices; onActivityResult
     * retries manageDynamicLink when this code comes back with RESULT_OK.
     */
    private static final int    PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    private static final String TAG = "RootControllerActivity";
    /**
     * Intent extra keys of a push notification, checked in onNewIntent and in the body step of
     * initApplicationStructure. Only PUSH_PATH is executed; an intent carrying PUSH_ACTION just
     * logs a warning in goIntentNotification.
     */
    private static final String PUSH_ACTION = "actionEvent";
    private static final String PUSH_PATH = "path";

    /**
     * Only reset to null in clearAllContent within this class.
     */
    ProgressDialog mDialog;

    /** splashscreen displayed until the application structure is loaded */
    private ImageView splashscreen;

    /**
     * Stops initProxies from running on every pass of initApplicationStructure. clearAllContent
     * sets it back to false after it removes the proxies, so the next build registers them again.
     */
    private boolean proxyInit = false;

    /** footer activity module (bottom menu navigation) */
    protected FooterModuleView  footerView = null;
    /** header activity module */
    protected HeaderModuleView  headerView = null;

    /** the current animation between two module transition */
    protected AnimationVo       actualBodyAnimation;
    /** the application historical pool*/
    protected HistoryStack      historical = new HistoryStack();
    /** the section id of history */
    protected int               actualContextHistory = 0;
    /** the module id of selected Body active module */
    protected String            actualBodyModule = null;

    /** the body activity module */
    private BodyModuleView      bodyView = null;
    /** the old body module (used for transition animation) */
    private BodyModuleView      oldBodyView = null;

    /** the section id of history */
    @Deprecated
    protected int               actualFamId = 0;

    /** the deeplinking path kept until the application is loaded. */
    protected Uri deeplinkingUrl = null;

    /** displays received notifications as an alert when the app is in foreground */
    protected BroadcastReceiver pushReceiver = new BroadcastReceiver() {
        // Reads the id, title, message and path extras of the notification broadcast and shows
        // them as an alert, but only when the in-app alert property is on. The receiver is
        // registered in onResume and unregistered in onPause, so alerts appear only while the
        // activity is in the foreground.
        @Override
        public void onReceive(Context context, Intent intent) {
            if (isNotifyInsideApp()) {
                String notifId = intent.getStringExtra("NOTIF_EXTRA_ID");
                String title = intent.getStringExtra("NOTIF_EXTRA_TITLE");
                String message = intent.getStringExtra("NOTIF_EXTRA_MESSAGE");
                String path = intent.getStringExtra("NOTIF_EXTRA_PATH");
                displayAlert(context, notifId, title, message, path);
            }
        }
    };

    /**
     * Id of the footer section whose history is in use; HistoryStack calls take it as their key. 0
     * means no section has been chosen yet, which goToFooterSection and changeHistory treat
     * specially.
     */
    @Override
    public int getActualContextHistory() {
        return actualContextHistory;
    }

    // * onCreate *****************************************************************************
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A static flag shared by the whole process, so it is set before any module view is built
        // and can read it.
        ScreenFormat.OLD_FORMAT = PropertiesUtil.isOldScreenFormat(this);

        // Locked to portrait during startup; bodyModuleIsReady unlocks it later only for a body
        // that allows orientation changes.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        //---------------------------------------------------------------------// Add view to activity
        this.setContentView(R.layout.root_activity);
        // The container holds the splash, header, footer, body and loader views; clearAllContent
        // empties it.
        container = (RelativeLayout) this.findViewById(R.id.root_container);
        splashscreen = new ImageView(this);
        splashscreen.setAdjustViewBounds(false);
        splashscreen.setBackgroundColor(Color.BLACK);
        splashscreen.setScaleType(ImageView.ScaleType.CENTER_CROP);

        //---------------------------------------------------------------------// Set splashscreen image
        String resourcesImageName = "moby_viewer_splashscreen";
        // The drawable is looked up by name at runtime through getIdentifier, so each app build
        // can ship its own image under that name without a compile-time reference.
        Bitmap splashscreenImage = BitmapFactory.decodeResource(this.getResources(),getResources().getIdentifier(resourcesImageName, "drawable", this.getPackageName()));
        splashscreen.setImageBitmap(splashscreenImage);

        RelativeLayout.LayoutParams paramsSplashscreen = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The splash is added before anything else, so the header, footer and body views added
        // later stack above it until the body step fades it out.
        container.addView(splashscreen, paramsSplashscreen);

        //---------------------------------------------------------------------------------------------------------------------//
        //                                          Dynamic links
        //---------------------------------------------------------------------------------------------------------------------//
        if (checkPlayServices()) {
            // Dynamic links are read only when Play services are available. Otherwise
            // checkPlayServices may show a resolution dialog, whose OK result in onActivityResult
            // retries manageDynamicLink.
            manageDynamicLink();
        }

    }

    @Override
    public void onStart() {
        super.onStart();

        // Settings are filled only while the structure is not ready. Each static value is taken
        // from BuildConfig only if it is still unset (0 or null), so a value set earlier in the
        // process wins. APP_ID is read through toString and Integer.valueOf, so it must hold
        // digits.
        if (!applicationStructureIsReady()) {
            showLoader();

            //---------------------------------------------------------------------------------------------------------------------//
            //                                          SETTINGS INITIALISATION
            //---------------------------------------------------------------------------------------------------------------------//
            if (currentApplicationId == 0 && BuildConfigUtil.getBuildConfigValue(this, "APP_ID") != null) {
                currentApplicationId = Integer.valueOf(BuildConfigUtil.getBuildConfigValue(this, "APP_ID").toString());
            }
            if (currentSnapshotUid == null && BuildConfigUtil.getBuildConfigValue(this, "SNAPSHOT_UID") != null){
                currentSnapshotUid = BuildConfigUtil.getBuildConfigValue(this, "SNAPSHOT_UID").toString();
            }
            if (currentTokenAuth == null && BuildConfigUtil.getBuildConfigValue(this, "TOKEN") != null) {
                currentTokenAuth = BuildConfigUtil.getBuildConfigValue(this, "TOKEN").toString();
            }
            if (googleApiKey == null) {
                googleApiKey = PropertiesUtil.getProperties(this, PropertiesEnum.GOOGLE_API);
            }
        }
        // Runs on every start. Before the app is ready it starts or continues the build;
        // afterwards it only stops the loader.
        servicesIsReady();
    }

    /**
     * Does nothing when the message text is null or empty. A Cancel button is added only for a
     * non-empty path. The OK button runs the path as an endpoint whenever the path is not null,
     * then closes the dialog.
     */
    protected void displayAlert(Context context, String notifId, String title, String text, final String path) {
        if (text != null && !text.isEmpty()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            if (title != null && title.length() > 0) {
                builder.setTitle(title);
            }
            builder.setMessage(text);
            if (path != null && !path.isEmpty()) {
                    builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
            }
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    if (path != null) {
                        // The path goes through StringUtils.isUrlEncoded and the result is parsed
                        // into a Uri. executeEndpoint ignores it and returns false if the app is
                        // not loaded yet.
                        executeEndpoint(Uri.parse(StringUtils.isUrlEncoded(path)));
                    }
                    dialog.cancel();
                }
            });

            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    @Override
    public void onStop() {
        // Only delegates to the superclass.
        super.onStop();
    }


    /**
     * The footer module gets ON_PAUSE first. The push receiver is then unregistered, which pairs
     * with the registration made in every onResume.
     */
    @Override
    public void onPause() {
        //---------------------------------------------------------------------------------------------------------------------//
        //                                          ON PAUSE EVENT FOR FOOTER MODULE
        //---------------------------------------------------------------------------------------------------------------------//
        if (getFooterModule() != null) {
            ModuleEvent moduleEvent = new ModuleEvent(EventTypeEnum.ON_PAUSE,getFooterModule());
            getFooterModule().publish(this,moduleEvent, null);
        }
        this.unregisterReceiver(pushReceiver);
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();

        // Registered on every resume to match the unregister in onPause, so there is one
        // registration at a time.
        registerAppReceiver(pushReceiver, new IntentFilter("INTENT_FILTER_NOTIF"));
        if (applicationStructureIsReady()) {
            //---------------------------------------------------------------------------------------------------------------------//
            //                                          REFRESH SESSION
            //---------------------------------------------------------------------------------------------------------------------//
            authManager.refreshSession(false, new MurAuthentificationAdapter.MurCallback() {
                @Override
                public void commandSuccess(Boolean success) {
                    publishOnResumeEvent();
                }
                @Override
                public void commandFailed(MurException mure) {
                    publishOnResumeEvent();
                }
            });
        }
    }

    /**
     * Calls the footer module without a null check. It is reached only from the onResume refresh
     * callbacks, which run only when the structure is ready, so the footer exists.
     */
    protected void publishOnResumeEvent() {
//---------------------------------------------------------------------------------------------------------------------//
//                                          ON RESUME EVENT FOR FOOTER MODULE
//---------------------------------------------------------------------------------------------------------------------//
        ModuleEvent moduleEvent = new ModuleEvent(EventTypeEnum.ON_RESUME,getFooterModule());
        getFooterModule().publish(this,moduleEvent, null);
        verifyPushTokenUpdated();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Push extras take priority over a data URI. Before the app is ready, setIntent stores the
        // push intent so the body step of initApplicationStructure finds it through getIntent.
        if (intent.hasExtra(PUSH_ACTION) || intent.hasExtra(PUSH_PATH)) {
            setIntent(intent);
            if (applicationStructureIsReady()) {
                goIntentNotification(intent);
            }
        } else if (intent.getData() != null) {
            // The URI is kept as deferred and cleared only when executeEndpoint returns true. It
            // returns false before the app is ready, so the link stays for the body step to run.
            deeplinkingUrl = intent.getData();
            if (executeEndpoint(deeplinkingUrl)) {
                deeplinkingUrl = null;
            }
        }
    }

    /**
     * Acts on a one-shot flag kept in preferences. When it is set, the footer gets
     * ON_PUSH_TOKEN_UPDATED with the token under "push-token", and then the flag is cleared. A
     * null token clears the flag with no event sent. Without a footer nothing happens and the flag
     * stays for a later call.
     */
    private void verifyPushTokenUpdated() {
        if (getFooterModule() != null) {
            if (PreferenceUtils.getPushTokenIsUpdated(this)) {
                ModuleEvent moduleEvent = new ModuleEvent(EventTypeEnum.ON_PUSH_TOKEN_UPDATED, getFooterModule());
                String pushToken = PreferenceUtils.getPushToken(this);
                if (pushToken != null) {
                    HashMap<String, Object> properties = new HashMap<>();
                    properties.put("push-token", pushToken);
                    getFooterModule().publish(this, moduleEvent, properties);
                }
                PreferenceUtils.clearPushTokenUpdated(this);
            }
        }
    }

    @Override
    protected void servicesIsReady() {

        // Called from onStart. Before the structure is ready it starts or resumes the step-by-step
        // build; once ready it only hides the loader.
        if (!applicationStructureIsReady()) {
            //---------------------------------------------------------------------------------------------------------------------//
            //                                          INITIALIZE APP
            //---------------------------------------------------------------------------------------------------------------------//
            this.initApplicationStructure();
        } else {
            stopLoader();
        }

    }

    // * onDestroy **************************************************************************** //*
    @Override
    public void onDestroy() {
        //---------------------------------------------------------------------------------------------------------------------//
        //                                          UNREGISTER REGISTERED SERVICES
        //---------------------------------------------------------------------------------------------------------------------//
        this.clearAllContent();

        //---------------------------------------------------------------------------------------------------------------------//
        //                                          DESTROY
        //---------------------------------------------------------------------------------------------------------------------//

        Drawable drawable = splashscreen.getDrawable();

        // The splash bitmap was decoded in onCreate and belongs to this activity, so it is
        // recycled here after clearAllContent has removed the views. Only a BitmapDrawable carries
        // a Bitmap to recycle.
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = ((BitmapDrawable)drawable);
            Bitmap bitmap = bitmapDrawable.getBitmap();
            if (bitmap != null) {
                bitmap.recycle();
            }
        }

        super.onDestroy();
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Android calls this only for configuration changes the activity declares it handles. The
        // layout is resized only when a body is shown that allows orientation changes, because
        // bodyModuleIsReady keeps other bodies locked to portrait.
        super.onConfigurationChanged(newConfig);
        // Checks the orientation of the screen
        if (bodyView != null && bodyView.allowOrientationChange()) {
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                resizeToLandscape();
            } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                resizeToPortrait();
            }
        }
    }

    /**
     * The container and the body both get the screen height as their width and the screen width as
     * their height. The body has no top margin, so in landscape it covers the whole container with
     * no room kept for the header or footer.
     */
    private void resizeToLandscape() {
        container.setLayoutParams(new FrameLayout.LayoutParams(SizeUtils.getScreenHeight(this), SizeUtils.getScreenWidth(this)));
        int viewWidth = SizeUtils.getScreenHeight(this);
        int viewHeight = SizeUtils.getScreenWidth(this);
        bodyView.setLayoutParams(new RelativeLayout.LayoutParams(viewWidth, viewHeight));
        bodyView.changeOrientationToLanscape(viewWidth, viewHeight);
    }

    /**
     * The body height is the screen height minus the footer and header heights, for example 1920 -
     * 144 - 160 = 1616. The top margin comes from the header module height through
     * getOptimalHeight. footerView and headerView must both be set.
     */
    private void resizeToPortrait() {
        container.setLayoutParams(new FrameLayout.LayoutParams(SizeUtils.getScreenWidth(this), SizeUtils.getScreenHeight(this)));

        int viewWidth = SizeUtils.getScreenWidth(this);
        int viewHeight = SizeUtils.getScreenHeight(this) - footerView.getLayoutParams().height - headerView.getLayoutParams().height;

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(viewWidth, viewHeight);

        params.topMargin = SizeUtils.getOptimalHeight(this, headerView.getHeaderModule().getHeight());

        bodyView.setLayoutParams(params);
        bodyView.changeOrientationToPortrait(viewWidth, viewHeight);
    }

    //----------------------------------------------------------------------------------------------
    //   FORCE CLOSE METHOD
    //----------------------------------------------------------------------------------------------
    protected void clearAllContent() {

        // Tears down the whole UI and its services. It runs from onDestroy, and from
        // backToOldModule when nothing is left to go back to. Afterwards the header and footer are
        // null, so applicationStructureIsReady is false and the next onStart builds everything
        // again.
        if (container != null) {
            //---------------------------------------------------------------------// Clear all view element
            container.removeAllViews();
        }

        //---------------------------------------------------------------------// Clear all footerView
        if (footerView != null) {
            footerView.removeAllViews();
        }
        // Set to null even when the view was never created, so the ready check fails from here on.
        footerView = null;

        //---------------------------------------------------------------------// Clear all headerView
        if (headerView != null) {
            headerView.removeAllViews();
        }
        headerView = null;

        //---------------------------------------------------------------------// Clear all bodyView
        if (bodyView != null ) {
            // clearModule is called before the views are removed, and the field is set to null
            // further down once the proxies are gone.
            bodyView.clearModule();
            bodyView.removeAllViews();
        }

        //---------------------------------------------------------------------// Stop all services
        CustomContextApiFacade.getInstance().removeProxy(SkinManagerProxy.class.getSimpleName());
        // Each removal uses the same name the proxy was registered under; the class simple names
        // match the "CollectProxy", "ActionProxy" and "SkinManagerProxy" strings in initProxies.
        // The referentiels proxy is removed too, so the next build registers it and loads
        // referentiels again.
        CustomContextApiFacade.getInstance().removeProxy(CollectProxy.class.getSimpleName());
        CustomContextApiFacade.getInstance().removeProxy(ActionProxy.class.getSimpleName());
        CustomContextApiFacade.getInstance().removeProxy("com.zenravel.proxy.referentiels");
        CustomContextApiFacade.getInstance().removeProxy("com.zenravel.mobyt.MobytProxy");
        CustomContextApiFacade.getInstance().removeProxy("com.zenravel.plugin.deeplinking.EndpointProxy");
        // Lets initProxies register everything again on the next build.
        proxyInit = false;

        bodyView = null;

        stopLoader();
        mDialog = null;

    }

    //----------------------------------------------------------------------------------------------
    //   EVENT AND PROXY CALLBACK METHOD
    //----------------------------------------------------------------------------------------------
    /**
     * Receive MobytListVo from actual body module
     * @param entities the mobyts Entities
     */
    public void receiveMobyts(MobytListVo entities) {
        // display in interface data
        this.initMobytDataContent(getActualBodyModule().getEntities());
    }

    /**
     * Receive Mobyt Vo call error.
     * Stop loader and warn user of mobyts content not found.
     * @param statusCode http status error.
     */
    public void receiveMobytListVoError(int statusCode) {
        // The error text is looked up by resource name and the status code is added after it.
        // initMobytDataContent(null) leaves the entities alone but still marks the body ready, so
        // the screen finishes loading without data.
        showMessage(getString(getResources().getIdentifier("http_error", "string", getPackageName())) + "\n Error code : " + statusCode);
        this.initMobytDataContent(null);
        stopLoader();
    }


    //----------------------------------------------------------------------------------------------
    //   INITIALISATION METHODS
    //----------------------------------------------------------------------------------------------
    private void initApplicationStructure() {

        //---------------------------------------------------------------------------------------------------------------------//
        //                                          INITIALIZE PROXY
        //---------------------------------------------------------------------------------------------------------------------//
        if (!proxyInit) {
            // Each pass advances the startup by one step, chosen by which pieces are still
            // missing: proxies, referentiels, the one-time location request, footer, auth service,
            // header, then the first body. Asynchronous steps return and call this method again
            // from their callback, so exactly one branch below runs per call. The last branch only
            // hides the loader.
            proxyInit = true;
            this.initProxies();
        }

        //---------------------------------------------------------------------------------------------------------------------//
        //                                          INITIALIZE REFERENCIEL PROXY
        //---------------------------------------------------------------------------------------------------------------------//
        ReferentielsProxy proxyRef  = (ReferentielsProxy)CustomContextApiFacade.getInstance().retrieveProxy("com.zenravel.proxy.referentiels");
        // Registered and started only when no proxy exists under this name. The build does not
        // wait for the referentiel load to finish.
        if (proxyRef == null) {
            //-----------------------------------------------------------------------------------------------------------------//
            //                              LOAD REFERENTIEL SERVICES
            //-----------------------------------------------------------------------------------------------------------------//
            proxyRef = new ReferentielsProxy(this, "com.zenravel.proxy.referentiels");
            CustomContextApiFacade.getInstance().registerProxy(proxyRef);
            this.loadReferentiels();
        }

        //---------------------------------------------------------------------------------------------------------------------//
        //                                          UPDATE LOCALISATION (IF PROPERTIES ASK FOR)
        //---------------------------------------------------------------------------------------------------------------------//
        if (!hackAlreadyRequestLocalisation
                && PropertiesUtil.useGeoLocalisation(this)
                && !ApplicationUtils.shouldShowRequestPermissionsRationale(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION})) {
            // The flag makes the location request run at most once per activity instance.
            // onRequestPermissionsResult calls this method again. When the rationale check is
            // true, this branch is skipped and the build goes straight on to the footer.
            hackAlreadyRequestLocalisation = true;
            this.initGPSPermission();
        } else if (this.footerView == null) {
            //---------------------------------------------------------------------------------------------------------------------//
            //                                          FIRST LOAD FOOTER MODULE
            //---------------------------------------------------------------------------------------------------------------------//
            showLoader();

            //---------------------------------------------------------------------//  --> init application background
            this.initApplicationBackground();

            // The footer module arrives asynchronously. On success it is stored and the build
            // resumes. A BadProtocolException is shown as an alert and the build stops there; any
            // other error is rethrown as an Error.
            getModuleFactory().getFooterModule(this, new IModuleFactory.ModuleListener() {
                @Override
                public void receiveModule(ModuleView view) {
                    footerView = (FooterModuleView) view;
                    initApplicationStructure();
                }

                @Override
                public void receiveError(Exception ex) {
                    if (ex instanceof BadProtocolException) {
                        showAlert(null, ex.getMessage(), "ok", null);
                    } else {
                        throw new Error(ex);
                    }
                }
            });
        } else if (authManager == null) {
            //---------------------------------------------------------------------------------------------------------------------//
            //                                          INITIALIZE MUR SERVICE
            //---------------------------------------------------------------------------------------------------------------------//
            initMurService();
        } else if (headerView == null && this.footerView.getFooterModule().getHeaderId() != null) {
            // The header is requested only when the footer module names a header id. Without one,
            // headerView stays null and the next pass goes straight to the body branch.
            showLoader();

            //---------------------------------------------------------------------------------------------------------------------//
            //                                          LOAD HEADER MODULE
            //---------------------------------------------------------------------------------------------------------------------//
            getModuleFactory().getHeaderModule(this, this.footerView.getFooterModule().getHeaderId(), new IModuleFactory.ModuleListener() {
                @Override
                public void receiveModule(ModuleView view) {
                    headerView = (HeaderModuleView) view;
                    initApplicationStructure();
                }

                @Override
                public void receiveError(Exception ex) {
                    // Unlike the footer, header load errors have no alert path; every one is
                    // rethrown as an Error.
                    throw new Error(ex);
                }
            });
        } else if (bodyView == null) {
            //---------------------------------------------------------------------------------------------------------------------//
            //                                          INITIALIZE APPLICATION
            //---------------------------------------------------------------------------------------------------------------------//
            AnimationUtils.animateDisappear(splashscreen, 350);

            //---------------------------------------------------------------------//  --> load footer and header module
            this.initFooterAndHeaderActivity();

            // This branch runs once, while no body exists: it fades the splash, attaches the bars
            // and publishes the first ON_RESUME, which onResume skipped because the app was not
            // ready yet. The first screen is then picked from one source, in this order: debug
            // action, push intent, intent URI, deferred deep link, or the footer's default index.
            ModuleEvent moduleEvent = new ModuleEvent(EventTypeEnum.ON_RESUME, this.getFooterModule());
            this.getFooterModule().publish(this, moduleEvent, null);

            verifyPushTokenUpdated();

            // getIntent may return an intent that onNewIntent stored with setIntent before the app
            // was ready.
            final Intent intent = this.getIntent();

            // The DEBUG build value is unboxed by the cast, so it must be a Boolean.
            // getDebugAction returns null in this class, so this branch applies only where a
            // subclass overrides it.
            if (((boolean) BuildConfigUtil.getBuildConfigValue(this, "DEBUG")) && this.getDebugAction() != null) {
                // Only if build config DEBUG is true

                ActionProxy proxy = (ActionProxy) CustomContextApiFacade.getInstance().retrieveProxy("ActionProxy");
                proxy.executeAction(this, this.getDebugAction());

            } else if (intent.hasExtra(PUSH_ACTION) || intent.hasExtra(PUSH_PATH)) {
                this.goIntentNotification(intent);
            } else if (intent.getData() != null) {
                executeEndpoint(intent.getData());
            } else if (deeplinkingUrl != null) {
                // The deferred link is run once and then cleared so a later body step does not run
                // it again.
                executeEndpoint(deeplinkingUrl);
                deeplinkingUrl = null;
            } else if (footerView != null) {
                footerView.selectDefaultIndex();
            }

        } else {
            //---------------------------------------------------------------------------------------------------------------------//
            //                                          APPLICATION IS READY FOR USE
            //---------------------------------------------------------------------------------------------------------------------//

            stopLoader();
        }

    }

    /**
     * The auth adapter is built asynchronously by MurFactory, enabled for this activity, and its
     * session refreshed. Both success and failure resume the build, so a failed refresh does not
     * block startup.
     */
    private void initMurService() {
        MurFactory.getAuthService(this, new FactoryListener() {
            @Override
            public void objectIsConstruct(Object object) {
                authManager = (MurAuthentificationAdapter)object;
                authManager.enable(RootControllerActivity.this);
                authManager.refreshSession(false, new MurAuthentificationAdapter.MurCallback() {
                    @Override
                    public void commandSuccess(Boolean val) {
                        initApplicationStructure();
                    }
                    @Override
                    public void commandFailed(MurException mure) {
                        initApplicationStructure();
                    }
                });
            }
        });
    }

    /**
     * Each proxy is registered only if none exists under its name, so repeated calls are harmless.
     * These names must match the lookups elsewhere; "ActionProxy", for example, is fetched in
     * executeEndpoint, initBodyActivity and bodyModuleIsReady. The action proxy is also added
     * through addActivityListener.
     */
    protected void initProxies() {

        //---------------------------------------------------------------------------------------------------------------------//
        //                                          Register Collect API
        //---------------------------------------------------------------------------------------------------------------------//
        if (CustomContextApiFacade.getInstance().retrieveProxy("CollectProxy") == null) {
            final CollectProxy proxyCollect = new CollectProxy("CollectProxy");
            CustomContextApiFacade.getInstance().registerProxy(proxyCollect);
        }

        if (CustomContextApiFacade.getInstance().retrieveProxy("com.zenravel.mobyt.MobytProxy") == null) {
            final MobytProxy proxyMobyt = new MobytProxy("com.zenravel.mobyt.MobytProxy");
            CustomContextApiFacade.getInstance().registerProxy(proxyMobyt);
        }

        //---------------------------------------------------------------------------------------------------------------------//
        //                                          Register Action API
        //---------------------------------------------------------------------------------------------------------------------//
        if (CustomContextApiFacade.getInstance().retrieveProxy("ActionProxy") == null) {
            final ActionProxy proxyAction = new ActionProxy(this, "ActionProxy");
            this.addActivityListener(proxyAction);
            CustomContextApiFacade.getInstance().registerProxy(proxyAction);
        }

        //---------------------------------------------------------------------------------------------------------------------//
        //                                          Register Endpoint API
        //---------------------------------------------------------------------------------------------------------------------//
        if (CustomContextApiFacade.getInstance().retrieveProxy("com.zenravel.plugin.deeplinking.EndpointProxy") == null) {
            final EndpointProxy proxyEndpoint = new EndpointProxy("com.zenravel.plugin.deeplinking.EndpointProxy", this);
            CustomContextApiFacade.getInstance().registerProxy(proxyEndpoint);
        }

        //---------------------------------------------------------------------------------------------------------------------//
        //                                          Register Skin API
        //---------------------------------------------------------------------------------------------------------------------//
        if (CustomContextApiFacade.getInstance().retrieveProxy("SkinManagerProxy") == null) {
            final SkinManagerProxy skinDef = new SkinManagerProxy("SkinManagerProxy");
            CustomContextApiFacade.getInstance().registerProxy(skinDef);
        }
    }

    /**
     * Set in initApplicationStructure so the location permission flow starts at most once per
     * activity instance.
     */
    private boolean hackAlreadyRequestLocalisation = false;

    /**
     * Does nothing unless the geolocation property is on. When the rationale check is true, the
     * build continues without asking. Otherwise the system request is made, and its answer arrives
     * in onRequestPermissionsResult under PERMISSION_REQUEST_ACCESS_FINE_LOCATION.
     */
    private void initGPSPermission() {
        if (PropertiesUtil.useGeoLocalisation(this)) {

            //------------------------------------------------------------------//  --> request on user permission for localisation
            if (ActivityCompat
                    .shouldShowRequestPermissionRationale(this,
                            Manifest.permission.ACCESS_FINE_LOCATION)) {

                // The user denied the request previously without checking "Don't ask again":
                // continue the application loading without localisation.
                this.initApplicationStructure();

            } else {
                // Request permission. It's possible this can be auto answered if device policy
                // sets the permission in a given state or the user denied the permission
                // previously and checked "Never ask again".
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        PERMISSION_REQUEST_ACCESS_FINE_LOCATION);
            }
        }

    }

    /**
     * Holds a single pending listener. Each request method overwrites it and stamps it with its
     * own request code, so onRequestPermissionsResult answers only the most recent request.
     */
    RequestPermissionListener permissionListener = null;

    /**
     * Asks for camera and external storage write together under one request code.
     */
    @Override
    public void requestCameraPermission(RequestPermissionListener listener) {
        permissionListener = listener;
        this.permissionListener.setWaitingRequestCode(PERMISSION_REQUEST_CAMERA);
        requestPermission(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CAMERA);
    }

    @Override
    public void requestBluetoothPermission(RequestPermissionListener listener) {
        this.permissionListener = listener;
        this.permissionListener.setWaitingRequestCode(PERMISSION_REQUEST_BLUETOOTH);
        requestPermission(new String[]{Manifest.permission.BLUETOOTH}, PERMISSION_REQUEST_BLUETOOTH);
    }

    @Override
    public void requestCallPhonePermission(RequestPermissionListener listener) {
        this.permissionListener = listener;
        this.permissionListener.setWaitingRequestCode(PERMISSION_REQUEST_CALL_PHONE);
        requestPermission(new String[]{Manifest.permission.CALL_PHONE}, PERMISSION_REQUEST_CALL_PHONE);
    }

    /**
     * When the rationale check is true, no dialog is shown: the listener gets the current
     * hasPermissions result at once. Otherwise the system request is made and answered through
     * onRequestPermissionsResult with the same code.
     */
    private void requestPermission(String[] permissions, int code) {

        if (ApplicationUtils.shouldShowRequestPermissionsRationale(this, permissions)) {

            if (permissionListener != null) {
                permissionListener.receiveResult(ApplicationUtils.hasPermissions(this, permissions));
            }

        } else {

            // Request permission. It's possible this can be auto answered if device policy
            // sets the permission in a given state or the user denied the permission
            // previously and checked "Never ask again".
            ActivityCompat.requestPermissions(this, permissions, code);

        }


    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // The location code restarts location updates and resumes the startup build without
        // reading grantResults, so the build goes on whether or not access was granted.
        if (PERMISSION_REQUEST_ACCESS_FINE_LOCATION == requestCode) {
            geoPosition.startUpdateLocalisation(this);
            this.initApplicationStructure();
        }

        // The listener is answered only when its stamped code matches. hasPermissions checks the
        // current state of the permissions rather than reading grantResults.
        if (permissionListener != null && permissionListener.getWaitingRequestCode() == requestCode) {
            permissionListener.receiveResult(ApplicationUtils.hasPermissions(this, permissions));
        }

    }

    //----------------------------------------------------------------------------------------------
    //   FORCE OPEN MODULE METHOD
    //----------------------------------------------------------------------------------------------
    /**
     * Execute Endpoint from outside.
     * @param uri the full or custom scheme path that must be executed like an endpoint
     * @return true if the uri has been handled.
     */
    public boolean executeEndpoint(final Uri uri) {
        // Returns true only when the app is ready and the uri is not null, even when the endpoint
        // maps to no script; in that case the footer's default section is selected. Returning
        // false lets callers such as onNewIntent keep the link and run it later.
        if (applicationStructureIsReady()) {
            if (uri != null) {
                Log.d(TAG, "[executeEndpoint] path : " + uri);
                EndpointProxy endpointProxy = (EndpointProxy) CustomContextApiFacade.getInstance().retrieveProxy("com.zenravel.plugin.deeplinking.EndpointProxy");
                // EndpointProxy turns the uri into a list of macro scripts, and ActionProxy
                // executes them against this activity.
                List<MacroScriptVo> eventList = endpointProxy.getMacroScript(this, uri);
                if (eventList != null && !eventList.isEmpty()) {
                    ActionProxy proxy = (ActionProxy) CustomContextApiFacade.getInstance().retrieveProxy("ActionProxy");
                    proxy.executeScript(this, eventList, null, null);
                } else {
                    Log.w(TAG, "[executeEndpoint] Failed to execute Endpoint, action is null");
                    if (footerView != null) {
                        footerView.selectDefaultIndex();
                    }
                }
                return true;
            } else {
                Log.w(TAG, "[executeEndpoint] Failed to execute Endpoint, uri is null");
            }
        } else {
            Log.w(TAG, "[executeEndpoint] application not loaded");
        }
        return false;
    }

    protected void goIntentNotification(final Intent intent) {
        // PUSH_ACTION only logs a warning. A PUSH_PATH is parsed and run as an endpoint, and any
        // exception while reading or running it is logged instead of thrown.
        if (intent.hasExtra(PUSH_ACTION)) {
            Log.w(TAG, "[goIntentNotification] PushAction are deprecated, please use PushPath");
        } else if (intent.hasExtra(PUSH_PATH)) {
            try {
                String path = intent.getStringExtra(PUSH_PATH);
                executeEndpoint(Uri.parse(path));
            } catch (Exception e) {
                Log.e(TAG, "[goIntentNotification] failed to get IntentPath from Notification", e);
            }
        }
    }

    //----------------------------------------------------------------------------------------------
    //   REFERENCIEL REQUEST READER
    //----------------------------------------------------------------------------------------------
    /**
     * Referentiels Loading Method using Referentiel Proxy
     */
    private void loadReferentiels() {
        // The listener removes itself on the first referentiel list it gets and does nothing with
        // the data. initializeLastReferentiel starts the load.
        final ReferentielsProxy proxy = (ReferentielsProxy)CustomContextApiFacade.getInstance().retrieveProxy("com.zenravel.proxy.referentiels");
        proxy.setListener(new ReferentielsProxy.ReferentielListener() {
            @Override
            public void receiveReferentiel(ReferentielListVo referentiels) {
                proxy.setListener(null);
            }
        });
        proxy.initializeLastReferentiel(this);
    }

    //----------------------------------------------------------------------------------------------
    //   INIT LAYOUT MODULE ITEMS METHOD
    //----------------------------------------------------------------------------------------------
    /**
     * Initialize application background color.
     */
    private void initApplicationBackground() {

        String backgroundColor = PropertiesUtil.getProperties(this, PropertiesEnum.BACKGROUND_COLOR);

        // Color.parseColor throws IllegalArgumentException for an unknown format, so the property
        // must hold a valid color string. An empty or missing property falls back to a light grey.
        if (backgroundColor != null && backgroundColor.length() > 0) {
            container.setBackgroundColor(Color.parseColor(backgroundColor));
        } else {
            container.setBackgroundColor(Color.parseColor("#ECECEC"));
        }
    }

    /**
     * Initialize header and footer activity.
     */
    protected void initFooterAndHeaderActivity() {
        //---------------------------------------------------------------------// add header bar
        if (headerView != null && headerView.getParent() == null) {
            // The header is attached only while it has no parent, so repeated calls do not add it
            // twice. It is full width, its height comes from the module height, and it sits at the
            // top. authManager is already set here because the auth step runs before the header
            // step.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(SizeUtils.getScreenWidth(this), SizeUtils.getOptimalHeight(this, headerView.getModule().getHeight()));
            params.topMargin = 0;
            container.addView(headerView, params);
            headerView.draw();
            headerView.initUserContent(authManager.getProfile());
            AnimationUtils.animateTranslateUp(headerView, 350, null);

        }

        //---------------------------------------------------------------------// add footer bar
        if (footerView != null && footerView.getParent() == null) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(SizeUtils.getScreenWidth(this), SizeUtils.getOptimalHeight(this, footerView.getModule().getHeight()));
            // The top margin docks the footer at the bottom: screen height minus footer height,
            // for example 1920 - 144 = 1776.
            params.topMargin = SizeUtils.getScreenHeight(this) - (SizeUtils.getOptimalHeight(this, footerView.getModule().getHeight()));
            container.addView(footerView, params);
            footerView.draw();
            AnimationUtils.animateTranslateDown(footerView, 350, null);
        }

        //---------------------------------------------------------------------------------------------------------------------//
        //                                          PUBLISH FOOTER IS READY EVENT
        //---------------------------------------------------------------------------------------------------------------------//
        ModuleEvent moduleEvent = new ModuleEvent(EventTypeEnum.ON_FOOTER_IS_READY, this.getFooterModule());
        // Published through the activity's own publish, not the footer's.
        this.publish(this, moduleEvent, null);
    }

    /**
     * Initialize body activity.
     * @param isLoadFromCache define if body Module is load from cache
     */
    protected void initBodyActivity(final boolean isLoadFromCache) {
        //---------------------------------------------------------------------// add body bar
        if (bodyView != null && bodyView.getParent() == null) {

            //-----------------------------------------------------------------------------------------------------------------//
            //                              NOTIFY ACTION PROXY BEFORE BODY IS READY
            //-----------------------------------------------------------------------------------------------------------------//
            ActionProxy proxy = (ActionProxy) CustomContextApiFacade.getInstance().retrieveProxy("ActionProxy");
            // The method acts only when bodyView is set and not yet attached, which also prevents
            // a double add. ActionProxy sees the body before its layout and animation start.
            if (proxy != null) {
                proxy.beforeBodyIsReady(bodyView);
            }

            // Header height is reserved only for the DEFAULT header type. With TRANSPARENT_BG the
            // body lies under a clickable header whose background is hidden; any other type makes
            // the header unclickable.
            int headerBarHeight = 0;

            if (headerView != null) {
                // The second argument is true when the current section has history entries.
                headerView.updateWithBody(bodyView.getModule(), historical.size(actualContextHistory) > 0);
                if (bodyView.getHeaderType() == BodyModuleView.HeaderType.DEFAULT) {
                    headerBarHeight = headerView.getLayoutParams().height;
                    headerView.setClickable(true);
                } else if (bodyView.getHeaderType() == BodyModuleView.HeaderType.TRANSPARENT_BG) {
                    headerView.setClickable(true);
                } else {
                    headerView.setClickable(false);
                }
            }

            int footerBarHeight = 0;
            // The footer is used without a null check, so it must be loaded before any body is
            // shown.
            if (bodyView.hasFooter()) {
                footerBarHeight = footerView.getLayoutParams().height;
                footerView.setClickable(true);
            } else {
                footerView.setClickable(false);
            }

            // Height is the screen height minus the footer (if the body shows one) and minus the
            // header unless the body has a custom header bar. For example, 1920 with a 144 footer
            // and a DEFAULT 160 header gives 1616 with a top margin of 160; TRANSPARENT_BG gives
            // 1776 with margin 0.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(SizeUtils.getScreenWidth(this), SizeUtils.getScreenHeight(this) - footerBarHeight - (bodyView.hasCustomHeaderBar() ? 0 : headerBarHeight));

            if (bodyView.getHeaderType() == BodyModuleView.HeaderType.DEFAULT) {
                params.topMargin = headerBarHeight;
            }

            container.addView(bodyView, params);

            // The header is brought to the front because the body was added after it and would
            // otherwise cover the transparent header.
            if (bodyView.getHeaderType() == BodyModuleView.HeaderType.TRANSPARENT_BG) {
                if (headerView.getBackground() != null) {
                    headerView.getBackground().setVisible(false, false);
                }
                headerView.bringToFront();
            } else {
                if (headerView.getBackground() != null) {
                    headerView.getBackground().setVisible(true, false);
                }
            }

            // The loader view is raised again so the newly added body does not hide it.
            if (load != null) {
                load.bringToFront();
            }

            // A body restored from history was drawn and filled before, so only a fresh or rebuilt
            // body is drawn and given the user profile here.
            if (!isLoadFromCache) {
                bodyView.draw();
                bodyView.initUserContent(authManager.getProfile());
            }

            //------------------------------------------------------------------//  --> load the body construction
            bodyModuleWillBeReady();

            // Runs once the transition animation ends. An auto-search body loads its entities,
            // whose completion later marks it ready; a cached or non-searching body is marked
            // ready at once.
            Animation.AnimationListener bodyLoader = new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    if (!isLoadFromCache && bodyView != null && bodyView.getBodyModule().isAutoSearch()) {
                        loadMobyts();
                    } else {
                        bodyModuleIsReady();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationStart(Animation animation) {
                }
            };

            // footerIsHide tracks the footer fade state, so the alpha animation starts only when
            // visibility really changes. actualBodyAnimation must be set before this point,
            // because its duration is read.
            if (!bodyView.hasFooter() && !footerIsHide) {
                footerIsHide = true;
                footerView.animate().alpha(0).setDuration(actualBodyAnimation.getDuration()).start();

            } else if (bodyView.hasFooter() && footerIsHide) {
                footerIsHide = false;
                footerView.animate().alpha(1).setDuration(actualBodyAnimation.getDuration()).start();
            }

            // Slide animations pick their direction; any other direction slides right to left.
            // Fade uses its configured duration, and every other type appears with a duration of
            // 0.
            if (actualBodyAnimation.getType() == AnimationVo.AnimationType.ANIMATION_SLIDE) {
                if (actualBodyAnimation.getDirection() == AnimationVo.AnimationDirection.ANIMATION_DIRECTION_LEFT) {
                    AnimationUtils.switchLeftToRight(bodyView, oldBodyView, actualBodyAnimation.getDuration(), bodyLoader);
                } else if (actualBodyAnimation.getDirection() == AnimationVo.AnimationDirection.ANIMATION_DIRECTION_BOTTOM) {
                    AnimationUtils.switchBottomToTop(bodyView, oldBodyView, actualBodyAnimation.getDuration(), bodyLoader);
                } else if (actualBodyAnimation.getDirection() == AnimationVo.AnimationDirection.ANIMATION_DIRECTION_TOP) {
                    AnimationUtils.switchTopToBottom(bodyView, oldBodyView, actualBodyAnimation.getDuration(), bodyLoader);
                } else {
                    AnimationUtils.switchRightToLeft(bodyView, oldBodyView, actualBodyAnimation.getDuration(), bodyLoader);
                }
            } else if (actualBodyAnimation.getType() == AnimationVo.AnimationType.ANIMATION_FADE) {
                AnimationUtils.switchAppear(bodyView, oldBodyView, actualBodyAnimation.getDuration(), bodyLoader);
            } else {
                AnimationUtils.switchAppear(bodyView, oldBodyView, 0, bodyLoader);
            }

            //---------------------------------------------------------------------------------------------------------------------//
            //                                          RELEASE THE PREVIOUS BODY VIEW
            //---------------------------------------------------------------------------------------------------------------------//
            if (oldBodyView != null) {
                // The outgoing body is cleared only when no history entry in the current section
                // still holds it, because snapshots keep the view to restore it from cache. It is
                // always detached from the container.
                if (!historical.contains(actualContextHistory, oldBodyView)) {
                    oldBodyView.clearModule();
                }

                container.removeView(oldBodyView);

                oldBodyView = null;
            }

        }
    }

    /**
     * True while the footer is faded out for a body without a footer.
     */
    private boolean footerIsHide = false;
    /**
     * Guards the history clearing in receiveUserLogin; receiveUserLogout resets it.
     */
    private boolean mAlreadyLogged = false;

    /**
     * With an entity, loadEntities starts a fetch; a false return means nothing was started, so
     * the body is marked ready now. On true, readiness waits for a later initMobytDataContent,
     * such as from receiveMobyts or receiveMobytListVoError. Without an entity, the body is ready
     * at once.
     */
    public void loadMobyts() {
        if (bodyView.getModule().getEntity() != null) {
            if (!bodyView.loadEntities()) {
                stopLoader();
                bodyModuleIsReady();
            }
        } else {
            stopLoader();
            bodyModuleIsReady();
        }
    }

    @Override
    public void loadNextMobyts() {
        // Loads the next page only when a list exists and is not fully loaded, showing the loader
        // first.
        if (bodyView != null && bodyView.getEntities() != null && !bodyView.getEntities().allMobytLoad()) {
            showLoader();
            bodyView.loadNextEntities();

        }
    }


    /**
     * Display Mobyt Entities of received Mobyt List
     * @param entities the list of Mobyt Entities
     */
    public void initMobytDataContent(MobytListVo entities) {
        // With null entities or no body, nothing is updated, but the loader still stops and the
        // body is still marked ready.
        if (entities != null && bodyView != null) {
            //---------------------------------------------------------------------------------------------------------------------//
            //                                          UPDATE MOBYT ENTITY IN BODY VIEW
            //---------------------------------------------------------------------------------------------------------------------//
            bodyView.setEntities(entities);
            bodyView.updateViewWithMobyts(bodyView.getEntities());
        }
        stopLoader();
        bodyModuleIsReady();
    }

    @Override
    protected void receiveUserLogin() {
        // Other sections' histories are cleared only on the first login after a logout, so
        // repeated login events keep the history built since then. The current section is kept.
        if (!mAlreadyLogged) {
            mAlreadyLogged = true;
            //-----------------------------------------------------------------------------------------------------------------//
            //                              CLEAR ALL HISTORY ITEMS OF OTHER CONTEXT ITEMS ARRAY
            //-----------------------------------------------------------------------------------------------------------------//
            this.historical.clearAllItemInOtherHistories(actualContextHistory);
        }
        this.refreshUserProfileContentDisplay();

        if (getFooterModule() != null) {
            //---------------------------------------------------------------------------------------------------------------------//
            //                                          ON LOAD PROFILE EVENT FOR FOOTER MODULE
            //---------------------------------------------------------------------------------------------------------------------//
            ModuleEvent moduleEvent = new ModuleEvent(EventTypeEnum.ON_LOAD_PROFILE, getFooterModule());
            getFooterModule().publish(this, moduleEvent, null);
        }
    }

    @Override
    protected void receiveUserLogout() {
        // Resets the login guard and clears other sections' histories, since their screens may
        // hold the logged-out user's content.
        mAlreadyLogged = false;
        //-----------------------------------------------------------------------------------------------------------------//
        //                              CLEAR ALL HISTORY ITEMS OF OTHER CONTEXT ITEMS ARRAY
        //-----------------------------------------------------------------------------------------------------------------//
        this.historical.clearAllItemInOtherHistories(actualContextHistory);

        this.refreshUserProfileContentDisplay();
    }

    @Override
    protected void receiveUserUpdate() {
        // Publishes ON_LOAD_PROFILE without a footer null check, so the footer must be loaded.
        this.refreshUserProfileContentDisplay();

        ModuleEvent moduleEvent = new ModuleEvent(EventTypeEnum.ON_LOAD_PROFILE, getFooterModule());
        getFooterModule().publish(this, moduleEvent, null);
    }

    @Override
    protected void refreshUserProfileContentDisplay() {
        // A logged-out state passes a null user, so the body and header reset their user content.
        MurUserVo user = null;
        if (authManager.isLogged()) {
            user = authManager.getProfile();
        }

        if (bodyView != null) {
            bodyView.initUserContent(user);
        }

        if (headerView != null) {
            headerView.initUserContent(user);
        }
    }

    /**
     * Same as refreshUserProfileContentDisplay but touches only the body; bodyModuleIsReady calls
     * it.
     */
    protected void refreshUserProfileBodyContentDisplay() {
        MurUserVo user = null;
        if (authManager.isLogged()) {
            user = authManager.getProfile();
        }

        if (bodyView != null) {
            bodyView.initUserContent(user);
        }
    }


    @Override
    protected void bodyModuleWillBeReady() {
        // Requires a non-null bodyView; initBodyActivity calls it only after checking that.
        bodyView.bodyWillBeReady();
    }

    @Override
    public void bodyModuleIsReady() {
        //------------------------------------------------------------------//  --> update all element in footer, header and body
        if (footerView != null) {
            // Header and footer refresh their context content first, then the body. The body then
            // gets its user content and orientation, is marked ready, the loader stops, and
            // ActionProxy is told last, with the body's entities.
            footerView.updateContextContentOfView();
        }
        if (headerView != null) {
            headerView.updateContextContentOfView();
        }
        if (bodyView != null) {
            bodyView.updateContextContentOfView();
            this.refreshUserProfileBodyContentDisplay();

            if (bodyView != null && bodyView.allowOrientationChange()) {
                // Free rotation only for bodies that allow it; every other body goes back to
                // portrait.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }

            bodyView.bodyIsReady();

            stopLoader();

            //-----------------------------------------------------------------------------------------------------------------//
            //                              PUBLISH BODY IS READY EVENT
            //-----------------------------------------------------------------------------------------------------------------//
            ActionProxy proxy = (ActionProxy) CustomContextApiFacade.getInstance().retrieveProxy("ActionProxy");
            if (proxy != null) {
                proxy.bodyIsReady(bodyView, bodyView.getEntities());
            }
        }
    }


//------------------------------------------------------------------------------------------------//
//  BODY AND HISTORIC METHOD
//------------------------------------------------------------------------------------------------//

    /**
     * @return true if applications structure is ready.
     */
    private boolean applicationStructureIsReady() {
        // Ready means footer and header both exist; a body is not needed, so endpoints can run
        // while no body is shown.
        return footerView != null && headerView != null;
    }

    /**
     * @return Mobyt List of current body module
     * @deprecated Use getActualBodyModule().getEntities() instead
     */
    @Override
    @Deprecated
    public MobytListVo getMobyts() {
        // Delegates to the actual body module, which may be the outgoing one during a transition.
        return this.getActualBodyModule().getEntities();
    }

    /**
     * Set MobytList to actual body module
     * @param entities The mobyt entities list.
     * @deprecated Use getActualBodyModule().setEntities() instead
     */
    @Override
    @Deprecated
    public void setMobyts(MobytListVo entities) {
        this.getActualBodyModule().setEntities(entities);
    }

    private void clearActualBodyModuleToOldBodyModule() {
        // Moves the current body into oldBodyView so the transition can animate it out. An older
        // body that is still attached is first detached and cleared. When no body is current, the
        // existing oldBodyView stays as it is.
        if (bodyView != null) {
            if (oldBodyView != null && oldBodyView.getParent() != null) {
                container.removeView(oldBodyView);

                oldBodyView.clearModule();

                oldBodyView = null;
            }
            oldBodyView = bodyView;
            bodyView = null;
        }
    }

    private void callNextBodyModule(final OnModuleLoadedListener callback) {
        // Shows the loader, moves the current body aside, then requests the body module by the id
        // stored in actualBodyModule.
        showLoader();
        clearActualBodyModuleToOldBodyModule();

        getModuleFactory().getBodyModule(this, this.actualBodyModule, new IModuleFactory.ModuleListener() {
            @Override
            public void receiveModule(ModuleView view) {
                // A body that is set already when the module arrives means another body was put in
                // place between the request and the response.
                if (bodyView != null) {
                    throw new Error("Load module unknow error, body isn't empty");
                }
                bodyView = (BodyModuleView) view;
                initBodyActivity(false);

                if (callback != null) {
                    // The callback runs after initBodyActivity has attached the body and started
                    // its transition.
                    callback.moduleIsLoaded(view);
                }
            }

            @Override
            public void receiveError(Exception ex) {
                // Load errors are logged with their stack trace and rethrown as an Error.
                Log.e(TAG, ex.getMessage(), ex);
                throw new Error(ex);
            }
        });
    }

    //------------------------------------------------------------------//  -->  restore a body module from history
    private void insertOldBodyModule(History previousHistory) {
        // Restores a History entry. The kept view is reused as cached when present; otherwise it
        // is rebuilt from its BodyVo and treated as fresh, so initBodyActivity draws it again. The
        // request, entities and view and cell contexts are then put back.
        this.clearActualBodyModuleToOldBodyModule();

        bodyView = previousHistory.getBody();

        boolean loadBodyFromCache = true;

        //-----------------------------------------------------------------------------------------------------------------//
        //                              REBUILD BODY WHEN NOT KEPT IN HISTORY
        //-----------------------------------------------------------------------------------------------------------------//
        if (bodyView == null) {
            loadBodyFromCache = false;
            bodyView = getModuleFactory().buildBodyModule(this, previousHistory.getBodyVo());
        }
        //---------------------------------------------------------------------------------------------------------------------//
        //                                          INIT REQUEST, MOBYT, VIEW AND CELL CONTEXT
        //---------------------------------------------------------------------------------------------------------------------//
        bodyView.setRequest(previousHistory.getRequest());
        bodyView.setEntities(previousHistory.getMobyts());
        bodyView.setViewContext(previousHistory.getViewContext());
        bodyView.setCellContext(previousHistory.getCellContext());

        this.initBodyActivity(loadBodyFromCache);
    }

    @Override
    public String getContentOfBodyElementUid(String uid, ElementContentTypeEnum contentType) {
        // Returns the element content as a string, or null when there is no body or the content is
        // null.
        String value = null;
        if (getActualBodyModule() != null) {
            Object elementResult = getActualBodyModule().getElementContent(uid, contentType);
            if (elementResult != null) {
                value = elementResult.toString();
            }
        }
        return value;
    }

    /**
     * Refresh Body Module
     */
    public boolean refresh() {
        if (bodyView != null) {
            // Only a body with an entity is refreshed: its entities and views are cleared and
            // reloaded, and true is returned. Otherwise the loader is stopped and false returned.
            // With no body, false is returned and the loader is left alone.
            if (bodyView.getModule().getEntity() != null) {
                bodyView.setEntities(null);
                bodyView.updateViewWithMobyts(null);
                bodyView.refresh();


                showLoader();

                this.loadMobyts();
                return true;
            } else {
                stopLoader();
            }
        }
        return false;
    }

    /**
     * Back to the history item at the given depth.
     */
    @Override
    public boolean backToHistory(int depth_history) {
        // Pops entries until the section holds depth_history, then goes back once more to show the
        // entry below. For example, size 5 and depth 2 pops three, then backToOldModule pops and
        // restores the fourth-from-top. A depth larger than the size pops nothing and returns
        // false.
        if (historical.size(getActualContextHistory()) >= depth_history) {
            while (historical.size(getActualContextHistory()) > depth_history) {
                historical.getLastItem(getActualContextHistory(), true);
            }
        }
        if (historical.size(getActualContextHistory()) == depth_history) {
            return backToOldModule();
        }
        return false;
    }

    /**
     * Back to Old Body module
     */
    @Override
    public boolean backToOldModule() {
        // With no bars, or no body and no history, everything is torn down and false returned.
        // When the body's internalBack handles the back itself, true is returned with history
        // untouched. Otherwise the last entry of the section is popped and restored.
        if (footerView == null || headerView == null || (bodyView == null && historical.size(actualContextHistory) == 0)) {
            clearAllContent();
            return false;
        } else if ((bodyView == null || bodyView.internalBack()) == false) {
            //---------------------------------------------------------------------------------------------------------------------//
            //                                          CALL BODY UTILITY MODULE BACK
            //---------------------------------------------------------------------------------------------------------------------//
            if (historical.size(actualContextHistory) > 0) {

                // Locked to portrait while going back; bodyModuleIsReady unlocks it again if the
                // restored body allows it.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

                IHistory historyItem = historical.getLastItem(actualContextHistory, true);
                // A SECTION entry points to the section the user came from. Each one switches to
                // that section without clearing or pushing and pops its last entry, until a VIEW
                // entry or nothing is found.
                while (historyItem != null && historyItem.getHistoryType() == HistoryType.SECTION) {
                    HistorySection nextHistory = (HistorySection) historyItem;
                    historyItem = historical.getLastItem(nextHistory.getSectionRef(), true);

                    if (historyItem != null) {
                        changeHistory(nextHistory.getSectionRef(), false, false);
                    }
                }

                if (historyItem != null && historyItem.getHistoryType() == HistoryType.VIEW) {
                    History previousHistory = (History) historyItem;
                    // The animation stored when leaving this body is reused for coming back to it.
                    actualBodyAnimation = previousHistory.getNavigationAnimation();
                    actualBodyModule = previousHistory.getModId();
                    insertOldBodyModule(previousHistory);
                } else {
                    return false;
                }

            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * Change the current history section.
     */
    public void changeHistory(int actualContextHistory, boolean clearHistory, boolean pushHistory) {

        // Only ids above 0 change the section. Moving to a new id with pushHistory and no clear
        // adds a SECTION marker in the new section pointing back to the old one. For example, from
        // section 2, changeHistory(3, false, true) puts a marker referencing 2 into section 3.
        if (actualContextHistory > 0) {

            //---------------------------------------------------------------------------------------------------------------------//
            //                                          PUSH CURRENT HISTORY INTO HISTORICAL
            //---------------------------------------------------------------------------------------------------------------------//
            if (actualContextHistory != this.actualContextHistory && clearHistory == false && pushHistory) {
                //----------------------------------------------------------------------------------------------------------//  -->   Add last section access id to push element in actual history
                HistorySection section = new HistorySection();
                section.setSectionRef(this.actualContextHistory);
                historical.addItem(actualContextHistory, section);
            }

            this.actualContextHistory = actualContextHistory;

            // The footer selection changes only when it differs. clearHistory takes effect only in
            // that case, so it does nothing when the footer already shows the section.
            if (getFooterModule().getActualIndex() != actualContextHistory) {
                this.getFooterModule().changeSelectedIndex(actualContextHistory);

                if (clearHistory) {
                    historical.clearAllItemsInHistory(this.actualContextHistory);
                }

            }
        }

        //---------------------------------------------------------------------------------------------------------------------//
        //                                          PUBLISH CHANGE HISTORY EVENT
        //---------------------------------------------------------------------------------------------------------------------//
        ModuleEvent moduleEvent = new ModuleEvent(EventTypeEnum.ON_CHANGE_HISTORY, getFooterModule());
        // ON_CHANGE_HISTORY is published on every call, including ids of 0 or below that leave the
        // section unchanged.
        HashMap<String, Object> data = new HashMap<>();
        data.put("current_history", this.actualContextHistory);
        this.publish(this, moduleEvent, data);
    }

    /**
     * Navigate to Specific Module.
     * @param nextModuleId Id of module to display next.
     * @param animationIn Animation for next module.
     * @param animationOut Animation for actual module.
     * @param clearHistory Clear history stack if true
     * @param pushSnapshot Push module data to history stack before load next module
     * @param callback notified when the module is loaded
     */
    @Override
    public boolean loadModule(String nextModuleId, AnimationVo animationIn, AnimationVo animationOut, boolean clearHistory, boolean pushSnapshot, final OnModuleLoadedListener callback) {

        // The snapshot is taken first, before the history or the body change, and it stores
        // animationOut for navigating back. It is pushed only when pushSnapshot is set and
        // clearHistory is not; otherwise it is dropped. This method returns true on every call.
        History bodySnapshot = this.makeBodySnapshot(animationOut);

        //---------------------------------------------------------------------------------------------------------------------//
        //                                           Hide keyboard on Virtual keyboard open
        //---------------------------------------------------------------------------------------------------------------------//
        if (this.getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }

        //---------------------------------------------------------------------------------------------------------------------//
        //                                          CLEAR OR PUSH HISTORY
        //---------------------------------------------------------------------------------------------------------------------//
        if (clearHistory) {
            // Clearing empties the current section and clears the current body module, which then
            // leaves as oldBodyView.
            historical.clearAllItemsInHistory(actualContextHistory);
            if (bodyView != null) {
                bodyView.clearModule();
            }
        } else if (pushSnapshot) {
            this.pushSnapshotInHistory(bodySnapshot);
        }

        this.actualBodyAnimation = animationIn;
        this.actualBodyModule = nextModuleId;
        this.callNextBodyModule(callback);
        return true;
    }

    /**
     * Check if request is valid.
     * @param mobytParams the mobyt params.
     * @return true if request is valid.
     */
    public boolean validEntitiesRequest(RequestParamsVo mobytParams) {
        //---------------------------------------------------------------------------------------------------------------------//
        //                                           Hide keyboard on Virtual keyboard open
        //---------------------------------------------------------------------------------------------------------------------//
        if (this.getCurrentFocus() != null) {
            // The keyboard is hidden before validation. mobytParams must not be null.
            InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }

        if (bodyView != null && mobytParams.getRequest() != null && mobytParams.getRequest().getForms() != null) {
            // A non-null result from validForm means the form failed, so the request is refused.
            if (bodyView.validForm(mobytParams.getRequest().getForms()) != null) {
                return false;
            }
        }

        if (bodyView != null && mobytParams.getRequest() != null && mobytParams.getRequest().getFilters() != null){
            // Only when element filters are found does their validation decide the result;
            // otherwise the request is valid.
            List<FilterActionVo> filters = ActionUtils.getElementsFilters(mobytParams.getRequest().getFilters());
            if (filters != null && filters.size() > 0) {
                return bodyView.validElementFilter(filters);
            }
        }

        return true;
    }

    protected void pushBodyInHistory(AnimationVo animationOut) {
        // Does nothing when no body is shown, because makeBodySnapshot then returns null.
        History bodySnapshot = this.makeBodySnapshot(animationOut);
        if (bodySnapshot !=  null) {
            historical.addItem(actualContextHistory, bodySnapshot);
        }
    }

    protected History makeBodySnapshot(AnimationVo animationOut) {
        // Returns null without a body. The snapshot keeps the body view itself plus its request,
        // entities and contexts, which lets insertOldBodyModule restore it from cache.
        if (bodyView != null) {
            //-----------------------------------------------------------------------------------------------------------------//
            //                              LOCK REQUEST, MOBYTLIST AND BODY
            //-----------------------------------------------------------------------------------------------------------------//
            History bodySnapshot = new History();
            bodySnapshot.historyPushActualBodyModule(bodyView);

            bodySnapshot.setRequest(bodyView.getRequest());
            bodySnapshot.setMobyts(bodyView.getEntities());
            bodySnapshot.setBody(bodyView);

            //-----------------------------------------------------------------------------------------------------------------//
            //                              ANIMATION USED WHEN NAVIGATING BACK TO THIS BODY
            //-----------------------------------------------------------------------------------------------------------------//
            bodySnapshot.setNavigationAnimation(animationOut);

            bodySnapshot.setViewContext(bodyView.getViewContext());
            bodySnapshot.setCellContext(bodyView.getCellContext());
            return bodySnapshot;
        }
        return null;
    }

    protected void pushSnapshotInHistory(History bodySnapshot) {
        // Adds to the current section; a null snapshot is ignored.
        if (bodySnapshot !=  null) {
            historical.addItem(actualContextHistory, bodySnapshot);
        }
    }

    /**
     * Navigate to specific footer module section.
     * @param familyId Id of section
     * @param moduleId Id of the body module.
     * @param animationIn Animation for next module.
     * @param animationOut Animation for actual module.
     * @param clearHistory Clear history stack if true
     * @param pushBodyInHistory Push module data to history stack before load next module
     */
    public boolean goToFooterSection(int familyId, String moduleId, AnimationVo animationIn, AnimationVo animationOut, boolean clearHistory, boolean pushBodyInHistory) {
        // Leaving one chosen section for another: the current body is saved in the old section's
        // history whatever pushBodyInHistory says, and the footer moves to the new section. An
        // empty target section loads moduleId; otherwise its top entry is restored. For example,
        // going from 1 to 2 when 2 holds entries pops 2's top.
        if (actualContextHistory != familyId && actualContextHistory != 0) {

            this.pushBodyInHistory(animationOut);

            actualContextHistory = familyId;

            if (getFooterModule().getActualIndex() != actualContextHistory) {
                this.getFooterModule().changeSelectedIndex(actualContextHistory);
            }

            if (clearHistory) {
                historical.clearAllItemsInHistory(actualContextHistory);
            }

            if (historical.size(actualContextHistory) == 0) {
                if (bodyView != null) {
                    // The body is detached and set to null, so loadModule takes no snapshot and
                    // the body swap leaves nothing to animate out.
                    container.removeView(bodyView);
                    bodyView = null;
                }
                return this.loadModule(moduleId, animationIn, animationOut, clearHistory, false, null);
            } else {
                return this.backToOldModule();
            }
        } else {
            // Covers staying in the same section and entering the first one, where no section has
            // been chosen yet (0).
            actualContextHistory = familyId;
            // Entering the first section (none chosen yet, as after a deep link) selects its item too.
            if (getFooterModule().getActualIndex() != actualContextHistory) {
                this.getFooterModule().changeSelectedIndex(actualContextHistory);
            }
            // Here pushBodyInHistory decides whether the current body is saved before the new
            // module loads.
            return this.loadModule(moduleId, animationIn, animationOut, clearHistory, pushBodyInHistory, null);
        }
    }

    @Override
    public BodyModuleView getBodyModule() {
        // The cast covers the outgoing body too, since getActualBodyModule falls back to
        // oldBodyView.
        return (BodyModuleView)getActualBodyModule();
    }

    @Override
    @Deprecated
    public BodyModuleVo getPreviousBody() {
        // Returns the BodyVo of the last VIEW entry in the current section, or null when there is
        // none.
        History history = this.getHistory().getLastHistoryView(actualContextHistory);
        return (history != null ? history.getBodyVo() : null);
    }

    @Override
    public HeaderModuleView getHeaderModule() {
        return headerView;
    }

    @Override
    public String getBodyModuleId() {
        return actualBodyModule;
    }

    @Override
    public FooterModuleView getFooterModule() {
        return footerView;
    }

    @Override
    public boolean bodyIsRoot() {
        // True when the current section has no history to go back to.
        return historical.size(actualContextHistory) == 0;
    }

//------------------------------------------------------------------------------------------------//
//  SERVICE ACTIVITY RESULT METHOD
//------------------------------------------------------------------------------------------------//

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Only the Play services dialog is handled here; a successful resolution retries reading
        // dynamic links.
        if (requestCode == PLAY_SERVICES_RESOLUTION_REQUEST) {
            // If user has resolved the error, try again.
            if (resultCode == RESULT_OK) {
                this.manageDynamicLink();
            }
        }

    }

    @Override
    public HistoryStack getHistory() {
        return historical;
    }

    @Override
    public boolean isExecActionInsideApp() {
        // Reads a boolean property on each call, so the value is never cached.
        return PropertiesUtil.getBoolProperties(this,PropertiesEnum.EXECUTE_NOTIFICATION_ACTION_IN_APP);
    }

    @Override
    public boolean isNotifyInsideApp() {
        // Read each time by the push receiver before it shows an in-app alert.
        return PropertiesUtil.getBoolProperties(this,PropertiesEnum.DISPLAY_ALERT_NOTIFICATION_IN_APP);
    }

    @Override
    public void dispatch(String eventName, HashMap<String, Object> data) {

        // The event goes to the footer and to the activity's own publish, then to the header, then
        // to the body, each only if it exists. A null event name sends nothing.
        if (eventName != null && getFooterModule() != null) {
            ModuleEvent moduleEvent = new ModuleEvent(eventName, getFooterModule());
            getFooterModule().publish(this, moduleEvent, data);

            //---------------------------------------------------------------------------------------------------------------------//
            //                                          PUBLISH GLOBAL EVENT ON MAIN APPLICATION
            //---------------------------------------------------------------------------------------------------------------------//
            this.publish(RootControllerActivity.this, moduleEvent, data);
        }

        if (eventName != null && getHeaderModule() != null) {
            ModuleEvent moduleEvent = new ModuleEvent(eventName, getHeaderModule());
            getHeaderModule().publish(this, moduleEvent, data);
        }

        if (eventName != null && getBodyModule() != null) {
            ModuleEvent moduleEvent = new ModuleEvent(eventName, getBodyModule());
            getBodyModule().publish(this, moduleEvent, data);
        }
    }

    /////////// OVERRIDE CONTEXT
    @Override
    public void publish(IMobyContext target, Event event, Map<String, Object> extraProperties, IContextContainer context) {

        // Two event types trigger paging or a refresh first; every event, including these two, is
        // then passed on to the superclass.
        switch (event.getEventType()) {
            case "onRequestNextPage":
                loadNextMobyts();
                break;
            case "onRequestRefresh":
                this.refresh();
                break;
        }

        super.publish(target, event, extraProperties, context);
    }

    @Override
    public int getApplicationId(){
        // Returns the process-wide value that onStart may have filled from BuildConfig.
        return MobyKActivity.currentApplicationId;
    }

    @Override
    public String getSnapshotUid(){
        return MobyKActivity.currentSnapshotUid;
    }




    /**
     * Returns true only when Play services report SUCCESS. A user-resolvable error shows the
     * platform dialog under PLAY_SERVICES_RESOLUTION_REQUEST, whose result comes back through
     * onActivityResult.
     */
    private boolean checkPlayServices() {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (apiAvailability.isUserResolvableError(resultCode)) {
                apiAvailability.getErrorDialog(this, resultCode, PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Log.e(TAG, "This device is not supported.");
            }
            return false;
        }
        return true;
    }

    /**
     * Built with enableAutoManage, so Play services connect and disconnect it with this activity's
     * lifecycle.
     */
    protected GoogleApiClient mGoogleApiClient;

    private void manageDynamicLink() {

        // A connection failure is only logged; the invitation lookup then reports no success.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, new GoogleApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(ConnectionResult connectionResult) {
                        Log.e(TAG, "[manageDynamicLink] [onConnectionFailed] GoogleApiClient connectionResult: " + connectionResult.getErrorMessage());
                    }
                })
                .addApi(AppInvite.API)
                .build();

        // Check if this app was launched from a deep link. Setting autoLaunchDeepLink to true
        // would automatically launch the deep link if one is found.
        boolean autoLaunchDeepLink = false;
        // With autoLaunchDeepLink false, the link is handed back here instead of being opened
        // automatically.
        AppInvite.AppInviteApi.getInvitation(mGoogleApiClient, this, autoLaunchDeepLink)
                .setResultCallback(
                        new ResultCallback<AppInviteInvitationResult>() {
                            @Override
                            public void onResult(AppInviteInvitationResult result) {
                                if (result.getStatus().isSuccess()) {
                                    // Extract information from the intent
                                    Intent intent = result.getInvitationIntent();
                                    String deepLink = AppInviteReferral.getDeepLink(intent);
                                    deepLink = StringUtils.isUrlEncoded(deepLink);
                                    Log.d(TAG, "[manageDynamicLink] [onResult] deepLink: " + deepLink);
                                    // The link is run at once when the app is ready. Otherwise it
                                    // is kept as deeplinkingUrl and run once by the body step of
                                    // initApplicationStructure.
                                    if (applicationStructureIsReady()) {
                                        executeEndpoint(Uri.parse(deepLink));
                                    } else {
                                        Log.d(TAG, "[manageDynamicLink] application is not loaded, deeplinking is deferred");
                                        deeplinkingUrl = Uri.parse(deepLink);
                                    }
                                } else {
                                    Log.d(TAG, "[manageDynamicLink] getInvitation: no deep link found.");
                                }
                            }
                        });
    }

    //------------------------------------------------------------------------------------------------//
    //                              IEVENT DISPATCHER Interface
    //------------------------------------------------------------------------------------------------//

    /**
    * The Event Dispatcher that allow to fire an event of any type.
    *
    * @return the current Activity as {@link IEventDispatcher}.
    */
    @Override
    public IEventDispatcher getEventDispatcher() {
        // The activity itself does the dispatching through dispatch.
        return this;
    }

    /**
     * The Module Loader that allow to load any module (header/footer/body)
     *
     * @return the current Activity as {@link IModuleNavigator}.
     */
    @Override
    public IModuleNavigator getModuleLoader() {
        // The activity itself loads modules through loadModule and goToFooterSection.
        return this;
    }

    @Override
    public IContextContainer getActualCellContext() {
        // Taken from the actual body module, which may be the outgoing body during a transition;
        // null without any body.
        if (getActualBodyModule() != null) {
            return getActualBodyModule().getActualCellContext();
        }
        return null;
    }

    @Override
    public IContextContainer getBodyContext() {
        // Same fallback as getActualCellContext, but returns the body's view context.
        if (getActualBodyModule() != null) {
            return getActualBodyModule().getViewContext();
        }
        return null;
    }

    @Override
    public IBodyModule getActualBodyModule() {
        // Between the swap in callNextBodyModule and the new module's arrival, bodyView is null,
        // so callers still see the outgoing body instead of nothing.
        return (bodyView != null ? bodyView : oldBodyView);
    }

    @Override
    public IBodyModule getPreviousBodyModule() {
        // Returns the BodyVo from getPreviousBody, typed as IBodyModule, rather than a live view.
        return this.getPreviousBody();
    }

    @Override
    public IHeaderModule getActualHeaderModule() {
        return this.getHeaderModule();
    }

    @Override
    public IFooterModule getActualFooterModule() {
        return this.getFooterModule();
    }

    @Override
    public boolean useLocalPackage() {
        // Returns the process-wide flag stored on MobyKActivity.
        return MobyKActivity.useLocalPackage;
    }

    @Override
    public IResolverClass getResolverCustomClass() {
        // The application object must be a MobyKApplication, or this cast throws
        // ClassCastException; the other plugin accessors below cast the same way.
        return ((MobyKApplication) getApplication()).getResolverCustomClass();
    }

    @Override
    public IContentAccessor getContentAccessor() {
        // A new facade over this activity is created on each call.
        return new RootContentAccessorFacade(this);
    }

    @Override
    public IContentAccessor getNotNullContentAccessor() throws MobyKException {
        // getContentAccessor runs twice here, so the returned facade is a second new instance, not
        // the one checked.
        if (getContentAccessor() == null) {
            throw new MobyKException("Facade accessor is null");
        }
        return getContentAccessor();
    }

    @Override
    public IPluginSettings getSettingsAccessor() {
        return ((MobyKApplication) getApplication()).getSettingsAccessor();
    }

    @Override
    public Map<String, VariableDefinitionVo> getPluginVariableDefinitions() {
        return ((MobyKApplication) getApplication()).getPluginVariableDefinitions();
    }

    @Override
    public IContextContainer getPluginContext() {
        return ((MobyKApplication) getApplication()).getPluginContext();
    }

    @Override
    public AppCompatActivity getActivity() {
        return this;
    }

    @Override
    public Context getContext() {
        return this;
    }

    protected ActionVo getDebugAction() {
        // Returns null here, so the debug branch in initApplicationStructure never runs unless a
        // subclass overrides this.
        return null;
    }

}
