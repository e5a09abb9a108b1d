/*
 * Builds status-bar notifications for the app: a tap-to-dismiss push notification, the intents
 * tapped notifications open, dismissal by id, and an ongoing progress notification held by
 * ProgressNotification. showNotification and the ProgressNotification constructor store the given
 * context in Globals.context when that field is still null. Posting again with the same id
 * replaces the earlier notification rather than adding one.
 */
package com.dralatix.utility;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RemoteViews;

import com.dralatix.common.DateTimeExtensions;
import com.dralatix.conference.message.MessagesActivity;
import com.dralatix.conference.start.ApplicationStart;
import com.dralatix.ihg2012.R;
import com.dralatix.quickstart.configuration.Globals;

public class NotificationUtility {
	
	/**
	 * Type codes for getNotificationIntent, not notification ids.
	 */
	public static final int NOTIFICATION_GLOBAL_ANNOUNCEMENT = 4;
	public static final int NOTIFICATION_MESSAGE_INBOX 		= 5;
	
	/**
	 * Creates a standard push notification
	 * @param ctx
	 * @param notificationID
	 * @param title
	 * @param message
	 * @param notificationIntent
	 */
	public static void showNotification( Context ctx, int notificationID, String title, String message, 
			Intent notificationIntent ) {
		
		setGlobalsContextIfItIsBlank( ctx );
		
		NotificationManager notificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification(R.drawable.icon, ctx.getResources().getString(R.string.AppName),
					System.currentTimeMillis() );
		
		RemoteViews contentView = new RemoteViews( ctx.getPackageName(), R.layout.notification_push);
		contentView.setImageViewResource(R.id.notificationImage, R.drawable.icon);
		
		contentView.setTextViewText(R.id.notificationTitle, Globals.APPLICATION.APP_SHORT_NAME);
		// Title and message are joined with one space in the body; the heading line always shows
		// the app short name.
		contentView.setTextViewText(R.id.notificationBody, title + " " + message);
		// The time is passed in whole seconds, so any milliseconds past the second are dropped.
		contentView.setTextViewText(R.id.notificationTime, DateTimeExtensions.formatTime(System.currentTimeMillis() / 1000));
		notification.contentView = contentView;
		
		// A null intent falls back to getNotificationIntent(ctx, -1), which lands in the default
		// case and opens ApplicationStart. Request code 0 and flags 0 are used for every call.
		PendingIntent contentIntent = PendingIntent.getActivity(ctx, 0, notificationIntent == null ? getNotificationIntent( ctx, -1) : notificationIntent, 0);
		notification.contentIntent = contentIntent;
		// AUTO_CANCEL removes the notification when the user taps it.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notificationManager.notify(notificationID, notification);
		
	}
	
	/**
	 * Retrieves the appropriate intent based on notificationType
	 * @param ctx
	 * @param notificationType
	 * @return
	 */
	public static Intent getNotificationIntent( Context ctx, int notificationType ) {
		Intent notificationIntent;
		
		// Type 4 and every unknown type build the same ApplicationStart intent; only type 5
		// differs.
		switch( notificationType ) {
		
			case NOTIFICATION_GLOBAL_ANNOUNCEMENT:
				notificationIntent = new Intent( ctx, ApplicationStart.class);
				break;
				
			case NOTIFICATION_MESSAGE_INBOX:
				notificationIntent = new Intent(ctx, MessagesActivity.class);
        		Bundle inboxBundle = new Bundle();
        		inboxBundle.putString("folder" , "Inbox");
        		inboxBundle.putString("detail_key", "MessageBox" );
        		notificationIntent.putExtras(inboxBundle);
				break;
				
			default:
				notificationIntent = new Intent( ctx, ApplicationStart.class);
				break;
			
		}
		
		return notificationIntent;
	}
	
	/**
	 * Dismisses a displayed notification
	 * @param ctx
	 * @param notificationID
	 */
	public static void dismissNotification( Context ctx, int notificationID ) {
		NotificationManager notificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		
		notificationManager.cancel(notificationID);
	}
	
	/**
	 * Sets Globals.context if it is null
	 * @param ctx
	 */
	private static void setGlobalsContextIfItIsBlank( Context ctx ) {
		// Only fills an empty field; an existing Globals.context is never replaced.
		if( Globals.context == null ) {
			Globals.context = ctx;
		}
	}
	
	/**
	 * A non-static inner class, so each instance can only be created through an enclosing
	 * NotificationUtility instance. It owns one ongoing notification identified by notificationId.
	 */
	public class ProgressNotification {
		
		private NotificationManager notificationManager;
		private Notification notification;
		private int notificationId;
		
		/**
		 * The notification is posted at once, before any progress value is set.
		 */
		public ProgressNotification( Context ctx, int notificationID, String title, Intent notificationIntent ) {
			
			NotificationUtility.setGlobalsContextIfItIsBlank( ctx );
			notificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
			notificationId = notificationID;
			notification = new Notification(R.drawable.icon, ctx.getResources().getString(R.string.AppName),
					System.currentTimeMillis() );
			
			RemoteViews contentView = new RemoteViews(ctx.getPackageName(), R.layout.notification_progress);
			contentView.setImageViewResource(R.id.status_icon, R.drawable.icon);
			contentView.setTextViewText(R.id.status_text, Globals.APPLICATION.APP_SHORT_NAME + " - " + title);
			
			notification.contentView = contentView;
			
			Intent intent = new Intent(ctx, ApplicationStart.class);
			// REORDER_TO_FRONT brings an already running ApplicationStart forward instead of
			// starting another copy above it.
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			PendingIntent contentIntent = PendingIntent.getActivity(ctx, 0, intent, 0);
			notification.contentIntent = contentIntent;
			// ONGOING_EVENT keeps the entry from being swiped away, so cancel must be called when
			// the work ends.
			notification.flags |= Notification.FLAG_ONGOING_EVENT;
			notificationManager.notify(notificationId, notification);
			
		}
		
		/**
		 * Updates the progress of the notification
		 * @param percentage int between 0 - 100 to represent percentage complete
		 */
		public void updateProgress( int percentage ) {
			// Reposts the whole notification on each call with no throttling; callers pass 0 to
			// 100 against a fixed maximum of 100.
			notification.contentView.setProgressBar(R.id.status_progress, 100, percentage, false);
			notificationManager.notify(notificationId, notification);
		}
		
		/**
		 * Updated the title of the notification without rebuilding it to save resources
		 * @param title String to use as new Title
		 */
		public void updateTitle( String title ) {
			// Sets the text as given, without the short-name prefix the constructor added.
			notification.contentView.setTextViewText(R.id.status_text, title);
			notificationManager.notify(notificationId, notification);
		}
		
		/**
		 * After the downloading is complete, call this method to remove the notification.
		 */
		public void cancel() {
			notificationManager.cancel(notificationId);
		}
	}

}
