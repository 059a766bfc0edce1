/*
 * An input field that asks listeners to hide its suggestion list when it loses focus or when the
 * back key is released. The broadcast carries the field's element uid, so a receiver can tell
 * which field asked.
 */
package com.zenravel.core.ui.deprecated.autocomplete.element;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.view.KeyEvent;

import com.zenravel.client.android.mobyk.activity.SimpleActivityDelegate;
import com.zenravel.client.android.mobyk.object.elements.form.InputFieldElementVo;
import com.zenravel.core.ui.view.element.InputFieldElementView;

public class AutoCompleteField extends InputFieldElementView{
	/**
	 * Action of the hide-suggestions broadcast, which both search bar views also send.
	 */
	public static String INTENT_EMPTY= "AutoCompleteField EMPTY";
	public static String ELEMENT_NAME= "AutoCompleteField ELEMENT_NAME";

	/**
	 * Always throws, so only the delegate constructor can create a usable field.
	 */
	public AutoCompleteField(Context context) { super(context); throw new UnsupportedOperationException();}

	public AutoCompleteField(SimpleActivityDelegate activityDelegate, InputFieldElementVo uiElementVo) {
		super(activityDelegate, uiElementVo);
	}

	@Override
	protected void onFocusChanged(final boolean focused, int direction, Rect previouslyFocusedRect) {
		if (!focused) {
			hidePredicativeList();
		}
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
	}

	@Override
	public boolean onKeyPreIme (int keyCode, KeyEvent event) {
		// Reacts only to key release, so one back press sends one broadcast. Returning super's
		// result leaves the event to normal handling.
		if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_UP)) {
			if (hasFocus()){
				clearFocus();
			}			
			hidePredicativeList();
		}
		return super.onKeyPreIme(keyCode, event);
	}

	private void hidePredicativeList() {
		Intent intent= new Intent(AutoCompleteField.INTENT_EMPTY);
		intent.putExtra (AutoCompleteField.ELEMENT_NAME, getElementVo().getUid());
		getContext().sendBroadcast(intent);
	}	
}
