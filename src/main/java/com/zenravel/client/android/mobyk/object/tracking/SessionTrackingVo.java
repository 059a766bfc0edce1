/*
 * Keeps one usage session as a mutable JSON object. A new session stores its uid, number and
 * version, an action count of zero, start and last-snapshot times in epoch milliseconds, and a
 * position when one is available. takeSessionSnapshot either extends the session or closes it
 * after a pause longer than MAX_PAUSE_DURATION_SECONDS, and incrementActionNumber counts tracked
 * actions.
 */
package com.zenravel.client.android.mobyk.object.tracking;

import android.content.Context;
import android.location.Location;

import com.zenravel.client.android.mobyk.services.GeoPositionManager;

import java.sql.Timestamp;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class SessionTrackingVo{
	/**
	 * Compared in milliseconds, so the 600 seconds become 600000 ms in takeSessionSnapshot.
	 */
	public static int MAX_PAUSE_DURATION_SECONDS = 10*60; // 10 minutes

	private static String sessionUidField = "@uid";
	private static String numberSessionField = "sessionNumber";
	private static String lastSnapshotSessionField = "lastSnapshotSession";
	private static String startSessionField = "startSession";
	private static String endSessionField = "endSession";
	private static String versionField = "version";
	private static String actionNumberField = "totalActionNumber";
	private static final String sessionPositionField = "sessionPosition";
	
	JSONObject sessionTracking;

	public SessionTrackingVo(Context pContext, String pUid, int pNumber, String pVersion){
		sessionTracking = new JSONObject();

		try {
			sessionTracking.put(actionNumberField, 0);
			sessionTracking.put(sessionUidField, pUid);
			sessionTracking.put(numberSessionField, pNumber);
			Date d = new Date();

			sessionTracking.put(startSessionField, new Timestamp(d.getTime()).getTime());

			sessionTracking.put(lastSnapshotSessionField, new Timestamp(d.getTime()).getTime());
			sessionTracking.put(versionField, pVersion);

			GeoPositionManager geoPM = new GeoPositionManager();
			// The position entry is added only when a location is returned here; otherwise the
			// session has no position field.
			Location l = GeoPositionManager.getActualLocation();
			geoPM.stopUpdateLocalisation();
			if(l != null){
				JSONObject position = new JSONObject();
				position.put("latitude", l.getLatitude());
				position.put("longitude", l.getLongitude());
				sessionTracking.put(sessionPositionField, position);
			}



		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public SessionTrackingVo(JSONObject o){
		// Wraps the given object itself, so changes made here are visible to whoever holds it.
		sessionTracking = o;
	}
	// return session is terminated
	public boolean takeSessionSnapshot(){

		try {
			Date d = new Date();

			// A session restored without a snapshot time falls back to its start time.
			if(sessionTracking.isNull(lastSnapshotSessionField)){
				sessionTracking.put(lastSnapshotSessionField, sessionTracking.get(startSessionField));
			}

			Long lastTimestamp = sessionTracking.getLong(lastSnapshotSessionField);
			Long currentTimestamp = new Timestamp(d.getTime()).getTime();

			Long diffTimeStamp = (currentTimestamp-lastTimestamp);

			// Example: a last snapshot at 1000000 and now at 1700000 give 700000, above 600000, so
			// the session ends at the last snapshot time rather than now; a gap of 500000 just
			// advances the snapshot. Once ended, the snapshot stops advancing, so later calls
			// rewrite the same end and keep returning true.
			if(diffTimeStamp> (MAX_PAUSE_DURATION_SECONDS*1000)){
				sessionTracking.put(endSessionField, lastTimestamp);
			}
			else{
				sessionTracking.put(lastSnapshotSessionField, currentTimestamp);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		 
		return isTerminated();
	}
	
	public JSONObject getCompleteJsonObject(){
		return sessionTracking;
	}

	public boolean isTerminated() {
		return !sessionTracking.isNull(endSessionField);
	}

	public int getNumberSession() {
		try {
			return sessionTracking.getInt(numberSessionField);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return 0;
	}
	public int incrementActionNumber(){
		int actionNumber = 0;
		try {
			// If the counter is missing or not an int, nothing is stored and 0 is returned.
			actionNumber = sessionTracking.getInt(actionNumberField)+1;
			sessionTracking.put(actionNumberField, actionNumber);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return actionNumber;
	}

	public String getSessionUid() {
		try {
			return sessionTracking.getString(sessionUidField);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
}
