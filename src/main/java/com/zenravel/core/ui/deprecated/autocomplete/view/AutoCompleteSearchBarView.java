/*
 * Entity autocomplete with a search box on top. Each change of the query runs the inherited
 * executeSearch, so results come from the cache or from a request as the config decides. Releasing
 * the back key, losing focus, closing the box and pressing Enter each broadcast a hide request
 * that names this view by its tag. The box is added at a fixed scaled height, and the inherited
 * list, which the parent lays out full size, is pushed down by a top margin of that height.
 */
package com.zenravel.core.ui.deprecated.autocomplete.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SearchView;

import com.zenravel.client.android.mobyk.utils.SizeUtils;
import com.zenravel.core.ui.deprecated.autocomplete.adapter.AutocompleteMobytConfig;
import com.zenravel.core.ui.deprecated.autocomplete.element.AutoCompleteField;

public class AutoCompleteSearchBarView extends AutoCompleteMobytView{
	// Tag id to identify searchable box
	public static String AUTOCOMPLETE_SEARCHBOX_DEFAULT_TAG= "com.plugin.autocomplete.searchbox.tag.default";
	/**
	 * Created in the constructor and never replaced.
	 */
	protected SearchView input;

	public SearchView getSearchInput() { return input; }
	public ListView getList() { return list;}

	public AutoCompleteSearchBarView(Context context, final AutocompleteMobytConfig autocompleteConfig) {
		super(context, autocompleteConfig);
		// The tag doubles as the element name in hide broadcasts and must remain a String.
		this.setTag(AUTOCOMPLETE_SEARCHBOX_DEFAULT_TAG);
		this.input= new SearchView(context) {
			@Override
			public boolean onKeyPreIme (int keyCode, KeyEvent event) {
				// Reacts only to key release, so one back press yields one broadcast, and super
				// still receives the event.
				if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_UP)) {
					if (hasFocus()){
						clearFocus();
					}			
					hidePredicativeList();
				}
				return super.onKeyPreIme(keyCode, event);
			}
		};
		this.input.setBackgroundColor(Color.WHITE);
		int height= SizeUtils.getOptimalHeight(context, 60);
		this.input.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus){
					hidePredicativeList();
				}
			}
		});
		this.input.setOnCloseListener(new SearchView.OnCloseListener() {
			@Override
			public boolean onClose() {
				hidePredicativeList();
				// Returning true overrides SearchView's default of clearing the query and
				// collapsing.
				return true;
			}
		});
		this.input.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Consumes only the Enter key-down, and every other key passes through to
				// SearchView.
				if ((event.getAction() == KeyEvent.ACTION_DOWN) && keyCode == KeyEvent.KEYCODE_ENTER){
					hidePredicativeList();
					return true;
				}else{
					return false;
				}
			}
		});
		this.input.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

			@Override
			public boolean onQueryTextSubmit(String query) {
				// Consumed with no action, because executeSearch already runs on every text
				// change.
				return true;
			}

			@Override
			public boolean onQueryTextChange(String newText) {
				// Runs on every keystroke, including when the box is emptied, in which case the
				// online path sends no request.
				executeSearch(newText);		
				return true;
			}
		});
		this.addView(input, new LayoutParams(LayoutParams.MATCH_PARENT, height));
		((LayoutParams)list.getLayoutParams()).topMargin= height;
	}
	
	private void hidePredicativeList () {
		Intent intent= new Intent(AutoCompleteField.INTENT_EMPTY);
		intent.putExtra (AutoCompleteField.ELEMENT_NAME,((String)getTag()));
		getContext().sendBroadcast(intent);
	}
}
