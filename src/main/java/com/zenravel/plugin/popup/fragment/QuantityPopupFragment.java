/*
 * Shows a dialog with a quantity counter drawn by a body module view. Its label and its plus,
 * minus and validate buttons are found by tags that subclasses may change. showPopup records the
 * activity, reads the starting quantity from a context variable, then shows the dialog.
 * onCreateView draws the body and wires the buttons. Validate writes the displayed quantity back
 * into that variable as text, dispatches the custom event, and closes.
 */
package com.zenravel.plugin.popup.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenravel.client.android.mobyk.activity.IMobyActivity;
import com.zenravel.client.android.mobyk.activity.IMobyContext;
import com.zenravel.client.android.mobyk.exception.ContextOperationException;
import com.zenravel.client.android.mobyk.exception.MobyKException;
import com.zenravel.client.android.mobyk.utils.ApplicationUtils;
import com.zenravel.client.android.mobyk.view.module.BodyModuleView;
import com.zenravel.plugin.popup.events.ValidateQuantityEvent;

import java.lang.ref.WeakReference;
import java.util.List;

import zenravel.plugin_popup.R;

public class QuantityPopupFragment extends DialogFragment {

	private static final String TAG = QuantityPopupFragment.class.getName();

	private RelativeLayout mContainer;
	private BodyModuleView mBodyModuleView;
	private Button mButtonMinus;
	private Button mButtonPlus;
	private Button mButtonValidate;
    private TextView mTextViewQuantity;
	/**
	 * Starting value when the context holds no usable number; the minus button keeps it at 0 or
	 * above.
	 */
	private int mQuantity = 1;
	private String mQuantityVarName;
	private String mCustomEventVarName;

	/**
	 * Held weakly so the dialog does not keep the activity alive; get() returns null once the
	 * activity is collected.
	 */
	private WeakReference<IMobyActivity> mIMobyActivityReference;

	public IMobyActivity getMobyActivity() {
		return mIMobyActivityReference.get();
	}

	@Override
	public void setCancelable(boolean cancelable) {
		super.setCancelable(cancelable);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_dialog, container);

		mContainer = view.findViewById(R.id.container);

		// Without a body from showPopup, the dialog shows the bare layout and no counter or
		// buttons are wired.
		if (mBodyModuleView != null) {
			mBodyModuleView.drawElementsInGroupView(mContainer);
			initElementsViews();
		} else {
			Log.e(TAG, "onCreateView: Need to set mBodyModuleView ");
		}

