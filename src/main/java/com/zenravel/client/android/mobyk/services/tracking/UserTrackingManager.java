/*
 * Builds and saves a single user profile for tracking. It holds a random UUID, the device model,
 * OS version, network operator name, language, an optional last known position and a list of app
 * versions. getUserTracking creates the profile on first run and saves it flagged waitingToSend.
 * On later runs it reloads the profile and raises the flag again if TrackingUtils reports a
 * version change. getObjet and getShortObject return the same subset of fields, differing only in
 * the updateUser marker, and trackerReceiveSucess clears the flag and saves.
 */
package com.zenravel.client.android.mobyk.services.tracking;

import android.content.Context;
import android.location.Location;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.zenravel.client.android.mobyk.services.GeoPositionManager;
import com.zenravel.client.android.mobyk.utils.FileUtils;
import com.zenravel.client.android.mobyk.utils.TrackingUtils;

import java.util.Locale;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserTrackingManager implements ObjectTrackingInterface {

	private static final String osField = "os";
	/**
	 * Holds the generated user id that getUserId reads back.
	 */
	private static final String userIdField = "@uid";
	private static final String countryPositionField = "countryPosition";
	private static final String langagueField = "language";
	private static final String operatorField = "operator";
	private static final String deviceField = "device";
	private static final String osVersionField = "osVersion";
	private static final String versionsField = "versions";
	private static final String waitingToSendField = "waitingToSend";
	/**
	 * File name used by save, loadUser and the existence check in getUserTracking.
	 */
	public static String USER_FILE_NAME = "user_gnikcart";
	JSONObject userTracking;
	Context context;

	/**
	 * Création du tracking utilisateur
	 * 
	 * @param userId
	 * @param context
	 */
	private UserTrackingManager(Context context, String userId) {
		this.context = context;
		userTracking = new JSONObject();
		try {
			userTracking.put(userIdField, userId);
			String deviceName = Build.MODEL;
			userTracking.put(deviceField, deviceName);
			userTracking.put(osField, "Android");
			String osVersion = Build.VERSION.RELEASE;
			userTracking.put(osVersionField, osVersion);
			TelephonyManager manager = ((TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE));
			// When no telephony service is returned, the operator key is simply absent from the
			// profile.
			if (manager != null) {
				String apnOperator = manager.getNetworkOperatorName();
				userTracking.put(operatorField, apnOperator);
			}
			userTracking.put(langagueField, Locale.getDefault().getLanguage());
			// The manager is created only around reading the static last location and is stopped
			// right away, so position is recorded once, at creation, as latitude and longitude.
			GeoPositionManager geoPositionManager = new GeoPositionManager(); 
			Location actualLocation = GeoPositionManager.getActualLocation();
			geoPositionManager.stopUpdateLocalisation();
			if (actualLocation != null) {
				JSONObject gps = new JSONObject();
				gps.put("latitude", actualLocation.getLatitude());
				gps.put("longitude", actualLocation.getLongitude());
				userTracking.put(countryPositionField, gps);
			}

			// The versions list starts with the current version, so TrackingUtils.updateVersion
			// can later check it against the running app.
			JSONArray versionArray = new JSONArray();
			versionArray
					.put(TrackingUtils.generateVersionTrackingJSON(context));

			userTracking.put(versionsField, versionArray);

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Constructeur à partir d'une sauvegarde
	 * 
	 * @param context
	 * @param userTracking
	 */
	private UserTrackingManager(Context context, JSONObject userTracking) {
		this.context = context;
		this.userTracking = userTracking;
	}

	/**
	 * Permet de créer un flag waitingToSend
	 * 
	 * @param name
	 * @param value
	 */
	private void putValue(String name, boolean value) {
		try {
			userTracking.put(name, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * save
	 * 
	 * @param context
	 */
	private void save(Context context) {
		FileUtils.saveJsonInFile(context,USER_FILE_NAME, userTracking);
	}

	/**
	 * Conctrusteur à partir d'une sauvegarde
	 * 
	 * @param context
	 * @return
	 */
	private static UserTrackingManager loadUser(Context context) {
		JSONObject jo = FileUtils.loadJSONInFile(context, USER_FILE_NAME);
		UserTrackingManager userTrackingManager = new UserTrackingManager(
				context, jo);
		return userTrackingManager;
	}

	/**
	 * Permet de récupérer le userTracking, créé et marqué à envoyer s'il
	 * n'existe pas encore
	 * 
	 * @param context
	 * @return
	 */
	public static UserTrackingManager getUserTracking(Context context) {
		UserTrackingManager userTrackingManager;
		// On first launch the file is absent, so a new profile is saved with waitingToSend true.
		// On a later launch with the same app version, the loaded profile keeps whatever flag was
		// last saved.
		if (!FileUtils.fileExistMainDir(context, USER_FILE_NAME)) {
			userTrackingManager = new UserTrackingManager(context, UUID
					.randomUUID().toString());
			userTrackingManager.putValue(waitingToSendField, true);
			userTrackingManager.save(context);
		} else {
			userTrackingManager = loadUser(context);
			// Only the reload path checks the version, because a brand-new profile already carries
			// the current one.
			userTrackingManager.updateVersion();
		}

		return userTrackingManager;
	}

	/**
	 * Permet de mettre à jour la version
	 */
	private void updateVersion() {
		try {
			boolean versionChanged = TrackingUtils
					.updateVersion(context, userTracking
							.getJSONArray(versionsField));

			// The flag is raised and the file rewritten only on a change, so an unchanged version
			// costs no write.
			if (versionChanged) {
				putValue(waitingToSendField, true);
				save(context);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * getUserId
	 * 
	 * @return
	 */
	public String getUserId() {
		try {
			return userTracking.getString(userIdField);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Permet de savoir si il y a un envoi en attente
	 */
	@Override
	public boolean trackerIsWaitingToSend() {
		try {
			// A missing flag throws JSONException, which is caught, and the method reports nothing
			// to send.
			return userTracking.getBoolean(waitingToSendField);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * getObjet
	 */
	@Override
	public JSONObject getObjet() {
		// Keys absent from the profile, such as operator or countryPosition, are skipped by the
		// copy constructor. The waitingToSend flag is never part of the sent object.
		String[] keys = { userIdField, deviceField, operatorField, osField,
				osVersionField, langagueField, countryPositionField,
				versionsField };
		JSONObject result;
		try {
			result = new JSONObject(userTracking, keys);
			// true marks the full send; getShortObject builds the same copy with false.
			result.put("updateUser", true);
			return result;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public void trackerReceiveSucess() {
		// The flag is cleared and saved only after a confirmed send, so an unconfirmed send leaves
		// it pending for the next attempt.
		putValue(waitingToSendField, false);
		save(context);
	}

	@Override
	public JSONObject getShortObject() {
		String[] keys = { userIdField, deviceField, operatorField, osField,
				osVersionField, langagueField, countryPositionField,
				versionsField };
		JSONObject result;
		try {
			result = new JSONObject(userTracking, keys);
			result.put("updateUser", false);
			return result;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

}
