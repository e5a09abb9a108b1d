/*
 * Keeps the local database in step with the server for as long as the service lives. Each cycle
 * starts from onCreate or from the reminder callback, and mRunning stops a second cycle from
 * starting while one is open. If the device is online, a JSON-RPC check sends the last server
 * update time and reads flags from the reply bundle. Depending on those flags it downloads a whole
 * database to a temporary file or applies incremental updates, showing progress in a notification.
 * The cycle ends by cancelling that notification, optionally showing a summary, and sending an
 * ordered broadcast.
 */
package com.dralatix.quickstart.database;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.model.DatabaseInfo;
import com.dralatix.utility.BackgroundDatabaseUpdateReminder;
import com.dralatix.utility.NotificationUtility;
import com.dralatix.webservice.JSONRPCWebService;
import com.dralatix.webservice.WebService;
import com.dralatix.webservice.WebServiceCallback;
import com.dralatix.webservice.module.DatabaseUpdateCheckModule;
import com.dralatix.webservice.module.DatabaseUpdateModule;

import java.util.ArrayList;

public class NewDatabaseUpdateService extends Service implements BackgroundDatabaseUpdateReminder.BackgroundDatabaseUpdateReminderCallback{
	private static final String TAG = NewDatabaseUpdateService.class.getSimpleName();
	
	/**
	 * Set while a cycle is open; start() does nothing while it is true, and serviceCompleted
	 * clears it so the next trigger can run.
	 */
	private boolean mRunning = false;
	/**
	 * Action of the ordered broadcast sent once a full database has been downloaded and marked for
	 * swapping.
	 */
	public static final String DOWNLOAD_FINISHED = "com.dralatix.quickstart.database.newDatabaseUpdateService.downloadCompleted";
	/**
	 * Action of the ordered broadcast sent once incremental updates have been applied.
	 */
	public static final String UPDATE_FINISHED = "com.dralatix.quickstart.database.newDatabaseUpdateService.updateCompleted";
	/**
	 * Used only for the "checking" notification, which both check callbacks dismiss by this ID;
	 * progress uses 6789 and completion summaries use 4.
	 */
	private static final int UPDATE_SERVICE_NOTIFICATION_ID = 53241;

	
	private NotificationUtility.ProgressNotification pNote;
	private BackgroundDatabaseUpdateReminder mDbReminder;

	/**
	 * Returns this running instance, although onBind below returns null, so binding does not hand
	 * this binder out.
	 */
	public class LocalBinder extends Binder {
		public NewDatabaseUpdateService getService() {
			return NewDatabaseUpdateService.this;
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Built once and reused by every cycle; serviceCompleted cancels it at the end of each
		// one.
		pNote = new NotificationUtility().new ProgressNotification(this, 6789, "Updating...", null);
		mDbReminder = BackgroundDatabaseUpdateReminder.getInstance(this);
		mDbReminder.startOrResetDBUpdateReminder(BackgroundDatabaseUpdateReminder.DATABASEUPDATE_INTERVAL.INTERVAL_TYPE_FREQUENT);
		start();
		
	}
	
	@Override
	public void onDestroy() {
		mDbReminder.stopDBUpdateReminder();
		super.onDestroy();
	}

	@Override
	public void onLowMemory() {
		
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Update work is started from onCreate, so later start commands only log here.
		Log.i("LocalService", "Received start id " + startId + ": " + intent);
		// Not restarted by the system if killed.
		return START_NOT_STICKY;
	}
	
	/**
	 * Offline, the cycle ends at once with empty texts, so only the progress notification is
	 * cancelled and nothing new is shown.
	 */
	private void start() {
		if (!mRunning) {
			if (Globals.isOnline(this)) {
				checkForUpdate();
				mRunning = true;
			} else {
				serviceCompleted("", "");
				mRunning = false;
			}
		}
	}

