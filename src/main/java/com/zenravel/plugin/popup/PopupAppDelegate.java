package com.zenravel.plugin.popup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.zenravel.client.android.mobyk.activity.IMobyContext;
import com.zenravel.client.android.mobyk.activity.MobyKActivity;
import com.zenravel.client.android.mobyk.activity.SimpleActivityDelegate;
import com.zenravel.client.android.mobyk.object.action.event.Event;
import com.zenravel.client.android.mobyk.object.action.event.IEventHandler;
import com.zenravel.client.android.mobyk.object.action.event.ISubscriber;
import com.zenravel.client.android.mobyk.object.action.event.MacroScriptVo;
import com.zenravel.client.android.mobyk.services.generator.connect.IModuleFactory;
import com.zenravel.client.android.mobyk.view.module.BodyModuleView;
import com.zenravel.client.android.mobyk.view.module.ModuleView;
import com.zenravel.plugin.context.IContextContainer;
import com.zenravel.plugin.popup.fragment.PopupFragment;
import com.zenravel.plugin.popup.model.PopupAction;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Activity delegate of the popup plugin. On "ON_REQUEST_POPUP" (see PopupUtils.openPopup) it loads
 * the action's parent and child modules and shows them in a PopupFragment. The popup reports
 * through POPUP_INTENT broadcasts; on EXECUTE with an "event" extra, that event is dispatched with
 * the selected row under "row".
 */
public class PopupAppDelegate extends SimpleActivityDelegate implements IEventHandler {

    private static final String TAG = "PopupAppDelegate";

    public static final String POPUP_INTENT = "com.zenravel.plugin.popup.POPUP_INTENT";
    /**
     * Below API 33, the popup receivers take broadcasts only from senders holding the app's
     * signature permission named by its package and this suffix, declared in the manifest.
     */
    public static final String RECEIVER_PERMISSION_SUFFIX = ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION";

    private static final String EVENT_REQUEST_POPUP = "ON_REQUEST_POPUP";
    private static final String PARAMS_REQUEST_POPUP = "ON_REQUEST_POPUP_PARAMS";
    private static final String EXTRA_TYPE = "type";
    private static final String EXTRA_EVENT = "event";
    private static final String EXTRA_ROW = "row";
    private static final String DIALOG_TAG = "dialog";

    public enum EventType {
        EXECUTE, CANCEL
    }

    private final BroadcastReceiver mPopupReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // CANCEL and an EXECUTE without event (ValidPopupFragment) need nothing here: the
            // popup closes itself.
            String eventName = intent.getStringExtra(EXTRA_EVENT);
            if (EventType.EXECUTE.name().equals(intent.getStringExtra(EXTRA_TYPE)) && eventName != null) {
                HashMap<String, Object> params = new HashMap<>();
                params.put(EXTRA_ROW, intent.getIntExtra(EXTRA_ROW, 0));
                getEventDispatcher().dispatch(eventName, params);
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter filter = new IntentFilter(POPUP_INTENT);
        // The flag overload exists from API 33; before it, the signature permission keeps other
        // apps out. The popup broadcasts come from this app only.
        if (Build.VERSION.SDK_INT >= 33) {
            getContext().registerReceiver(mPopupReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getContext().registerReceiver(mPopupReceiver, filter, getContext().getPackageName() + RECEIVER_PERMISSION_SUFFIX, null);
        }
    }

    @Override
    public void onDestroy() {
        getContext().unregisterReceiver(mPopupReceiver);
        super.onDestroy();
    }

    /**
     * Loads the parent module, then the child module drawing the rows, then shows the popup. A
     * module that cannot be loaded is logged and no popup is shown.
     */
    private void openPopup(final PopupAction popupAction) {
        final MobyKActivity mobyActivity = (MobyKActivity) getActivity();
        final IModuleFactory moduleFactory = mobyActivity.getModuleFactory();

        moduleFactory.getBodyModule(mobyActivity, popupAction.getParentUid(), new IModuleFactory.ModuleListener() {
            @Override
            public void receiveModule(final ModuleView parent) {
                moduleFactory.getBodyModule(mobyActivity, popupAction.getChildUid(), new IModuleFactory.ModuleListener() {
                    @Override
                    public void receiveModule(ModuleView child) {
                        showPopup((BodyModuleView) parent, (BodyModuleView) child, popupAction);
                    }

                    @Override
                    public void receiveError(Exception exception) {
                        Log.e(TAG, "openPopup: child module " + popupAction.getChildUid() + " not loaded", exception);
                    }
                });
            }

            @Override
            public void receiveError(Exception exception) {
                Log.e(TAG, "openPopup: parent module " + popupAction.getParentUid() + " not loaded", exception);
            }
        });
    }

    /**
     * Any dialog already shown under the same tag is replaced.
     */
    private void showPopup(BodyModuleView parent, BodyModuleView child, PopupAction popupAction) {
        AppCompatActivity activity = getActivity();
        PopupFragment popupFragment = (PopupFragment) Fragment.instantiate(activity, PopupFragment.class.getName());
        popupFragment.setBody(parent, child);
        popupFragment.setData(popupAction.getData(), popupAction.getIdentifier());

        FragmentManager fm = activity.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment prev = fm.findFragmentByTag(DIALOG_TAG);
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        popupFragment.show(ft, DIALOG_TAG);
    }

    //----------------------------------------------------------------------------------------------
    //   IEventHandler
    //----------------------------------------------------------------------------------------------

    @Override
    public void publish(IMobyContext context, Event event, Map<String, Object> params) {
        this.publish(context, event, params, null);
    }

    @Override
    public void publish(IMobyContext context, Event event, Map<String, Object> params, IContextContainer scriptContext) {
        if (EVENT_REQUEST_POPUP.equals(event.getEventType()) && params != null) {
            Object popupAction = params.get(PARAMS_REQUEST_POPUP);
            if (popupAction instanceof PopupAction) {
                openPopup((PopupAction) popupAction);
            } else {
                Log.e(TAG, "publish: " + PARAMS_REQUEST_POPUP + " is not a PopupAction ...");
            }
        }
    }

    @Override
    public void addHandler(IEventHandler handler) {
    }

    @Override
    public void removeHandler(IEventHandler handler) {
    }

    @Override
    public void registerEvent(String eventType, ISubscriber subscriber, List<MacroScriptVo> scripts) {
    }

    @Override
    public void unRegisterEvent(String eventType, ISubscriber subscriber) {
    }
}
