/*
 * Builds and posts status-bar notifications that open the app's launcher activity when tapped.
 * Each public entry point builds an Intent for the launcher activity through
 * createNotificationIntent, copies a non-empty path into its "path" extra, and hands off to one of
 * two private builders. displayTileNotification takes its title, message, path and optional id
 * override from the extras of an incoming Intent. The builders pick an icon and a title with
 * fallbacks, wrap the intent in a PendingIntent, register the channel through channel() and post
 * through NotificationManager under the given id, so a repeated id replaces the earlier
 * notification.
 */
package com.zenravel.client.android.mobyk.services.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.RingtoneManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.zenravel.client.android.mobyk.utils.ApplicationUtils;
import com.zenravel.mobyk.R;

public class TileNotification {
	
	private static final String TAG = "TileNotification";

	/**
	 * Id of the single channel every notification here is posted to; channel() registers it under
	 * this id.
	 */
	private static final String CHANNEL_ID = "notifications";
	
	
	/**
	 * Shows a text notification whose tap opens the launcher activity; a null or empty path adds
	 * no "path" extra at all.
	 */
	public static void displayNotification(Context ctx, String title, String message, String path, int notificationId, boolean vibrate){
		
		Log.d(TAG, "[displayTileNotification]");
		
		Intent intent = createNotificationIntent(ctx);
		if(path != null && !path.isEmpty())
			intent.putExtra("path", path);
		
		displayNotification(ctx, title, message, notificationId, intent, vibrate);
	}

    /**
     * Routes to the builder that can show bigImage as an expanded picture; with a null bitmap the
     * result matches the text-only notification.
     */
    public static void displayNotificationWithImage(Context ctx, String title, String message, String path, int notificationId, boolean vibrate, Bitmap bigImage){

        Log.d(TAG, "[displayTileNotification]");

        Intent intent = createNotificationIntent(ctx);
        if(path != null && !path.isEmpty())
            intent.putExtra("path", path);

        displayNotificationWithImage(ctx, title, message, notificationId, intent, vibrate, bigImage);
    }
	
	/**
	 * Rebuilds a notification from the "title", "message", "path" and "nid" extras of a received
	 * Intent.
	 */
	public static void displayTileNotification(Context ctx, Intent intent, int notificationId, boolean vibrate){
		
		Log.d(TAG, "[displayTileNotification] from Intent");
		
		String path = intent.getStringExtra("path");

		Intent displayIntent = createNotificationIntent(ctx);
		
		// A non-empty "nid" extra overrides the notificationId argument, e.g. "42" posts under id
		// 42; a non-numeric value makes Integer.valueOf throw NumberFormatException.
		String strNotificationId = intent.getStringExtra("nid");
		if(strNotificationId != null && !strNotificationId.isEmpty())
			notificationId = Integer.valueOf(strNotificationId);
		
		Log.d(TAG, "[displayTileNotification] path : "+path+" id:"+notificationId);
		
		String title = intent.getStringExtra("title");
		String message = intent.getStringExtra("message");
		
		if(path != null && !path.isEmpty())
			displayIntent.putExtra("path", path);
		
		displayNotification(ctx, title, message, notificationId, displayIntent, vibrate);
	}

	/**
	 * Returns an explicit Intent for the class named in the package's launch intent, loaded by
	 * reflection from its component class name.
	 */
	private static Intent createNotificationIntent(Context ctx){
		PackageManager pm = ctx.getPackageManager();
				
		final Intent launchIntent = pm.getLaunchIntentForPackage(ctx.getPackageName());
		String aClass = launchIntent.getComponent().getClassName();
		Class<?> c = null;
		try {
			c = Class.forName(aClass);
		}catch (ClassNotFoundException e1) {
			e1.printStackTrace();
		}

		return new Intent(ctx.getApplicationContext(), c);
	}
		
