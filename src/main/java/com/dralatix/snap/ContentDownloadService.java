/*
 * Runs a started, unbound background service that checks a server for a newer version of one
 * event's database and then either downloads the whole database file or applies incremental
 * updates. onStartCommand reads the event name from the intent, makes it the current context and
 * calls start, which runs checkForUpdate only when online. The check's callback reads the
 * db_update and db_download flags from the returned bundle and hands them to databaseUpdate, whose
 * progress interface drives a progress notification and ordered progress broadcasts. Outcomes end
 * in serviceCompleted, which cancels the progress notification, may post a result notification,
 * broadcasts CONTENT_DOWNLOAD_FINISHED only after a completion callback and stops the service.
 */
package com.dralatix.snap;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.model.DatabaseInfo;
import com.dralatix.utility.NotificationUtility;
import com.dralatix.utility.TextUtility;
import com.dralatix.webservice.JSONRPCWebService;
import com.dralatix.webservice.WebService;
import com.dralatix.webservice.WebServiceCallback;
import com.dralatix.webservice.module.DatabaseUpdateCheckModule;
import com.dralatix.webservice.module.DatabaseUpdateModule;

import java.util.ArrayList;

public class ContentDownloadService extends Service {
    private static final String TAG = "ContentDownloadService";

    /**
     * Set to true only by the two completion callbacks in databaseUpdate; serviceCompleted reads
     * it to decide whether to send the finished broadcast, so offline, failure and no-update
     * endings send none.
     */
    private boolean mFinished = false;
    /**
     * Event name taken from the databaseInfoShowName extra; it is used in notification text and
     * put back under the same key in each broadcast so receivers can tell which event it is about.
     */
    private String mDbShortName = "";
    /**
     * Broadcast action strings; receivers register for these, and the progress and finished
     * actions are sent with sendOrderedBroadcast below.
     */
    public static final String CONTENT_DONWLOAD_STARTED = "com.dralatix.snap.contentDownloadStarted";
    public static final String CONTENT_DOWNLOAD_PROGRESS = "com.dralatix.snap.contentDownloadProgress";
    public static final String CONTENT_DOWNLOAD_FINISHED = "com.dralatix.snap.contentDownloadCompleted";
    /**
     * Created in onStartCommand, so every method that touches it depends on onStartCommand having
     * run first; serviceCompleted cancels it.
     */
    private NotificationUtility.ProgressNotification pNote;
    /**
     * Notification id shared by the update-check notification and the progress notification, so
     * dismissNotification with this id removes the check notification once a reply arrives.
     */
    private int mServiceId = 0;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients can only start this service with an intent, never bind to
        // it.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("LocalService", "Received start id " + startId + ": " + intent);

        mServiceId = this.hashCode();
        pNote = new NotificationUtility().new ProgressNotification(
                this, mServiceId, "Downloading...", null);

        // getStringExtra gives null when the extra is absent, and that value is then stored as the
        // current context name and used in messages.
        mDbShortName = intent.getStringExtra("databaseInfoShowName");
        // The check and the download are for the current context, so the event to download
        // becomes current.
        DatabaseInfo.setCurrentContextName(mDbShortName);

