/*
 * An entity autocomplete list filled either from a cached list filtered in memory or from a remote
 * search request, chosen per search by the config's cache flag. executeSearch is the entry point.
 * In online mode it cancels any pending task and starts a new one with this view as delegate, and
 * receiveResult hands the returned list to the adapter. In offline mode it filters the cached
 * entities by the config's field and operator, and also cancels any pending task before showing
 * results. The adapter uses the intent constants here to broadcast the data size and the
 * selection.
 */
package com.zenravel.core.ui.deprecated.autocomplete.view;

import android.content.Context;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.zenravel.client.android.mobyk.enums.Operator;
import com.zenravel.client.android.mobyk.exception.RequestException;
import com.zenravel.client.android.mobyk.object.entity.IEntity;
import com.zenravel.client.android.mobyk.object.entity.MobytListVo;
import com.zenravel.client.android.mobyk.services.requestManager.RequestTaskDelegate;
import com.zenravel.core.ui.deprecated.autocomplete.adapter.AutoCompleteMobytListAdapter;
import com.zenravel.core.ui.deprecated.autocomplete.adapter.AutocompleteMobytConfig;
import com.zenravel.core.ui.deprecated.autocomplete.service.AutocompleteMobytTask;

import java.util.ArrayList;
import java.util.List;

public class AutoCompleteMobytView extends RelativeLayout implements RequestTaskDelegate {
	public static final String INTENT_AUTOCOMPLETE_MOBYT = "AutoCompleteMobytView MOBYT_AUTOCOMPLETE";
	public static final String INTENT_AUTOCOMPLETE_MOBYT_DATA = "AutoCompleteMobytView INTENT_AUTOCOMPLETE_MOBYT_DATA";
	public static final String EXTRA_MOBYT_SELECTED = "AutoCompleteMobytView MOBYT_SELECTED";
	public static final String EXTRA_MOBYT_DATA_SIZE = "AutoCompleteMobytView EXTRA_MOBYT_DATA_SIZE";
	/**
	 * Set only by the config constructor; the context-only constructor leaves the adapter, the
	 * list and the config null.
	 */
	private AutoCompleteMobytListAdapter adapter;
	private AutocompleteMobytConfig autocompleteConfig;
	private AutocompleteMobytTask requestManager;
	
	protected ListView list;
	
	public AutoCompleteMobytView(Context context){
		super(context);
	}
	
	public AutoCompleteMobytView (Context context, final AutocompleteMobytConfig autocompleteConfig){
		super(context);
		this.autocompleteConfig= autocompleteConfig;
		this.list= new ListView(context);
		this.list.setCacheColorHint(0);
		this.adapter= new AutoCompleteMobytListAdapter(context, this.autocompleteConfig.getLabelFunction());
		this.list.setAdapter(adapter);
		this.addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void executeSearch(final String text) {
		// Cache mode needs getMobytsCache to be non-null, because its list is read directly.
		if (autocompleteConfig.isCache()){
			filterOffline(autocompleteConfig.getMobytsCache().getMobytList(), text);
		}else{
			filterOnline(text);
		}
	}

	public void clear(){
		if (requestManager!=null){
			// Also clears the delegate, so the cancelled task no longer holds this view.
			requestManager.cancel(true);
			requestManager.delegate= null;
			requestManager= null;
		}
	}

	@Override
	public void receiveResult(String controllerName, Object result) {
		// The result must be a MobytListVo, or the cast throws ClassCastException.
		adapter.setArray(((MobytListVo)result).getMobytList());		
	}

	@Override
	public void receiveError(RequestException requestError) {
	}
	
	private void filterOnline(final String text) {
		clear();
		// Empty text sends no request, and after clear() the adapter keeps its previous rows.
		if (!"".equals(text)){
			this.requestManager= new AutocompleteMobytTask(getContext());
			this.requestManager.delegate= this;
			this.requestManager.searchMobyts(text, autocompleteConfig);
		}
	}
	
	private void filterOffline( List<IEntity> entities, String text){
		List<IEntity> filter= new ArrayList<IEntity>();
		// A null entity list or null text leaves the filter empty, so the adapter receives an
		// empty list.
		if (entities!=null && text != null){
			// Matching ignores case by lowercasing both sides. For example, text "Par" matches
			// field values "Paris" and "Sparta" with LIKE, only "Paris" with STARTBY, and neither
			// with EQUALS.
			String textLower= text.toLowerCase();
			for (IEntity entity : entities){
				if (entity != null){
					if (autocompleteConfig != null){
						String stringFromFieldId= entity.getStringContentByFieldId(autocompleteConfig.getFieldSearch());
						if (stringFromFieldId!=null){
							// Any operator other than LIKE, STARTBY or EQUALS matches nothing.
							if (Operator.LIKE == autocompleteConfig.getOperator()){
								if (stringFromFieldId.toLowerCase().contains(textLower)){
									filter.add(entity);
								}
							}else if (Operator.STARTBY == autocompleteConfig.getOperator()){
								if (stringFromFieldId.toLowerCase().startsWith(textLower)){
									filter.add(entity);
								}							
							}else if (Operator.EQUALS == autocompleteConfig.getOperator()){
								if (stringFromFieldId.toLowerCase().equals(textLower)){
									filter.add(entity);
								}							
							}
						}
					}
				}
			}
		}
		// Cancels any online search still pending, so no request stays bound to this view once
		// cached results are shown.
		clear();
		adapter.setArray(filter);
	}	
}
