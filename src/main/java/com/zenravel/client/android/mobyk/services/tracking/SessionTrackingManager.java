/*
 * Keeps the current tracking session and a queue of finished sessions waiting to be sent, and
 * writes both to one JSON file after every change. getSessionTracking is the entry point. It
 * starts session number 1 when the file is absent or unreadable, and otherwise rebuilds the state
 * from disk. takeSessionSnapshot moves a terminated session into the queue and opens the next
 * numbered one. Sending is a two-step handshake: getObjet marks the head of the queue as in
 * flight, and trackerReceiveSucess removes it.
 */
package com.zenravel.client.android.mobyk.services.tracking;

import android.content.Context;
import android.util.Log;

import com.zenravel.client.android.mobyk.object.tracking.SessionTrackingVo;
import com.zenravel.client.android.mobyk.utils.ApplicationUtils;
import com.zenravel.client.android.mobyk.utils.FileUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SessionTrackingManager implements ObjectTrackingInterface {

	private static final String TAG = SessionTrackingManager.class.getName();
	/**
	 * Keys of the saved file: the current session object and the array of finished sessions still
	 * to send.
	 */
	private static String ACTUAL_SESSION_FIELD = "actualSession";
	private static String SESSION_TO_SEND = "sessionToSend";
	private Context context;
	private SessionTrackingVo actualSession;
	private static final String SESSION_FILE_NAME = "session_gnikcart";
	private List<SessionTrackingVo> sessionToSend = new ArrayList<SessionTrackingVo>();
	/**
	 * -1 means nothing is in flight; getObjet sets it to 0 and trackerReceiveSucess resets it.
	 */
	int waitingSendIndex = -1;

	/**
	 * Constructeur sans session
	 * 
	 * @param context
	 */

	public SessionTrackingManager(Context context) {
		this.context = context;
	}


	/**
	 * Tracking de session
	 * 
	 * @param context
	 * @throws JSONException
	 */
	public SessionTrackingManager(Context context, JSONObject sessionJson)
			throws JSONException {
		this(context);
		if (sessionJson != null) {
			// Both keys must be present; a missing one throws JSONException, which loadSession
			// catches to start over with session 1.
			actualSession = new SessionTrackingVo(
					sessionJson.getJSONObject(ACTUAL_SESSION_FIELD));
			for (int i = 0; i < sessionJson.getJSONArray(SESSION_TO_SEND)
					.length(); i++) {
				sessionToSend.add(new SessionTrackingVo(sessionJson
						.getJSONArray(SESSION_TO_SEND).getJSONObject(i)));
			}

		} else {
			// actualSession stays null here, so takeSessionSnapshot and incrementActionNumber do
			// nothing for this manager.
			Log.e(TAG, "Session object is null");
		}
	}

	/**
	 * Permet de renvoyer le sessionUid de la session actuelle
	 */
	public String getActualSessionUid() {
		return actualSession.getSessionUid();
	}

	/**
	 * Création d'une nouvelle session
	 * 
	 * @param sessionNumber
	 */
	private void newSession(int sessionNumber) {
		// Each session gets a random UUID, stored with its sequence number and the app version
		// name.
		this.actualSession = new SessionTrackingVo(context, UUID.randomUUID()
				.toString(), sessionNumber,
				ApplicationUtils.getAppVersionName(context));
	}

	/**
	 * Chargement de la session depuis une sauvegarde hors-ligne
	 * 
	 * @param context
	 * @return
	 */
	private static SessionTrackingManager loadSession(Context context) {
		SessionTrackingManager st = null;
		try {
			JSONObject sessionJSON = FileUtils.loadJSONInFile(context,
					SESSION_FILE_NAME);
			if (sessionJSON != null) {
				st = new SessionTrackingManager(context, sessionJSON);
			} else {
				// A null load is treated as unreadable content, and the saved state is replaced by
				// a fresh session number 1.
				Log.e(TAG, "Error content of file isn't JSON");
				st = new SessionTrackingManager(context);
				st.newSession(1);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			st = new SessionTrackingManager(context);
			st.newSession(1);
		}
		return st;
	}

	
	private void saveSession() {
		try {
			JSONObject jo = new JSONObject();
			jo.put(ACTUAL_SESSION_FIELD, actualSession.getCompleteJsonObject());
			JSONArray jsonArray = new JSONArray();
			for (SessionTrackingVo sessionTrackingItem : sessionToSend) {
				jsonArray.put(sessionTrackingItem.getCompleteJsonObject());
			}
			jo.put(SESSION_TO_SEND, jsonArray);
			FileUtils.saveJsonInFile(context,SESSION_FILE_NAME,
					jo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * On gere le paragdigme single tone ou de fabrique : renvoyer une session
	 * si elle existe ou la cree
	 * 
	 * @param context
	 * @return
	 */
	public static SessionTrackingManager getSessionTracking(Context context) {
		SessionTrackingManager st;
		// Both branches are saved right away, so a newly created session is on disk before the
		// caller uses it.
		if (!FileUtils.fileExistMainDir(context, SESSION_FILE_NAME)) {
			st = new SessionTrackingManager(context);
			st.newSession(1);
		} else {
			st = loadSession(context);
		}
		st.saveSession();
		return st;
	}

	/**
	 * Met à jour la session et l'enregistre
	 */
	public void takeSessionSnapshot() {
		if (actualSession != null) {
			actualSession.takeSessionSnapshot();
			// For example, when session 3 ends it joins the queue and session 4 starts with a new
			// UUID; the file is then rewritten once, holding both.
			if (actualSession.isTerminated()) {
				sessionToSend.add(actualSession);
				int sessionNumber = actualSession.getNumberSession();
				actualSession = null;
				newSession(sessionNumber+1);
			}
			saveSession();
		}
	}

	/**
	 * Detection s'il reste des sessions terminées à envoyer
	 * 
	 * @return
	 */
	@Override
	public boolean trackerIsWaitingToSend() {
		return sessionToSend.size() > 0;
	}

	/**
	 * Recuperer l'objet a envoyer
	 * 
	 * @return
	 */
	@Override
	public JSONObject getObjet() {
		// Falls back to the current session when the queue is empty. waitingSendIndex is then left
		// unchanged, and with an empty queue a later success call removes nothing.
		SessionTrackingVo sessionTrackingVo = actualSession;
		if (trackerIsWaitingToSend()) {
			waitingSendIndex = 0;
			sessionTrackingVo = sessionToSend.get(waitingSendIndex);
		}
		return sessionTrackingVo.getCompleteJsonObject();
	}

	@Override
	public void trackerReceiveSucess() {
		// The bounds check means a success call with no queued session in flight removes nothing;
		// the file is saved either way.
		if (waitingSendIndex >= 0 && waitingSendIndex < sessionToSend.size()) {
			sessionToSend.remove(waitingSendIndex);
		}
		waitingSendIndex = -1;
		saveSession();
	}

	public int incrementActionNumber() {
		int actionNumber = 0;
		if (actualSession != null) {
			// Returns 0 when there is no current session; otherwise it returns the session's new
			// count, which is saved at once.
			actionNumber = actualSession.incrementActionNumber();
			saveSession();
		}
		return actionNumber;
	}

	@Override
	public JSONObject getShortObject() {
		return null;
	}

}
