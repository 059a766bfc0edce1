/*
 * Input field that drives an autocomplete list through app-local broadcasts while it has focus.
 * Gaining focus registers a receiver for the selection action, and each text change broadcasts the
 * current text with the field id. Losing focus, the back key or a chosen suggestion broadcast an
 * empty string, and losing focus also unregisters the receiver. A chosen suggestion replaces the
 * text and publishes an ON_CLICK event carrying this view. All broadcasting is skipped when the VO
 * has autocomplete disabled.
 */
package com.zenravel.core.ui.view.element;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;

import com.zenravel.client.android.mobyk.activity.IMobyActivity;
import com.zenravel.client.android.mobyk.object.action.event.EventTypeEnum;
import com.zenravel.client.android.mobyk.object.elements.SearchBoxElementVo;
import com.zenravel.client.android.mobyk.view.element.ElementEvent;
import com.zenravel.core.ui.accessory.view.AutoCompleteListView;

import java.util.HashMap;
import java.util.Map;

public class SearchBoxElementView extends InputFieldElementView {
	/**
	 * Non-null only while registered; it guards against registering twice and against
	 * unregistering twice.
	 */
	BroadcastReceiver receiver;

	public SearchBoxElementView(Context context) {
		super(context);
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean containTag(String pTag) {
		return ("$ALL".equals(pTag)
				|| "$SEARCH_BOX".equals(pTag) || getTags()
					.contains(pTag));
	}

	public SearchBoxElementView(IMobyActivity mobyActivity,
			SearchBoxElementVo pElementVo) {
		super(mobyActivity, pElementVo);

	}


	public SearchBoxElementVo getSearchBoxVo() {
		return (SearchBoxElementVo) this.elementVo;
	}

	private void focusOn() {

		// Repeated focus gains register only one receiver.
		if (this.receiver == null 
		        && getSearchBoxVo().getAutoCompleteIsEnabled()) {
			this.receiver = new BroadcastReceiver() {

				@Override
				public void onReceive(
						Context pContext,
						Intent pIntent) {
					String message = pIntent
							.getStringExtra("STRING_SELECTED_EXTRA");
					SearchBoxElementView.this.setText(message);
					// setText above fires the text watcher, which broadcasts the chosen text while
					// focused; this empty broadcast then follows it.
					doBroadcast("");

					
					// declencher un event On Click
					ElementEvent event = new ElementEvent(EventTypeEnum.ON_CLICK.getValue(), 
										SearchBoxElementView.this);
					
					Map<String, Object> parameters = new HashMap<String, Object>();
					parameters.put("current_element", SearchBoxElementView.this);
					SearchBoxElementView.this.getEventHandler().publish(SearchBoxElementView.this.getMobyContext(), event, parameters);
				}
			};

			IntentFilter filter = new IntentFilter();
			filter.addAction("mobydwarf.intent.action.SELECT_AUTOCOMPLETE_STRING");
			// From API 33 the receiver is registered as not exported, so only broadcasts from this
			// app reach it.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				getContext().registerReceiver(this.receiver, filter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				getContext().registerReceiver(this.receiver, filter);
			}

		}
	}

	private void focusOff() {

		if (getSearchBoxVo().getAutoCompleteIsEnabled()) {
			if (this.receiver != null) {
				// Unregistered only if it was registered, then cleared so the next focus gain
				// registers again.
				getContext().unregisterReceiver(this.receiver);
				this.receiver = null;
			}
			doBroadcast("");
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Clearing focus here runs focusOff, which unregisters the receiver before the view leaves
		// its window.
		if (hasFocus()) {
			this.clearFocus();
		}
	}

	@Override
	public void drawElement() {
		super.drawElement();

		this.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(
					View pView,
					boolean pFocused) {

				if (pFocused) {
					focusOn();
				} else {
					focusOff();
				}

			}
		});

		this.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(
					CharSequence pText,
					int pStart,
					int pBefore,
					int pCount) {
				// Text set while the field is unfocused, such as default content, is not
				// broadcast.
				if (SearchBoxElementView.this.hasFocus()) {
					doBroadcast(pText.toString());
				}

			}

			@Override
			public void beforeTextChanged(
					CharSequence pText,
					int pStart,
					int pCount,
					int pAfter) {
			}

			@Override
			public void afterTextChanged(Editable pText) {
			}
		});
	}

	protected void doBroadcast(String pMessage) {
	    if (getSearchBoxVo().getAutoCompleteIsEnabled()) {
            Intent intent = new Intent(AutoCompleteListView.CHANGE_STRING);
            // Limits delivery to this app's package.
            intent.setPackage(getContext().getPackageName());
            intent.putExtra("FIELD_ID_EXTRA",
                    getSearchBoxVo().getAutoComplete().getFieldId());
            intent.putExtra("STRING_CHANGE_ACTION",
                    pMessage);
            getContext().sendBroadcast(intent);
        }
	}

	@Override
	public boolean onKeyPreIme(
			int pKeyCode,
			KeyEvent pEvent) {

		// Acts when the back key is released, before the IME handles it. The super result is still
		// returned, so normal back handling continues.
		if (pEvent.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& pEvent.getAction() == KeyEvent.ACTION_UP) {
			if (this.hasFocus()){
				this.clearFocus();
			}
			doBroadcast("");
		}
		return super.onKeyPreIme(pKeyCode, pEvent);
	}
}
