/*
 * Shows autocomplete suggestions that a request manager fetches for a field id and the typed text.
 * loadListWithString first cancels any pending request through clear, then starts a new one with
 * this view as its delegate. receiveResult replaces the adapter's contents with the returned JSON
 * array. Only the most recent request is kept, and clear detaches the delegate before dropping the
 * reference.
 */
package com.zenravel.core.ui.accessory.view;

import android.content.Context;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.zenravel.client.android.mobyk.activity.MobyKActivity;
import com.zenravel.client.android.mobyk.exception.RequestException;
import com.zenravel.client.android.mobyk.services.requestManager.AutoCompleteRequestManager;
import com.zenravel.client.android.mobyk.services.requestManager.RequestTaskDelegate;
import com.zenravel.core.ui.deprecated.autocomplete.adapter.AutoCompleteListAdapter;

import org.json.JSONArray;

public class AutoCompleteListView extends RelativeLayout implements RequestTaskDelegate {

    public static String CHANGE_STRING = "mobydwarf.intent.action.CHANGE_STRING";
    public static final String SELECT_AUTOCOMPLETE_STRING = "mobydwarf.intent.action.SELECT_AUTOCOMPLETE_STRING";

    public static final String STRING_SELECTED_EXTRA = "STRING_SELECTED_EXTRA";
    public static final String FIELD_ID_EXTRA = "FIELD_ID_EXTRA";
    public static final String STRING_CHANGE_EXTRA = "STRING_CHANGE_ACTION";

    protected AutoCompleteListAdapter adapter;
    protected ListView list;
    AutoCompleteRequestManager requestManager;

    public AutoCompleteListView(final Context context) {
        super(context);
        this.list = new ListView(context);
        // A transparent cache colour hint lets the list background show through while scrolling.
        this.list.setCacheColorHint(0);
        this.adapter = new AutoCompleteListAdapter(context);
        this.list.setAdapter(this.adapter);

        addView(this.list, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
    }

    public void loadListWithString(int fieldId, final String input ) {
        // The earlier request is cancelled even when the new input is empty; in that case the
        // adapter keeps its previous suggestions.
        clear();
        if (input == null || input.equals("")) {
            return;
        }

        this.requestManager = new AutoCompleteRequestManager(getContext());
        this.requestManager.delegate = this;
        // The lookup is scoped to the application id held statically by MobyKActivity.
        this.requestManager.getAutoCompleteList(MobyKActivity.currentApplicationId, fieldId, input );
    }

    public void clear() {
        if (this.requestManager != null) {
            this.requestManager.cancel(true);
            this.requestManager.delegate = null;
            this.requestManager = null;
        }
    }


    @Override
    public void receiveResult(String type, Object result) {
        // The type argument is ignored and the result is cast to JSONArray, so any other result
        // type throws ClassCastException.
        this.adapter.setArray((JSONArray) result);
    }

    @Override
    public void receiveError(RequestException e) {

    }

}
