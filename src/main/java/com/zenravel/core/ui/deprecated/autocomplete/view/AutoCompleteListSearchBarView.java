/*
 * Places a search box above an inherited list, and each change of the query text calls
 * loadListWithString with the filter id given at construction. Releasing the back key, losing
 * focus, closing the box and pressing Enter each broadcast a hide request. That request carries
 * this view's tag as the element name, the same extra the field views use. The box is added at a
 * fixed scaled height, and the list's top margin is set to that height so the list sits directly
 * below it.
 */
package com.zenravel.core.ui.deprecated.autocomplete.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;

import com.zenravel.client.android.mobyk.utils.SizeUtils;
import com.zenravel.core.ui.accessory.view.AutoCompleteListView;
import com.zenravel.core.ui.deprecated.autocomplete.element.AutoCompleteField;

public class AutoCompleteListSearchBarView extends AutoCompleteListView{
	// Tag id to identify searchable box
	public static String AUTOCOMPLETELIST_SEARCHBOX_DEFAULT_TAG= "com.plugin.autocomplete.list.searchbox.tag.default";
	/**
	 * Created in the constructor and never replaced.
	 */
	protected SearchView input;

	public SearchView getSearchInput() { return input; }
	public ListView getList() { return list;}

	public AutoCompleteListSearchBarView(Context context, final int filterId) {
		super(context);
		// The tag must stay a String, because hidePredicativeList casts it.
		this.setTag(AUTOCOMPLETELIST_SEARCHBOX_DEFAULT_TAG);
		this.input= new SearchView(context) {
			@Override
			public boolean onKeyPreIme (int keyCode, KeyEvent event) {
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
				// Returning true overrides SearchView's default close handling of clearing the
				// query and collapsing.
				return true;
			}
		});
		
		this.input.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Consumes only the Enter key-down, so all other keys go on to SearchView.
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
				// Submit is consumed with no action, since the list is already reloaded on each
				// text change.
				return true;
			}

			@Override
			public boolean onQueryTextChange(String newText) {
				loadListWithString(filterId, newText);	
				return true;
			}
		});
		this.addView(input, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height));
		((RelativeLayout.LayoutParams)list.getLayoutParams()).topMargin= height;
	}
	
	private void hidePredicativeList () {
		Intent intent= new Intent(AutoCompleteField.INTENT_EMPTY);
		intent.putExtra (AutoCompleteField.ELEMENT_NAME,((String)getTag()));
		getContext().sendBroadcast(intent);
	}	
}