	private static void displayNotification(Context ctx, String title, String message, int notificationId, Intent intent, boolean vibrate){
		
		// Icon fallback order is a drawable named notification_icon, then the application icon,
		// then R.mipmap.ic_launcher; 0 means not found at each step.
		int iconRessource = ApplicationUtils.getDrawableRessources(ctx, "notification_icon");
		
		if(iconRessource == 0){
			iconRessource = ctx.getApplicationInfo().icon;
		}
		
		String aTitle = title;
		// A null or empty title is replaced by the app_name string resource.
		if(aTitle == null || aTitle.isEmpty())
			aTitle = ctx.getString(ctx.getResources().getIdentifier("app_name", "string", ctx.getPackageName()));
		
		if(iconRessource == 0){
			iconRessource = R.mipmap.ic_launcher;
		}
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.setAction(Long.toString(System.currentTimeMillis())); // unique action so each notification gets its own PendingIntent

		// FLAG_UPDATE_CURRENT replaces the extras of any matching PendingIntent, and
		// FLAG_IMMUTABLE keeps the receiving side from altering the intent.
		final PendingIntent resultPendingIntent = PendingIntent.getActivity(ctx, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		
		NotificationCompat.Builder builder = new NotificationCompat.Builder(ctx, channel(ctx))
			.setContentTitle(aTitle)
			.setSmallIcon(iconRessource)
			.setStyle(new NotificationCompat.BigTextStyle().bigText(message))
			.setContentText(message)
			.setAutoCancel(true)
			.setDefaults(Notification.DEFAULT_ALL);

		builder.setContentIntent(resultPendingIntent);
		
		// When true, the default notification sound URI is set explicitly; DEFAULT_ALL above
		// already asks for default sound, vibration and lights either way.
		if(vibrate){
			builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
		}

		((NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE)).notify(notificationId, builder.build());
		
	}

    /**
     * Same steps as the text-only builder, plus an optional picture style.
     */
    private static void displayNotificationWithImage(Context ctx, String title, String message, int notificationId, Intent intent, boolean vibrate, Bitmap bigImage){

        int iconRessource = ApplicationUtils.getDrawableRessources(ctx, "notification_icon");

        if(iconRessource == 0){
            iconRessource = ctx.getApplicationInfo().icon;
        }

        String aTitle = title;
        if(aTitle == null || aTitle.isEmpty())
            aTitle = ctx.getString(ctx.getResources().getIdentifier("app_name", "string", ctx.getPackageName()));

        if(iconRessource == 0){
            iconRessource = R.mipmap.ic_launcher;
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.setAction(Long.toString(System.currentTimeMillis())); // unique action so each notification gets its own PendingIntent

        final PendingIntent resultPendingIntent = PendingIntent.getActivity(ctx, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(ctx, channel(ctx))
                .setContentTitle(aTitle)
                .setSmallIcon(iconRessource)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setContentText(message)
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_ALL);


        builder.setContentIntent(resultPendingIntent);

        if(vibrate){
            builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        }
        // BigPictureStyle replaces the BigTextStyle set above, so the expanded view shows the
        // image instead of the long message; bigLargeIcon(null) hides the large icon while
        // expanded, and setLargeIcon shows the same bitmap as a thumbnail when collapsed.
        if (bigImage != null) {
            builder.setStyle(new NotificationCompat.BigPictureStyle().bigLargeIcon(null).bigPicture(bigImage));
            builder.setLargeIcon(bigImage);
        }

        ((NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE)).notify(notificationId, builder.build());

    }

    /**
     * The channel the notifications are posted to (needed from Android 8); creating it again changes
     * nothing.
     */
    private static String channel(Context ctx) {
        // On older versions no channel is created but the id is still returned for the builder;
        // the channel's visible name is the app_name string with default importance.
        if (android.os.Build.VERSION.SDK_INT >= 26) {
            ((NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(
                    new android.app.NotificationChannel(CHANNEL_ID, ctx.getString(ctx.getResources().getIdentifier("app_name", "string", ctx.getPackageName())),
                            NotificationManager.IMPORTANCE_DEFAULT));
        }
        return CHANNEL_ID;
    }
}