        start();
        // START_NOT_STICKY keeps the system from restarting the service with a null intent after
        // the process is killed, which matters because this method dereferences the intent.
        return START_NOT_STICKY;
    }

    private void start() {
        if (Globals.isOnline(this)) {
            checkForUpdate();
        } else {
            // Offline, the service tells the user and stops.
            TextUtility.showToast(this, "Network required to initialize event");
            // Empty title and detail make serviceCompleted skip the result notification, and
            // mFinished is still false, so no finished broadcast is sent.
            serviceCompleted("", "");
        }
    }

    private void checkForUpdate() {
        WebService ws = new JSONRPCWebService(
                new WebServiceCallback() {

                    @Override
                    public void webServiceFail(String errorMessage, Bundle bundle) {
                        // Removes the "Checking for database update..." notification posted at the
                        // end of checkForUpdate.
                        NotificationUtility.dismissNotification(
                                ContentDownloadService.this, mServiceId);
                        Log.d(TAG,
                                "Failed to get responses from Database Update Check: "
                                        + errorMessage);
                        serviceCompleted("", "");
                    }

                    @Override
                    public void webServiceCallback(ArrayList<? extends ActiveRecord> responses,
                            Bundle bundle) {
                        NotificationUtility.dismissNotification(
                                ContentDownloadService.this, mServiceId);

                        // Only a non-null bundle carries the flags that choose the next step.
                        if (bundle != null) {
                            /**
                             * States that a database update is needed
                             */
                            boolean updateNeeded = bundle
                                    .getBoolean("db_update");

                            /**
                             * States that a full download of the database
                             * is needed
                             */
                            boolean downloadNeeded = bundle
                                    .getBoolean("db_download");

                            // For example db_update true with db_download true starts a full file
                            // download, db_update true with db_download false applies incremental
                            // updates, and db_update false ends the service whatever db_download
                            // says.
                            if (updateNeeded) {
                                databaseUpdate(downloadNeeded);
                            } else {
                                /* No update needed */
                                pNote.cancel();
                                serviceCompleted("", "");
                            }
                        }

                    }
                });

        // The last server update timestamp is sent as a string so the server can compare it with
        // its own data.
        String allTimestamps = String.valueOf(Database
                .getLastServerUpdate(this));
        DatabaseUpdateCheckModule.startUpdateCheck(ws, allTimestamps, false);
        NotificationUtility.showNotification(this, mServiceId,
                "Checking for database update...", "Database update", null);
    }

    private void databaseUpdate(boolean downloadNeeded) {

        // One intent is built per update run and reused for every progress broadcast; each call
        // overwrites its extras with the newest values.
        final Intent progressIntent = new Intent(CONTENT_DOWNLOAD_PROGRESS);

        // Outcomes come through the progress interface below; a failed request ends the service.
        WebService ws = new JSONRPCWebService(new WebServiceCallback() {

            @Override
            public void webServiceFail(String errorMessage, Bundle bundle) {
                // The non-empty title makes serviceCompleted post a "Download Failed"
                // notification, and mFinished stays false so no finished broadcast goes out.
                serviceCompleted("Download Failed", mDbShortName + " could not be downloaded");
            }

            @Override
            public void webServiceCallback(
                    ArrayList<? extends ActiveRecord> responses, Bundle bundle) {

            }

        });

        DatabaseUpdateModule.DatabaseUpdateProgressInterface cb = new DatabaseUpdateModule.DatabaseUpdateProgressInterface() {

            @Override
            public void onDatabaseUpdateProgress(DatabaseUpdateModule.UPDATE_STATUS updateStatus,
                    int percentageProgress) {

                // The bar is set first, then the title is chosen by status; for example UpdatingDb
                // at 40 gives "Applying updates...40%". Any status not listed keeps the previous
                // title.
                pNote.updateProgress(percentageProgress);
                switch (updateStatus) {
                    case DownloadingDb:
                        pNote.updateTitle("Downloading updates..."
                                + percentageProgress + "%");
                        break;
                    case UpdatingDb:
                        pNote.updateTitle("Applying updates..."
                                + percentageProgress + "%");
                        break;
                    case DownloadingUpdates:
                        pNote.updateTitle("Downloading updates..."
                                + percentageProgress + "%");
                        break;
                }

                progressIntent.putExtra("NestedAppDownloadProgress",
                        percentageProgress);
                progressIntent.putExtra("databaseInfoShowName", mDbShortName);
                // An ordered broadcast is delivered to one receiver at a time in priority order.
                sendOrderedBroadcast(progressIntent, null);
            }

            @Override
            public void onDatabaseUpdateCompleted() {
                // Must be set before serviceCompleted runs, because that call checks it to send
                // the finished broadcast.
                mFinished = true;
                serviceCompleted("Update Completed", mDbShortName + " is now ready");
            }

            @Override
            public void onDatabaseDownloadCompleted(String dbAbsolutePath,
                    String databaseContextName) {
                mFinished = true;
                serviceCompleted("Download Completed", mDbShortName
                        + " is now ready");
            }

            @Override
            public void onDatabaseDownloadStart() {
            }

        };

        String downloadFileName = "";
        // When downloadNeeded is false the changes are applied to the event's database instead.
        if (downloadNeeded) {
            String dbName = "ConferenceDB.db";
            // Reads back the context name that onStartCommand stored, so the file lands in that
            // event's folder.
            downloadFileName = DatabaseInfo
                    .getCurrentContextName("Default");

            // The database file is saved in the folder of the current context, the event to download.
            String saveTo = Database.getDbPath(dbName, downloadFileName);
            // Completion of this path arrives through cb.onDatabaseDownloadCompleted, and a
            // request failure through ws.webServiceFail.
            DatabaseUpdateModule
                    .startDownload(ws, cb, String.valueOf(Database
                            .getLastServerUpdate(this)), "", saveTo);
        } else {
            // Completion of this path arrives through cb.onDatabaseUpdateCompleted.
            DatabaseUpdateModule.startUpdate(ws, cb, String.valueOf(Database.getLastServerUpdate(this)), "");
        }

    }

    /**
     * Shared exit for every outcome: an empty title and detail mean a silent finish, while
     * non-empty text is shown to the user as a result notification.
     */
    private void serviceCompleted(String pNoteMsg, String msgDetail) {

        pNote.cancel();

        // The result notification appears when either string is non-empty, so "Update Completed",
        // "Download Completed" and "Download Failed" are shown while offline, check-failure and
        // no-update endings pass nothing.
        if (!TextUtils.isEmpty(pNoteMsg) || !TextUtils.isEmpty(msgDetail)) {
            NotificationUtility.showNotification(this, 4, pNoteMsg, msgDetail,
                    null);
        }

        if (mFinished) {
            Intent contentDownloadStatus = new Intent(CONTENT_DOWNLOAD_FINISHED);
            contentDownloadStatus.putExtra("databaseInfoShowName",
                    mDbShortName);
            sendOrderedBroadcast(contentDownloadStatus, null);
        }
        // Stops the service after the notification and broadcast have been issued.
        stopSelf();
    }
}
