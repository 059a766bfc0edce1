package com.zenravel.client.android.mobyk.services.tracking;

import android.content.Context;

import com.zenravel.client.android.mobyk.object.tracking.TrackingActionVo;
import com.zenravel.client.android.mobyk.utils.FileUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Queues user actions in a JSON file and sends them in batches of at most MAX_SEND_ACTION; sent
 * actions are removed only after the server confirms.
 */
public class ActionTrackingManager implements ObjectTrackingInterface {
	/**
	 * action enregistre les action par l'utilisateur avant de le pousser vers le
	 * serveur il faut enlever les actions envoye.
	 */

	JSONObject trackingAction;
	private static final String ACTION_FILE_NAME = "action_gnikcart";
	private Context context;
	private static final int MAX_SEND_ACTION = 10 , MIN_SEND_ACTION = 10;
	int nbActionToSend = 0;
	
	
	public static String waitingActionsField = "waitingActions";
	public static String actionItemField = "action";
		
	/**
	 * Constructeur : ce constructeur va être utilisé lorsqu'il n'existe
	 * pas encore le fichier de sauvegarde du tracking sur l'action
	 * 
	 * @param context
	 */
	public ActionTrackingManager(Context context) {
		this.context = context;
		this.trackingAction = new JSONObject();
		try {
			trackingAction.put(waitingActionsField, new JSONArray());	
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Constructeur : ce constructeur va être utilisé lorsqu'il existe le
	 * fichier de sauvegarde du tracking sur l'action
	 * 
	 * @param context
	 * @param trackingAction
	 */
	public ActionTrackingManager(Context context, JSONObject trackingAction) {
		this.context = context;
		this.trackingAction = trackingAction;
	}

	private void saveActions() {
		FileUtils.saveJsonInFile(context,ACTION_FILE_NAME,
				trackingAction);
	}

	private static ActionTrackingManager loadActions(Context context) {
		JSONObject jo = FileUtils.loadJSONInFile(context, ACTION_FILE_NAME);
		if (jo == null) {
			return new ActionTrackingManager(context);
		}
		ActionTrackingManager actionTrackingManager = new ActionTrackingManager(
				context, jo);
		return actionTrackingManager;
	}

	/**
	 * On gere le paragdigme single tone ou de fabrique : renvoyer le manager
	 * s'il existe ou le cree
	 * 
	 * @param context
	 * @return
	 */
	public static ActionTrackingManager getActionsTrackingManager(Context context) {
		ActionTrackingManager actionTrackingManager;
		if (!FileUtils.fileExistMainDir(context, ACTION_FILE_NAME)) {
			actionTrackingManager = new ActionTrackingManager(context);
		} else {
			actionTrackingManager = loadActions(context);
		}
		// Saving at once means the file exists on the next call, so later calls reload this queue
		// instead of starting empty.
		actionTrackingManager.saveActions();
		return actionTrackingManager;
	}

	public void pushAction(TrackingActionVo trackingActionVo) {
		try {
			trackingAction.getJSONArray(waitingActionsField).put(trackingActionVo.getObject());
			// Each push is written to disk at once, so queued actions survive a restart.
			saveActions();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Detection si l'on doit forcer la sauvegarede de l'actiontracker par le
	 * manager plus en avant
	 * 
	 * @return
	 */
	@Override
	public boolean trackerIsWaitingToSend() {
		try {
			// Sending starts only when at least MAX_SEND_ACTION (10) actions are queued.
			return trackingAction.getJSONArray(waitingActionsField).length() >= MAX_SEND_ACTION;	
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Recuperer l'objet a envoyer
	 * 
	 * @return
	 */
	@Override
	public Object getObjet() {
		JSONArray ret = new JSONArray();
		try {
			// Below the threshold an empty array is returned. Example: with 13 queued, the first
			// 10 are sent and nbActionToSend becomes 10.
			if(trackerIsWaitingToSend()){
				nbActionToSend = 0;
				for (int i = 0; i < trackingAction.getJSONArray(waitingActionsField).length()&& i < MAX_SEND_ACTION; i++) {
					nbActionToSend++;
					ret.put(trackingAction.getJSONArray(waitingActionsField).getJSONObject(i));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ret;
	}

	@Override
	public void trackerReceiveSucess() {
		if(trackerIsWaitingToSend()){
			try {
				JSONArray newActionsArray = new JSONArray();
				// Keeps only the actions after the sent batch. With 13 queued and 10 sent, 3
				// remain. Nothing is trimmed if the queue dropped below the threshold in between.
				if(nbActionToSend < trackingAction.getJSONArray(waitingActionsField).length()){
					for(int i = nbActionToSend; i < trackingAction.getJSONArray(waitingActionsField).length() ; i++){
						newActionsArray.put(trackingAction.getJSONArray(waitingActionsField).getJSONObject(i));
					}
				}
				trackingAction.put(waitingActionsField, newActionsArray);
				nbActionToSend = 0;
				saveActions();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public Object getShortObject() {
		return null;
	}

}
