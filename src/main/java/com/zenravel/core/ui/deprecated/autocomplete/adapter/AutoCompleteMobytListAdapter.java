/*
 * Lists entities as text rows and broadcasts the entity a user taps. Each row's label comes from
 * the LabelFunction when one is given and from the entity title otherwise. setArray stores the
 * list, broadcasts its size, then refreshes the list. getView labels each row through getItem and
 * binds a click that looks up the entity by position and sends it. Entities must be MobytVo
 * instances, because doBroadcast casts them before adding them as the selected extra.
 */
package com.zenravel.core.ui.deprecated.autocomplete.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenravel.client.android.mobyk.object.entity.IEntity;
import com.zenravel.client.android.mobyk.object.entity.MobytVo;
import com.zenravel.client.android.mobyk.utils.SizeUtils;
import com.zenravel.core.ui.deprecated.autocomplete.view.AutoCompleteMobytView;

import java.util.List;

public class AutoCompleteMobytListAdapter extends BaseAdapter {
	/**
	 * Null until setArray is called, and counted as empty until then.
	 */
	private List<IEntity> list;
	private Context context;
	private LabelFunction labelFunction;
	
	public AutoCompleteMobytListAdapter(Context context, LabelFunction labelFunction) {
		super();
		this.context= context;
		this.labelFunction= labelFunction;
	}

	@Override
	public int getCount() {
		if (list!=null) return list.size(); else return 0;
	}

	@Override
	public String getItem(int position) {
		if (list!=null){
			IEntity entity= list.get(position);
			// A supplied label function takes precedence, and the entity title is used only when
			// none was given.
			if (labelFunction != null){
				return labelFunction.getLabel(entity);
			}else{
				return entity.getTitle();
			}
		}
		// Gives an empty string rather than null when no list has been set.
		return "";
	}
	
	public IEntity getMobyt(int position) {
		if (list!=null){
			return list.get(position);
		}else{
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null){ 
	        convertView = new TextView(context);
	        TextView convertViewTextView = (TextView)convertView;
	        convertViewTextView.setMinHeight(SizeUtils.getOptimalHeight(context, 45));
	        convertViewTextView.setGravity(Gravity.CENTER_VERTICAL);
	        convertViewTextView.setTextSize(16);
	        convertViewTextView.setPadding(SizeUtils.getOptimalHeight(context,5),0,0,0);
		}
		if (list!=null){
			((TextView)convertView).setText(getItem(position));
		}
		((TextView)convertView).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Looks up the entity at click time from the captured position, so after a
				// setArray the same row sends whatever entity is now at that position. With no
				// list it sends null.
				doBroadcast (getMobyt(position));
			}
		});
	    return convertView;
	}
	
	public void setArray(List<IEntity> list) {
		this.list= list;
		Intent intent= new Intent (AutoCompleteMobytView.INTENT_AUTOCOMPLETE_MOBYT_DATA);
		// getCount runs after the new list is stored, so the broadcast carries the new size, or 0
		// for a null list.
		intent.putExtra(AutoCompleteMobytView.EXTRA_MOBYT_DATA_SIZE, getCount());
		context.sendBroadcast(intent);
		notifyDataSetChanged();
	}
	
	protected void doBroadcast(IEntity entity) {
		Intent intent= new Intent(AutoCompleteMobytView.INTENT_AUTOCOMPLETE_MOBYT);
		// The cast throws ClassCastException for any IEntity that is not a MobytVo.
		intent.putExtra(AutoCompleteMobytView.EXTRA_MOBYT_SELECTED, (MobytVo)entity);
		context.sendBroadcast(intent);
	}
}
