package com.dralatix.utility;

import android.os.Handler;

import com.dralatix.quickstart.configuration.Globals;

/**
 * A single process-wide reminder; only the first getInstance call sets its callback, and later
 * callbacks are ignored.
 */
public class BackgroundDatabaseUpdateReminder {

	private static BackgroundDatabaseUpdateReminder reminder;

	private Handler mHandler;
	private DBUpdateReminderTask mTask;
	private long secondsBetweenUpdates = 10;

	private BackgroundDatabaseUpdateReminderCallback mCallback;

	public enum DATABASEUPDATE_INTERVAL {
		INTERVAL_TYPE_FREQUENT, INTERVAL_TYPE_INFREQUENT
	}

	private BackgroundDatabaseUpdateReminder (BackgroundDatabaseUpdateReminderCallback callback) {
		mTask = new DBUpdateReminderTask();
		// The Handler binds to the thread that calls getInstance first, and every callback runs on
		// that thread.
		mHandler = new Handler();
		mCallback = callback;
	}

	public static BackgroundDatabaseUpdateReminder getInstance(BackgroundDatabaseUpdateReminderCallback callback) {
		if (reminder == null) {
			reminder = new BackgroundDatabaseUpdateReminder(callback);
		}
		return reminder;
	}

	private class DBUpdateReminderTask implements Runnable{
		public void run() {
			// Reschedules itself before notifying, so the chain keeps running even if the callback
			// throws, and it stops only through removeCallbacks.
			mHandler.postDelayed(this, convertSecondsToMilliseconds(secondsBetweenUpdates));
			triggerUpdate();
		}
	}

	/**
	 * Begins a Background DB Update reminder service. The callback will be notified every 
	 *  number of seconds given by the chosen interval type.
	 * @param intervalType which configured poll time to use between each DB update alert
	 */
	public void startOrResetDBUpdateReminder(DATABASEUPDATE_INTERVAL intervalType) {

		switch (intervalType) {
		case INTERVAL_TYPE_FREQUENT:
			secondsBetweenUpdates = Globals.SETTINGS.DB_POLL_TIME;
			break;
		case INTERVAL_TYPE_INFREQUENT:
			secondsBetweenUpdates = Globals.SETTINGS.DB_POLL_TIME_INFREQUENT;
			break;
		default:
			secondsBetweenUpdates = Globals.SETTINGS.DB_POLL_TIME;
			break;
		}
		

		// Removing first ensures a single chain of pending tasks, so repeated starts never stack
		// timers.
		mHandler.removeCallbacks(mTask);
		mHandler.postDelayed(mTask, convertSecondsToMilliseconds(secondsBetweenUpdates));
	}

	public void forceUpdate() {
		mHandler.removeCallbacks(mTask);
		// Runs on the next loop pass, then goes on at the current interval.
		mHandler.postDelayed(mTask, 0);
	}

	public void stopDBUpdateReminder() {
		mHandler.removeCallbacks(mTask);
	}

	private void triggerUpdate() {
		if(mCallback != null)
			mCallback.shouldTriggerBackgroundDatabaseUpdate();
	}

	private long convertSecondsToMilliseconds(long sec) {
		return sec * 1000;
	}

	public interface BackgroundDatabaseUpdateReminderCallback {

		/** 
		 * called whenever the database should be polled for updates 
		 */
		public void shouldTriggerBackgroundDatabaseUpdate();

	}
}
