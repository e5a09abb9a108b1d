/*
 * Polls for new messages on a Handler loop while a user is logged in, and posts a notification
 * when unread ones arrive. startMessageUpdate schedules MessageUpdateTask after 100 ms. Each run
 * asks a new MessageFactory for messages, marks the updater as started and, unless a stop was
 * requested, schedules itself again. The factory calls back into the same task, which counts
 * unread messages. stopMessageUpdate sets requestStop, which stays set until
 * setRequestStop(false); without that reset, a later start runs only once.
 */
package com.dralatix.utility;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.dralatix.conference.message.MessageFactory;
import com.dralatix.ihg2012.R;
import com.dralatix.quickstart.model.Message;
import com.dralatix.quickstart.model.User;

import java.util.ArrayList;

public class BackgroundMessageUpdater {
	
	private static final int NOTIFICATION_ID = 66;

	private MessageUpdateTask mTask;
	private Handler mHandler;
	private Context mContext;
	
	private MessageFactory mMessageFactory;

	private boolean isStarted = false;
	private boolean requestStop = false;

	/**
	 * 30 minutes, given in milliseconds
	 */
	public static int intervalBetweenUpdatesInMilliseconds = 1800000;
	
	public BackgroundMessageUpdater(Context context) {
		mContext = context;
		mTask = new MessageUpdateTask();
		// The Handler binds to the looper of the thread that builds this object, so every run
		// happens on that thread.
		mHandler = new Handler();
	}
	
	public void startMessageUpdate() {
		
		if (!isStarted) {
			mHandler.removeCallbacks(mTask);
			mHandler.postDelayed(mTask, 100);
		}
	}
	
	public void stopMessageUpdate() {
		mHandler.removeCallbacks(mTask);
		isStarted = false;
		this.requestStop = true;
	}

	private class MessageUpdateTask implements Runnable, MessageFactory.MessageFactoryCallBack {
		public void run() {

			if (User.getUserLoggedIn()) {
				mMessageFactory = MessageFactory.defaultFactory(mContext, this, User.getUserAttendeeId());
				mMessageFactory.retrieveMessages();
			}

			isStarted = true;
			
			if (!requestStop) {
				mHandler.postDelayed(this, intervalBetweenUpdatesInMilliseconds);
			}
		}

		public void finishedRetrievingMessages(ArrayList<Message> messages) {

			int numberOfUnreadMessages = Message.getNumberOfUnreadMessages(User.getUserAttendeeId());
			
			// Notifies only when unread messages exist and this retrieval returned at least one
			// message. The same ID, 66, is passed each time.
			if (numberOfUnreadMessages > 0 && !messages.isEmpty()) {

				String title = "Notification from " + mContext.getResources().getString(R.string.AppName);
				String message = "You have " + numberOfUnreadMessages + " new messages in your inbox.";
				
				Intent notificationIntent = NotificationUtility.getNotificationIntent(mContext, NotificationUtility.NOTIFICATION_MESSAGE_INBOX);
				NotificationUtility.showNotification(mContext, NOTIFICATION_ID, title, message, notificationIntent);
			}
		}

		public void failedToRetrieveMessages(ArrayList<Message> messages) {}
	}

	public boolean isRequestStop() {
		return requestStop;
	}

	public void setRequestStop(boolean requestStop) {
		this.requestStop = requestStop;
	}
}
