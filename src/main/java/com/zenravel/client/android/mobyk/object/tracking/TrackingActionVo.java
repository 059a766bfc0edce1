/*
 * Records one user action as a JSON object for tracking. The constructor that takes an action
 * fills a fresh random action uid, the source action's uid, type, view and element, the time in
 * epoch milliseconds and, for searches, the filter values. The setters add the session uid,
 * position, mobyt fields and sequence number afterwards. The object travels between components as
 * a Parcelable that carries its JSON text.
 */
package com.zenravel.client.android.mobyk.object.tracking;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import com.zenravel.client.android.mobyk.enums.ActionType;
import com.zenravel.client.android.mobyk.object.action.ActionVo;
import com.zenravel.client.android.mobyk.object.action.filter.FormActionVo;

import java.sql.Timestamp;
import java.util.Date;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrackingActionVo implements Parcelable
{

	protected static String actionUidField         = "@actionUid"; 
	protected static String actionNumberField      = "@actionNumber"; 
	protected static String sessionUidField        = "@sessionUid";

	protected static String originActionUidField 	= "originActionUid"; 
	protected static String originElementUidField	= "originElementUid"; 
	
	protected static String moduleUidField 			= "moduleUid"; 
	protected static String rowElementUidField 		= "rowElementUid";
	
	protected static String mobytUidField          = "mobytUid"; 
	protected static String mobytTitleField        = "mobytTitle";
	
	protected static String positionField = "position";
	protected static String typeField = "type";
	protected static String dateField = "actionDate";
	protected static String searchFiltersField = "searchFilters";
	protected static String valueField = "value";

	protected JSONObject actionTracking;

	public TrackingActionVo(ActionVo actionVo)
	{
		actionTracking = new JSONObject();

		try
		{
			String uid = UUID.randomUUID().toString();

			actionTracking.put(actionUidField, uid);

			// org.json's put removes the key when the value is null, so a missing source uid, view
			// uid or element uid leaves no entry.
			actionTracking.put(originActionUidField, actionVo.getUid());

			int actionValue = actionVo.getType().getValue();
			
			// Footer item navigation is tracked under the module navigation type, so both count as
			// the same kind of action.
			if(actionValue == ActionType.GO_TO_FOOTER_ITEM.getValue())
				actionValue = ActionType.GO_TO_MODULE.getValue();
			
			actionTracking.put(typeField, actionValue);
			
			Date d = new Date();
			actionTracking.put(dateField, new Timestamp(d.getTime()).getTime());
			
			actionTracking.put(moduleUidField, actionVo.getViewUid());
			actionTracking.put(originElementUidField, actionVo.originElementUid);
			
			// Filters are stored only for search actions that have forms, as an array of objects
			// that each hold one filter's value; for example, two forms give
			// [{value:a},{value:b}].
			if(actionVo.getType() == ActionType.SEARCH && actionVo.getRequest().getForms()!=null){
				JSONArray filtersArray = new JSONArray();
				for(FormActionVo filter : actionVo.getRequest().getForms())
				{
					JSONObject jsonObj = new JSONObject();
					jsonObj.put(valueField, filter.value);
					filtersArray.put(jsonObj);
				}
				actionTracking.put(searchFiltersField, filtersArray);
			}
			
			

		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	public TrackingActionVo(JSONObject o){
		// Wraps the given object itself, as done when rebuilding from a parcel.
		actionTracking = o;
	}
	
	public void setSessionUid(String uid){
		try
		{
			actionTracking.put(sessionUidField, uid);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}
	
	public void setPosition(Location location){
		// A null location leaves any earlier position untouched.
		if(location != null){
			try {
				JSONObject position = new JSONObject();
				position.put("latitude", location.getLatitude());
				position.put("longitude", location.getLongitude());
				actionTracking.put(positionField, position);
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		
		}
	}
	public void setMobytUid(String mobyt){
		try
		{
			actionTracking.put(mobytUidField, mobyt);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}
	public void setMobytTitle(String title){
		try
		{
			actionTracking.put(mobytTitleField, title);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}
	public void setNumberAction(int number){
		try
		{
			actionTracking.put(actionNumberField, number);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}
	
	public JSONObject getObject(){
		return actionTracking;
	}

    /**
     * No file descriptors are written, so no special content flags are reported.
     */
    @Override public int describeContents() { return 0; }

    @Override public void writeToParcel(Parcel dest, int flags) {
    	
    	// The whole action is flattened to its JSON text; createFromParcel must read back exactly
    	// this one string.
    	String test = this.getObject().toString();
    	
    	dest.writeString(test);
    	
    }

    public static final Parcelable.Creator<TrackingActionVo> CREATOR = new Parcelable.Creator<TrackingActionVo>() {
        @Override public TrackingActionVo createFromParcel(Parcel source) {
        	
        	JSONObject jsonObject;
			TrackingActionVo trackingVo = null;
			
			try
			{
				// If the text fails to parse, null is returned instead of an object.
				jsonObject = new JSONObject(source.readString());
				trackingVo = new TrackingActionVo(jsonObject);

			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}    	
        	
        	return trackingVo;
        
        }
        @Override
        public TrackingActionVo[] newArray(int size) {
            throw new UnsupportedOperationException();
        }
    };

}
