/*
 * Shows a JSON array of strings as plain text rows and reports a tapped row by broadcast. setArray
 * replaces the array and refreshes the list, and getCount, getItem and getView all read from that
 * array, treating a null array as empty. Each row is a TextView built once and then reused. Its
 * click listener broadcasts the row's text as the selected-string extra.
 */
package com.zenravel.core.ui.deprecated.autocomplete.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenravel.client.android.mobyk.utils.SizeUtils;

import org.json.JSONArray;
import org.json.JSONException;

public class AutoCompleteListAdapter extends BaseAdapter {
	/**
	 * Null until setArray is called, so every read checks it first.
	 */
	private JSONArray list;
	private Context context;
	
	public AutoCompleteListAdapter(Context context) {
		super();
		this.context= context;
	}

	@Override
	public int getCount() {
		if (list!=null) return list.length(); else return 0;
	}

	@Override
	public String getItem(int position) {
		if (list!=null){
			try {
				// Returns null instead of throwing when the entry at this position cannot be read
				// as a string.
				return list.getString(position);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Builds and styles a row only when the ListView offers no recycled view, so the sizing
		// and padding are set once per view.
		if (convertView == null){ 
	        convertView = new TextView(context);
	        TextView convertViewTextView = (TextView)convertView;
	        convertViewTextView.setMinHeight(SizeUtils.getOptimalHeight(context, 45));
	        convertViewTextView.setGravity(Gravity.CENTER_VERTICAL);
	        convertViewTextView.setTextSize(16);
	        convertViewTextView.setPadding(SizeUtils.getOptimalHeight(context,5),0,0,0);
		}
		if (list!=null){
			try {
				((TextView)convertView).setText(list.getString(position));
				((TextView)convertView).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Sends the shown text, which matches the item at this position because
						// both come from the same array entry.
						doBroadcast (((TextView)v).getText().toString());
					}
				});
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	    return convertView;
	}
	
	public void setArray(JSONArray result) {
		this.list= result;
		notifyDataSetChanged();
	}
	
	protected void doBroadcast(String value) {
		Intent intent= new Intent("mobydwarf.intent.action.SELECT_AUTOCOMPLETE_STRING");
		intent.putExtra("STRING_SELECTED_EXTRA", value);
		context.sendBroadcast(intent);		
	}
}
