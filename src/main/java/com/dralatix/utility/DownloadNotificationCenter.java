/*
 * Downloads one URL to a local file on a background thread while showing its progress in the
 * status bar, then posts a finished or failed notification. The constructor only stores the
 * settings; start builds the progress notification and spawns the worker, which runs download.
 * Inside download, setupPendingIntentForNotification must run before any progress update or
 * finishDownloadNotification, since it is the one place that assigns mNotificationManager and
 * first posts the progress notification. Two ids are used: one for the progress and final result,
 * one for the temporary connecting message.
 */
package com.dralatix.utility;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.dralatix.conference.start.ApplicationStart;
import com.dralatix.ihg2012.R;
import com.dralatix.quickstart.jsonrpc.MyDefaultHttpClient;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class DownloadNotificationCenter{


	private Context mContext;
	private NotificationManager mNotificationManager;
	/**
	 * Shared by the progress notification and the later finished or failed notification, so each
	 * result replaces the progress entry rather than adding a second one.
	 */
	private static final int NOTIFICATION_ID = 1;
	private Notification mNotification;
	/**
	 * Used only for the "please wait" connecting message, which is cancelled once a 200 response
	 * arrives or by cancelDownloadForNotification.
	 */
	private static final int NOTIFICATION_ID_CONNECTION = 2;

	/**
	 * Last percentage drawn; it starts at 0, so a computed 0 never triggers a redraw.
	 */
	private int mCurrentPercentage = 0;
	//reuse response intent
	private Intent mResponderIntent;
	private static int SENDER_REQUEST_CODE = 0;

	/**
	 * When true the finished notification opens the saved file; otherwise it opens
	 * ApplicationStart.
	 */
	private boolean mLaunchDocument;
	private String mComments;
	private String mTitle;
	private String mUrl;
	private String mPath;

	public DownloadNotificationCenter(Context applicationContext, boolean launchDocument, String comment, String title, String url, String path){
		mContext = applicationContext;
		mLaunchDocument = launchDocument;
		mComments = comment;
		mTitle = title;
		mUrl = url;
		mPath = path;

	}

	public void start(){
		mNotification = new Notification(R.drawable.icon, mTitle, System.currentTimeMillis());
		mNotification.flags |= Notification.FLAG_ONGOING_EVENT;
		mNotification.contentView = new RemoteViews(mContext.getPackageName(), R.layout.notification_progress);
		mNotification.contentView.setImageViewResource(R.id.status_icon, R.drawable.icon_stat_upload);
		mNotification.contentView.setTextViewText(R.id.status_text, mComments);
		// Indeterminate bar with a maximum of 100; it stays indeterminate if the server sends no
		// content length, because updateProgressInNotification then never runs. The notification
		// is not posted here; setupPendingIntentForNotification posts it.
		mNotification.contentView.setProgressBar(R.id.status_progress, 100, 0, true);


		// With no URL the download fails at once; mNotificationManager is still null here, so
		// cancelDownloadForNotification skips its cancels and only posts "Download failed".
		if (TextUtils.isEmpty(mUrl)) {
			cancelDownloadForNotification();
			return;
		}

		// Network and file work run off the caller's thread, so start returns right away.
		new Thread(new Runnable() {

			public void run() {
				download(mUrl, mPath);

			}
		}).start();
	}

	/**
	 * Updates the progress. 
	 * @param percent should be moving from 0-100
	 */
	private void updateProgressInNotification(int percent){
		// Redraws only on a new multiple of 5, so at most about 20 notify calls per download; e.g.
		// 37 is skipped, 40 redraws once, and a repeated 40 is skipped.
		if(percent != mCurrentPercentage && percent % 5 == 0){
			mNotification.contentView.setProgressBar(R.id.status_progress, 100, percent, false);
			mNotificationManager.notify(NOTIFICATION_ID, mNotification);
			mCurrentPercentage = percent;
		}

	}


	/**
	 * Removes the progress notification and shows a "Download finished" notification.
	 * This method must be called on completion of the work.
	 */
	private void finishDownloadNotification(){
		mCurrentPercentage = 0;
		mNotificationManager.cancel(NOTIFICATION_ID);



		// setFlags replaces any flags already on the intent with NEW_TASK alone. A null intent is
		// passed on as is, and showNotification then falls back to an ApplicationStart intent.
		if(mResponderIntent != null){
			mResponderIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}


		// Reuses NOTIFICATION_ID so the finished entry replaces the progress entry; the message
		// body is the URL.
		NotificationUtility.showNotification(mContext, NOTIFICATION_ID, "Download finished", mUrl, mResponderIntent);
	}

	private void setupPendingIntentForNotification(String path){
		if(mLaunchDocument){

			mResponderIntent  = ActivityUtility.getOpenDocumentIntent(path);

		} else {
			mResponderIntent= new Intent(mContext, ApplicationStart.class);

		}
		// FLAG_ONE_SHOT lets the pending intent fire only once. The path already carries the
		// extension added in download, so the open-document intent points at the file actually
		// written.
		PendingIntent pendingIntent = PendingIntent.getActivity(mContext, SENDER_REQUEST_CODE, mResponderIntent, PendingIntent.FLAG_ONE_SHOT);
		mNotification.contentIntent = pendingIntent;
		mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.notify( NOTIFICATION_ID, mNotification);
	}

	/**
	 * Cancels a notification
	 * 
	 */
	private void cancelDownloadForNotification(){
		mCurrentPercentage = 0;
		// Null when the failure came before setupPendingIntentForNotification ran, e.g. an empty
		// URL, a connection error or a non-200 status.
		if(mNotificationManager!=null){
			mNotificationManager.cancel(NOTIFICATION_ID);
			mNotificationManager.cancel(NOTIFICATION_ID_CONNECTION);
		}
		
		
		Intent notificationIntent = NotificationUtility.getNotificationIntent( mContext, NotificationUtility.NOTIFICATION_GLOBAL_ANNOUNCEMENT );
		NotificationUtility.showNotification(mContext, NOTIFICATION_ID, "Download failed", mUrl, notificationIntent);
	}

	/**
	 * Downloads a file from the server and notifies user.
	 * @param myUrl
	 * @param path
	 */
	private void download(String myUrl, String path) {
		try {

			Intent notificationIntent = NotificationUtility.getNotificationIntent( mContext, NotificationUtility.NOTIFICATION_GLOBAL_ANNOUNCEMENT );
			NotificationUtility.showNotification(mContext, NOTIFICATION_ID_CONNECTION ,
					"File Download", 
					"Please wait as we attempt to establish a connection with the file server." , 
					notificationIntent);

			// The file is requested with POST. Both the connect and the read timeout are 5000 ms;
			// a timeout surfaces as an IOException and ends in "Download failed".
			HttpPost request = new HttpPost(myUrl);
			HttpParams timeoutParams = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(timeoutParams, 5000);
			HttpConnectionParams.setSoTimeout(timeoutParams, 5000); 
			request.setParams(timeoutParams);
			DefaultHttpClient client = MyDefaultHttpClient.getMyDefaultHttpClient();
			HttpResponse response = client.execute(request);
			// Any status other than 200 goes to the IOException handler, so the user sees
			// "Download failed" and no file is created.
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				throw new IOException("Download failed with status " + response.getStatusLine().getStatusCode());
			}
			String newExtension = null;
			Header[] headers = response.getHeaders("Content-Type");
			if (headers.length > 0) {
				newExtension = headers[0].getValue();
			}
			// derive a file extension from the Content-Type header
			if (newExtension != null) {
				// Keeps the text after the last slash of the MIME type, then maps known types.
				// E.g. "application/pdf" gives ".pdf"; "text/plain; charset=utf-8" gives ".plain;
				// charset=utf-8" and then ".plain"; "application/vnd.ms-powerpoint" gives ".ppt".
				// A value with no slash is kept whole after the dot.
				int indexOfFirstSlashInExt = newExtension.lastIndexOf("/");
				newExtension = "." + newExtension.substring(indexOfFirstSlashInExt + 1);
				if (newExtension.contains(".vnd.openxmlformats-officedocument")) {
					newExtension = ".docx";
				} else if (newExtension.contains(".vnd.ms-powerpoint")) {
					newExtension = ".ppt";
				} else if (newExtension.contains(".msword")) {
					newExtension = ".doc";
				} else if (newExtension.endsWith("; charset=binary")) {
					newExtension = newExtension.replace("; charset=binary", "");
				} else if (newExtension.contains("; charset=")) {
					int ind = newExtension.indexOf("; charset=");
					newExtension = newExtension.substring(0, ind);
				}
			}
			// The extension is appended only when the path does not already contain it anywhere,
			// e.g. "/sdcard/report" becomes "/sdcard/report.pdf" while "/sdcard/report.pdf" is
			// left as is.
			if (newExtension!=null && !path.contains(newExtension)) {
				path += newExtension;
			}

			NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
			// The server has answered, so the connecting message is removed before the progress
			// notification is posted.
			notificationManager.cancel(NOTIFICATION_ID_CONNECTION);
			setupPendingIntentForNotification(path);
			// If the file cannot be created, the resulting IOException reaches
			// cancelDownloadForNotification with mNotificationManager already set, so the posted
			// progress notification is cancelled.
			OutputStream out = new FileOutputStream(path);
			HttpEntity entity = response.getEntity();
			InputStream stream = entity.getContent();
			try {
			int bytesRead = 0;
			long bytesTotal = 0;
			// getContentLength returns a negative value when the length is unknown, and then no
			// percentage is computed.
			bytesTotal = entity.getContentLength();
			byte[] buffer = new byte[1024];
			int length = 0;
			while ((length = stream.read(buffer)) > 0) {
				out.write(buffer, 0, length);
				bytesRead += length;
				if (bytesTotal > 0) {
					// Float math avoids integer division; e.g. 51200 of 102400 bytes gives 50,
					// which redraws the bar.
					int percentRead = (int) ((float) bytesRead
							/ (float) bytesTotal * 100.0f);
					updateProgressInNotification(percentRead);
				}
			}
			// Runs only when read reports end of stream without an exception; the streams are
			// closed afterwards by the finally block.
			finishDownloadNotification();
			} finally {
				out.close();
				stream.close();
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
			cancelDownloadForNotification();
		} catch (IOException e) {
			e.printStackTrace();
			cancelDownloadForNotification();
		}
	}
	
}