	private void checkForUpdate() {
		
		WebServiceCallback callback = new WebServiceCallback() {

			@Override
			public void webServiceFail(String failMessage, Bundle xtraBundle) {
				NotificationUtility.dismissNotification(NewDatabaseUpdateService.this, UPDATE_SERVICE_NOTIFICATION_ID);
				Log.d(TAG, "Failed to get responses from Database Update Check: " + failMessage);
				serviceCompleted("", "");
			}

			@Override
			public void webServiceCallback(ArrayList<? extends ActiveRecord> responses, Bundle xtraBundle) {				
				NotificationUtility.dismissNotification(NewDatabaseUpdateService.this, UPDATE_SERVICE_NOTIFICATION_ID);
				if (xtraBundle != null) {
					// The two flags choose the path: db_update true and db_download true leads to
					// a full download, true and false to incremental updates, and db_update false
					// ends the cycle.
					boolean needsUpdate = xtraBundle.getBoolean("db_update");
					boolean needsDatabase = xtraBundle.getBoolean("db_download");
					if (needsUpdate) {						
						databaseUpdate(needsDatabase);
					} else {
						pNote.cancel();
						serviceCompleted("", "");
					}
				}
			}
		};
		
		WebService ws = new JSONRPCWebService(callback);
		
		// The stored last server update is sent as a string, so the server can judge what has
		// changed since then.
		String lastUpdate = String.valueOf(Database.getLastServerUpdate(this));
		
		DatabaseUpdateCheckModule.startUpdateCheck(ws, lastUpdate, false);
				
		// Shown after the request has been issued; both callbacks above dismiss it by the same ID.
		NotificationUtility.showNotification(
				NewDatabaseUpdateService.this,
				UPDATE_SERVICE_NOTIFICATION_ID,
				"Checking for database update...",
				"Database update",
				null
				);
	}

	private void databaseUpdate(final boolean needsDatabase) {
		// Results arrive through the progress interface below; a failed request ends the cycle, as
		// a failed check does, so the next reminder can retry.
		WebServiceCallback dontCare = new WebServiceCallback() {
			@Override
			public void webServiceCallback(ArrayList<? extends ActiveRecord> responses, Bundle xtraBundle) {}
			@Override
			public void webServiceFail(String failMessage, Bundle xtraBundle) {
				serviceCompleted("", "");
			}
		};
		// Successful responses are ignored here, because results come through the progress
		// interface built below.
		WebService ws = new JSONRPCWebService(dontCare);		
				
		DatabaseUpdateModule.DatabaseUpdateProgressInterface cb = new DatabaseUpdateModule.DatabaseUpdateProgressInterface() {
			@Override
			public void onDatabaseDownloadStart() {
			}
			@Override
			public void onDatabaseUpdateProgress(DatabaseUpdateModule.UPDATE_STATUS status, int percentComplete) {
				// The bar moves for every status, but the title changes only for the three listed
				// statuses; any other keeps the previous title.
				pNote.updateProgress(percentComplete);
				switch (status) {
				case DownloadingDb:
					pNote.updateTitle("Downloading updates..." + percentComplete + "%");
					break;
				case UpdatingDb:
					pNote.updateTitle("Applying updates..." + percentComplete + "%");
					break;
				case DownloadingUpdates:
					pNote.updateTitle("Downloading updates..." + percentComplete + "%");
					break;
				}
			}
			@Override
			public void onDatabaseUpdateCompleted() {
				updateCompleted();
			}
			@Override
			public void onDatabaseDownloadCompleted(String dbPath, String dbCtxName) {
				downloadCompleted(dbPath, dbCtxName);				
			}
		};
		
		if (needsDatabase) {
			// The temporary file name is built from the context name, for example "Default" gives
			// "_DefaultConferenceDB.db", resolved under that context.
			String dbCtx = DatabaseInfo.getCurrentContextName("Default");
			String tempDBFile = Database.getDbPath("_" + dbCtx + "ConferenceDB.db", dbCtx);
			DatabaseUpdateModule.startDownload(ws, cb, String.valueOf(Database.getLastServerUpdate(NewDatabaseUpdateService.this)),
					"", tempDBFile);
		} else {
			DatabaseUpdateModule.startUpdate(ws, cb, String.valueOf(Database.getLastServerUpdate(NewDatabaseUpdateService.this)), "");

		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	/**
	 * A summary uses notification ID 4 and appears only when a title or body is given; clearing
	 * mRunning reopens start().
	 */
	private void serviceCompleted(String title, String body) {
		pNote.cancel();
		if (!TextUtils.isEmpty(title) || !TextUtils.isEmpty(body)) {
			NotificationUtility.showNotification(NewDatabaseUpdateService.this, 4, title, body, null);
		}
		mRunning = false;
	}

	private void updateCompleted() {
		serviceCompleted("Update completed", "");

		Intent result = new Intent(UPDATE_FINISHED);
		// Sent after serviceCompleted, so the completion notice is already up when receivers run.
		sendOrderedBroadcast(result, null);
	}

	private void downloadCompleted(String tempDBPath, String ctx) {	
		//Mark the new db as ready to be swapped in
		Database.markReadyToSwap(ctx, tempDBPath);		
		
		// Sent after the file is marked, so receivers see the new database already flagged for
		// swapping.
		Intent result = new Intent(DOWNLOAD_FINISHED);
		sendOrderedBroadcast(result, null);
		serviceCompleted("Download completed", "");
	}

	@Override
	public void shouldTriggerBackgroundDatabaseUpdate() {
		// Goes through the same mRunning gate, so a trigger that arrives during an open cycle is
		// ignored.
		start();		
	}

}