		return view;
	}

	/**
	 * Returns the first view carrying the tag if it is a Button, and otherwise logs and returns
	 * null. Callers skip the listener when null comes back.
	 */
	private Button getButtonWithTag(String buttonTag) {
		List<View> textViews = (List) mBodyModuleView.findViewWithTag(mContainer, buttonTag);

		if (textViews != null && !textViews.isEmpty()) {
			if (textViews.get(0) instanceof Button) {
				return (Button) textViews.get(0);
			} else
				Log.e(TAG, "initElementsViews: textViews.get(0) not instanceof TextView ...");
		} else
			Log.e(TAG, "initElementsViews: textViews != null && !textViews.isEmpty()");
		return null;
	}

	private void initElementsViews() {
		// The label both shows the count and is what validate reads, so every click handler
		// rewrites it after changing mQuantity.
		List<View> textViews = (List) mBodyModuleView.findViewWithTag(mContainer, quantityLabelTag());

		if (textViews != null && !textViews.isEmpty()) {
			if (textViews.get(0) instanceof TextView) {
                mTextViewQuantity = ((TextView) textViews.get(0));
				mTextViewQuantity.setText(String.valueOf(mQuantity));
			} else
				Log.e(TAG, "initElementsViews: textViews.get(0) not instanceof TextView ...");
		} else
			Log.e(TAG, "initElementsViews: textViews != null && !textViews.isEmpty()");

		mButtonPlus = getButtonWithTag(plusButtonTag());
		if (mButtonPlus != null)
			mButtonPlus.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					buttonPlusClicked();
				}
			});

		mButtonMinus = getButtonWithTag(minusButtonTag());
		if (mButtonMinus != null)
			mButtonMinus.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					buttonMinusClicked();
				}
			});

		mButtonValidate = getButtonWithTag(validateButtonTag());
		if (mButtonValidate != null)
			mButtonValidate.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					validateClicked();
				}
			});
	}

	private void validateClicked() {
        // The label text, not mQuantity, is what gets stored, so the context receives the string
        // form, such as "3".
        String s = mTextViewQuantity.getText().toString();
		if (!s.isEmpty()) {
			try {
				// If storing the value or dispatching the event throws, the method returns before
				// dismiss and the dialog stays open.
				ApplicationUtils.putInContext(getMobyActivity().getNotNullContentAccessor(), mQuantityVarName, s);
				(new ValidateQuantityEvent(getMobyActivity(), mCustomEventVarName)).dispatch();
			} catch (MobyKException | ContextOperationException e) {
				e.printStackTrace();
				return;
			}
		}
		// An empty label skips storing and dispatching but still closes the dialog.
		this.dismiss();
	}

	/**
	 * Tag lookups go through these methods so that a subclass can override them to use other tag
	 * names.
	 */
	protected String minusButtonTag(){
		return "BUTTON_MINUS";
	}

	protected String plusButtonTag(){
		return "BUTTON_PLUS";
	}

	protected String quantityLabelTag(){
		return "QUANTITY";
	}

	protected String validateButtonTag(){
		return "BUTTON_VALIDATE";
	}

	private void buttonMinusClicked() {
		mQuantity--;
		// Clamped at 0: pressing minus at 0 leaves 0.
		if (mQuantity <= 0) {
			mQuantity = 0;
		}
        mTextViewQuantity.setText(String.valueOf(mQuantity));
	}

	private void buttonPlusClicked() {
		// No upper bound is applied on increase.
		mQuantity += 1;
        mTextViewQuantity.setText(String.valueOf(mQuantity));
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	/**
	 * Returns the back-stack id from show. Any fragment already tagged "dialog" is removed in the
	 * same transaction, so it is replaced. The body, variable names and starting quantity are all
	 * set before show, so they are in place when onCreateView runs. The activity must be an
	 * AppCompatActivity, or the cast fails.
	 */
	public int showPopup(IMobyActivity activity,
	                     BodyModuleView bodyModuleView,
	                     String quantityVarName,
	                     String customEventVarName) {

		mIMobyActivityReference = new WeakReference<>(activity);

		FragmentManager fm = ((AppCompatActivity) activity).getSupportFragmentManager();
		final FragmentTransaction ft = fm.beginTransaction();
		final Fragment prev = fm.findFragmentByTag("dialog");
		if (prev != null) {
			ft.remove(prev);
		}
		ft.addToBackStack(null);

		mBodyModuleView = bodyModuleView;
		// The starting quantity is read here, once, so a value put in the context after showPopup
		// is not picked up.
		setQuantityVarName(quantityVarName, activity);
		mCustomEventVarName = customEventVarName;
		setCancelable(true);
		return super.show(ft, "dialog");
	}


	/**
	 * A Number is truncated by intValue (2.7 gives 2) and a String is parsed ("5" gives 5). Any
	 * other value, null included, keeps the current quantity. Non-numeric text is logged and
	 * also keeps the current quantity.
	 */
	private void setQuantityVarName(String quantityVarName, IMobyContext mobyContext) {
		mQuantityVarName = quantityVarName;

		try {
			Object valueInContext = ApplicationUtils.getValueInContext(mobyContext.getNotNullContentAccessor(), quantityVarName);
			if (valueInContext instanceof Number) {
				mQuantity = ((Number) valueInContext).intValue();
			} else if (valueInContext instanceof String) {
				try {
					mQuantity = Integer.valueOf((String)valueInContext);
				} catch (NumberFormatException e) {
					Log.e(TAG, "setQuantityVarName: valueInContext not a number ...");
				}
			} else {
				Log.e(TAG, "setQuantityVarName: valueInContext not instanceof Number ...");
			}
		} catch (MobyKException | ContextOperationException e) {
			e.printStackTrace();
		}

	}
}
