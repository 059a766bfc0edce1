/*
 * Uploads a photo to a Drupal file service on a background thread and reports the stored file to a
 * delegate. collectMedia records preview and starts the task with the bitmap. doInBackground
 * shrinks and JPEG-encodes the image, obtains a Drupal session if none was given, and uploads the
 * Base64 data. onPostExecute turns a file with an id into a MediaDescriptorVo for the delegate, or
 * else reports a RequestException.
 */
package com.zenravel.client.android.mobyk.services.requestManager.auth.drupal;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;

import com.zenravel.appconnector.util.ConnectorPreferenceUtils;
import com.zenravel.client.android.mobyk.exception.RequestException;
import com.zenravel.client.android.mobyk.object.MediaDescriptorVo;
import com.zenravel.client.android.mobyk.object.auth.DrupalConfigVo;
import com.zenravel.client.android.mobyk.services.requestManager.RequestTask;
import com.zenravel.client.android.mobyk.services.requestManager.RequestTask.RequestTaskErrorType;
import com.zenravel.client.android.mobyk.services.requestManager.RequestTaskDelegate;
import com.zenravel.client.android.mobyk.utils.MediaUtils;
import com.zenravel.plugin.drupal.exception.AuthentificationException;
import com.zenravel.plugin.drupal.exception.ServiceNotAvailableException;
import com.zenravel.plugin.drupal.service.DrupalFileService;
import com.zenravel.plugin.drupal.service.DrupalUserService;
import com.zenravel.plugin.drupal.service.impl.DrupalFileServiceImpl;
import com.zenravel.plugin.drupal.service.impl.DrupalUserServiceImpl;
import com.zenravel.plugin.drupal.vo.DrupalAuthentication;
import com.zenravel.plugin.drupal.vo.DrupalFile;
import com.zenravel.plugin.drupal.vo.DrupalSession;

import java.io.ByteArrayOutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;

/**
 * DrupalCollectMediaRequestTask
 */
public class DrupalCollectMediaRequestTask extends AsyncTask<Bitmap, Void, DrupalFile> {
	
	/**
	 * TAG
	 */
	private static final String TAG = "DrupalCollectMediaTask";

	/**
	 * The context
	 */
	private WeakReference<Context> context;
	
	/**
	 * Store the error status code
	 */
	protected int statusCode;

	/**
	 * The context
	 * @return the context
	 */
	public Context getContext() {
		return context.get();
	}

	/**
	 * RequestTask delegate
	 */
	public RequestTaskDelegate delegate;
	
	/**
	 * The same value goes to the upload and to getUrl when the descriptor is built.
	 */
	private String preview;
	
	DrupalConfigVo config;
	/**
	 * May be null at construction, in which case doInBackground fills it in before the upload,
	 * which always reads this field.
	 */
	DrupalSession session;
	
	
	/**
	 * Constructor
	 * @param context the context
	 */
	public DrupalCollectMediaRequestTask(Context context,DrupalConfigVo config, DrupalSession session) {
		this.context = new WeakReference<Context>(context);
		this.config = config;
		this.session = session;
	}
	
	/**
	 * preview is stored before execute so the background thread sees it; an AsyncTask instance can
	 * be executed only once.
	 */
	public void collectMedia(int progressDialogDisplay, Bitmap bitmap, String preview){
		this.preview = preview;
		super.execute(bitmap);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.os.AsyncTask#doInBackground(java.lang.Object[])
	 */
	@Override
	protected DrupalFile doInBackground(Bitmap... bitmaps) {

		/*
		 * Resize the image
		 */
		
		Bitmap bitmap = bitmaps[0];
		
		// An image wider or taller than 720 pixels is resized with a 720 by 720 target. A 1080 by
		// 720 photo is resized, while a 720 by 720 one is sent unchanged.
		if(bitmap.getWidth() > 720 || bitmap.getHeight() > 720){
			bitmap = MediaUtils.getResizedBitmap(bitmap, 720, 720);
		}
		
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 40, bos);

		// Quality 40 keeps the upload small, and NO_WRAP keeps the Base64 text free of line
		// breaks.
		String mediaDataBase64 = Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP);
		DrupalFileService drupalFileService = new DrupalFileServiceImpl(config);
		
		DrupalFile drupalFile = null;
		try {
			
			// Session lookup order: the session given to the constructor, then the anonymous
			// session saved for this appId and settingsId, then a login with the configured
			// credentials whose session is saved for next time. Last comes a bare token when no
			// login is configured, and that token-only session is not saved.
			if(session == null){
				session = ConnectorPreferenceUtils.loadAnonymousDrupalSession(getContext(), config.getAppId(), config.getSettingsId());
				if(session == null){
					DrupalUserService drupalUserService = new DrupalUserServiceImpl(config, "ignoreCookies");
					if(config.getLogin() != null){
						 final DrupalAuthentication authentication = drupalUserService.userLogin(config.getLogin(), config.getPassword());
						 if(authentication!=null){
							this.session = authentication.getSession();
							ConnectorPreferenceUtils.saveAnonymousDrupalSession(getContext(),config.getAppId(), config.getSettingsId(), this.session);
						} else {
							 throw new Exception("DrupalAuthentication is null");
						 }
					} else {
						String token = drupalUserService.token();
						this.session = new DrupalSession();
						this.session.setToken(token);
					}
				}
			}
			// Any exception before or during the upload leaves drupalFile null; only
			// AuthentificationException records a status code.
			drupalFile = drupalFileService.uploadFile(mediaDataBase64, preview, session);
			
		} catch (AuthentificationException e) {
			Log.e(TAG, "[doInBackground] Failed to collect", e);
			this.statusCode = e.getCode();
		} catch (ServiceNotAvailableException e) {
			Log.e(TAG, "[doInBackground] Failed to collect", e);
		} catch (Exception e) {
			Log.e(TAG, "[doInBackground] Failed to collect", e);
		}
		
		return drupalFile;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.os.AsyncTask#onPostExecute(java.lang.Object)
	 */
	@Override
	protected void onPostExecute(DrupalFile drupalfile) {
		super.onPostExecute(drupalfile);
		
		if (this.delegate != null) {
			
			// A returned file without an fid is treated as a failure.
			if (drupalfile != null && drupalfile.getFid() != null) {
				
				MediaDescriptorVo media = new MediaDescriptorVo();
				media.setId(drupalfile.getFid());
				media.setUrl(drupalfile.getUrl(preview));
				
				delegate.receiveResult(RequestTask.COLLECT_MEDIA_METHOD, media);
				
			} else {

				RequestTaskErrorType type = RequestTaskErrorType.INTERNAL_ERROR;
				// A status of 300 or above gives CONNEXION_ERROR; anything lower, including the
				// default 0, gives INTERNAL_ERROR.
				if (statusCode >= HttpURLConnection.HTTP_MULT_CHOICE) {
					type = RequestTaskErrorType.CONNEXION_ERROR;
				}

				RequestException ex = new RequestException(RequestTask.COLLECT_MEDIA_METHOD, type, statusCode, null);
				delegate.receiveError(ex);
			}
		}
	}
}
