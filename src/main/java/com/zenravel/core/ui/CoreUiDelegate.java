/*
 * Activity delegate for the core UI plugin. When attached to an activity it resolves the
 * configured media loader class and module factory from the application, and throws CoreError if
 * either is missing. Between onCreate and onDestroy it keeps a broadcast receiver for
 * SEND_MESSAGE, which shows each incoming message on the activity, and an AutoCompleteHost. As an
 * event handler, an onRequestOpenComboBox event opens the row's accessory activity for a result,
 * and a result with request code 67 is written back into that remembered row.
 */
package com.zenravel.core.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.support.v7.app.AppCompatActivity;

import com.zenravel.client.android.mobyk.activity.IMobyContext;
import com.zenravel.client.android.mobyk.activity.MobyKActivity;
import com.zenravel.client.android.mobyk.activity.MobyKApplication;
import com.zenravel.client.android.mobyk.activity.SimpleActivityDelegate;
import com.zenravel.client.android.mobyk.broadcast.MobyKBroadcastReceiver;
import com.zenravel.client.android.mobyk.broadcast.MobyKBroadcastReceiverListener;
import com.zenravel.client.android.mobyk.exception.CoreError;
import com.zenravel.client.android.mobyk.exception.MobyKException;
import com.zenravel.client.android.mobyk.object.action.event.Event;
import com.zenravel.client.android.mobyk.object.action.event.IEventHandler;
import com.zenravel.client.android.mobyk.object.action.event.ISubscriber;
import com.zenravel.client.android.mobyk.object.action.event.MacroScriptVo;
import com.zenravel.client.android.mobyk.object.referentiels.ReferentielListVo;
import com.zenravel.client.android.mobyk.services.requestManager.media.MediaLoaderFactory;
import com.zenravel.client.android.mobyk.view.element.AccessoryViewInterface;
import com.zenravel.core.ui.accessory.AutoCompleteHost;
import com.zenravel.core.ui.view.element.accessory.AbstractAccessoryRowFormElementView;
import com.zenravel.plugin.context.IContextContainer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CoreUiDelegate extends SimpleActivityDelegate implements
		MobyKBroadcastReceiverListener, IEventHandler {

	public final String TAG = CoreUiDelegate.class.getSimpleName();
	/**
	 * Created in doAddReceiver and set back to null in removeReceiver, so it is non-null only
	 * between onCreate and onDestroy.
	 */
	private MobyKBroadcastReceiver mMSReceiver;
	/**
	 * Built in onCreate before doAddReceiver adds its action; calling doAddReceiver earlier would
	 * dereference null.
	 */
	private IntentFilter filter;
	/**
	 * Row that opened the last accessory activity; onActivityResult writes the chosen values back
	 * into it, so it must still refer to that row when the result arrives.
	 */
	private AccessoryViewInterface mActualAccessoryFormRowSelected;
	private AutoCompleteHost mAutoCompleteHost;

	@Override
	protected void setActivity(AppCompatActivity activity) {
		super.setActivity(activity);

		// Looks up the media loader class registered under this plugin's id and the "medialoader"
		// component key.
		Class medialoader = ((MobyKApplication) activity.getApplication())
				.getResolverCustomClass().getCustomClass(
						CoreUiPlugin.PLUGIN_ID, CoreUiPlugin.COMPONENTS_MEDIA_LOADER);

		if (medialoader == null) {
			throw new CoreError("Error : Missing Core MediaLoader");
		}

		try {
			// The loader is set up from the class's canonical name, and a MobyKException becomes
			// an unchecked CoreError that keeps the cause.
			MediaLoaderFactory.initializeMediaLoader(medialoader
					.getCanonicalName());
		} catch (MobyKException e) {
			throw new CoreError(e.getMessage(), e);
		}

		// Unlike the media loader, this is an object instance and not a class; a registered object
		// of another type fails here with ClassCastException.
		ModuleGenerator factory = (ModuleGenerator) ((MobyKApplication) activity
				.getApplication()).getCustomObject(CoreUiPlugin.PLUGIN_ID,
				CoreUiPlugin.COMPONENTS_MODULE_FACTORY);

		if (factory == null) {
			throw new CoreError("Error : Missing Core Module Factory");
		} else {
            ((MobyKActivity) activity).setModuleFactory(factory);
		}

	}

	/**
	 * addReceiver.
	 */
	private void doAddReceiver() {
		filter.addAction(MobyKBroadcastReceiver.SEND_MESSAGE);

		mMSReceiver = new MobyKBroadcastReceiver(this);
		// From API 33 the overload with RECEIVER_NOT_EXPORTED is used, so broadcasts from other
		// apps do not reach this receiver; older versions use the two-argument form.
		if (Build.VERSION.SDK_INT >= 33) {
			getActivity().registerReceiver(mMSReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			getActivity().registerReceiver(mMSReceiver, filter);
		}
	}

	/**
	 * Remove receivers.
	 */
	private void removeReceiver() {
		// Unregisters from the same activity used for registration, then detaches the listener so
		// the receiver keeps no reference to this delegate.
		getActivity().unregisterReceiver(mMSReceiver);
		mMSReceiver.setListener(null);
		mMSReceiver = null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Must be created before doAddReceiver, which adds the SEND_MESSAGE action to it.
		filter = new IntentFilter();
		doAddReceiver();
		mAutoCompleteHost = new AutoCompleteHost(getActivity());
		mAutoCompleteHost.register();
	}

	@Override
	public void onDestroy() {
		// Receiver and auto-complete host are released before the superclass teardown runs.
		removeReceiver();
		mAutoCompleteHost.unregister();
		super.onDestroy();
	}

	@Override
	public void receiveSendMessage(String message) {
		((MobyKActivity) getActivity()).showMessage(message);
	}

	public void openAccessoryActivity(final Activity activity,
			final AccessoryViewInterface selected) {
		mActualAccessoryFormRowSelected = selected;
		// The row supplies the target activity class; the extras under these keys carry its
		// referential, current values, multi-choice and required flags.
		Intent intent = new Intent(activity,
                mActualAccessoryFormRowSelected.getAccessoryActivityClass());
		intent.putExtra("accessory_referentiel_data_values",
                mActualAccessoryFormRowSelected.getReferentiel());
		intent.putParcelableArrayListExtra("referentiel_values",
                mActualAccessoryFormRowSelected.getActualValues());

		intent.putExtra("multi", mActualAccessoryFormRowSelected.isMultiChoice());
		intent.putExtra("required", mActualAccessoryFormRowSelected.isRequired());
		
		
		
		// Optional parameters are added only when present, so the accessory activity sees a
		// missing extra and never a null one.
		if(mActualAccessoryFormRowSelected.getStringParams1() != null){
			intent.putExtra("stringParams1", mActualAccessoryFormRowSelected.getStringParams1());
		}
		if(mActualAccessoryFormRowSelected.getParcelableParams1() != null){
			intent.putExtra("parcelableParams1", mActualAccessoryFormRowSelected.getParcelableParams1());
		}
		if(mActualAccessoryFormRowSelected.getParcelableParams2() != null){
			intent.putExtra("parcelableParams2", mActualAccessoryFormRowSelected.getParcelableParams2());
		}
		// The request code comes from the row, but onActivityResult here only handles 67; for
		// example, a row returning 67 gets its selection back and any other code is ignored.
		activity.startActivityForResult(intent, mActualAccessoryFormRowSelected.getRequestCode());
	}

	protected void addParameter(Intent intent) {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result code is accepted, as long as a row is remembered and the result carries data.
		if (requestCode == 67
				&& mActualAccessoryFormRowSelected != null && data != null) {
			// The accessory activity returns its selection as a parcelable list under
			// "referentiel_result".
			ArrayList selected = data
					.getParcelableArrayListExtra("referentiel_result");
			mActualAccessoryFormRowSelected.setSelected(selected);

		}
	}

	@Deprecated
	public boolean bodyIsInActivity(){
		return false;
	}
	
	@Override
	public void publish(IMobyContext mobyContext, Event event, Map<String, Object> metaDatas) {
		// Forwards with a null container, which the four-argument form never reads.
		this.publish(mobyContext, event, metaDatas, null );
	}

	@Override
	public void publish(IMobyContext mobyContext, Event event, Map<String, Object> metaDatas, IContextContainer contextContainer) {
		// Only onRequestOpenComboBox is acted on, and other event types are ignored; its
		// "current_element" metadata must be an AbstractAccessoryRowFormElementView, or the cast
		// throws.
		switch (event.getEventType()) {
		case "onRequestOpenComboBox":
			openAccessoryActivity(getActivity(),
					(AbstractAccessoryRowFormElementView) metaDatas.get("current_element"));
			break;
		}
	}

	@Override
	public void addHandler(IEventHandler handler) {
		// This handler does not accept nested handlers, so both add and remove reject every call.
		throw new UnsupportedOperationException();
	}

	@Override
	public void removeHandler(IEventHandler handler) {
		throw new UnsupportedOperationException();
	}

	
	@Override
	public void receiveReferentiel(ReferentielListVo referentiel) {
		
	}

	@Override
	public void receiveLoginFailed() {
		
	}

    @Override
    public void registerEvent(String eventType, ISubscriber observer, List<MacroScriptVo> macroScriptVos) {

    }

    @Override
    public void unRegisterEvent(String eventType, ISubscriber observer) {

    }
}
