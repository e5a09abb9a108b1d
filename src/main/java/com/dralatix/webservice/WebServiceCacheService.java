/*
 * Android service that replays cached web service requests on a background thread while the device
 * is online. A receiver for a connectivity-change action sets mShouldRun and starts the worker
 * when online. emptyCaches repeatedly takes the top cached row and sends it as JSON-RPC when it
 * has no request body, or as a plain POST otherwise, with the row id in the extras. The callback
 * from getWebServiceCallback then deletes the row on success or counts a failed attempt.
 * mShouldRun is volatile because the worker reads it while the receiver, onStartCommand, stop and
 * onDestroy write it.
 */
package com.dralatix.webservice;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.configuration.Globals;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class WebServiceCacheService extends Service {

	private static final String TAG = "WebServiceCacheService";

	private WebServiceCacheManager mCacheManager;
	private Thread mWorkerThread;
	private BroadcastReceiver mNetworkReceiver;
	private IntentFilter mNetworkIntentFilter;	
	private volatile boolean mShouldRun = true;

	@Override
	public void onCreate() {
		super.onCreate();
		mNetworkReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				if (Globals.isOnline(context)) {
					mShouldRun = true;
					// Starts a drain thread unless one is still running.
					initWorkerThread();
				} else {
					mShouldRun = false;
				}
			}

		};
		mNetworkIntentFilter = new IntentFilter(
				"com.dralatix.receiver.networkChangeReceiver.connectivityChanged");
		registerReceiver(mNetworkReceiver, mNetworkIntentFilter);
		mCacheManager = WebServiceCacheManager.getWebServiceCacheManager();
		// Online with a manager, it starts the worker; online without one, it retries getting the
		// manager once; offline, it only clears the flag and waits for the receiver.
		if (Globals.isOnline(this) && mCacheManager != null) {
			mShouldRun = true;
			initWorkerThread();
		} else if (Globals.isOnline(this) && mCacheManager == null) {
			mCacheManager = WebServiceCacheManager.getWebServiceCacheManager();
			if (mCacheManager != null)
				initWorkerThread();
		} else {
			mShouldRun = false;
		}
	}
	
	/**
	 * Without a manager it asks for one and calls itself again only if one comes back, so a failed
	 * open ends after a single retry.
	 */
	private void initWorkerThread() {
		if (mCacheManager != null) {
			// One drain thread at a time, so no cached request is picked twice.
			if (mWorkerThread != null && mWorkerThread.isAlive()) {
				return;
			}
			mWorkerThread = new Thread(new Runnable() {
				public void run() {
					Log.e(TAG, "STARTING TO EMPTY THE CACHES");
					emptyCaches();
				}
			});
			mWorkerThread.start();
		} else {
			Log.e(TAG, "CacheManager IS NOT INIT - RE-INIT...");
			mCacheManager = WebServiceCacheManager.getWebServiceCacheManager();
			if (mCacheManager != null)
				initWorkerThread();
		}
	}

	/**
	 * Runs until stop(), going offline or destroy clears the flag; that takes effect between
	 * requests.
	 */
	private void emptyCaches() {
		// Each pass sends at most one request and blocks until its callback has run, because
		// invoke and the module-less parseResponse are synchronous.
		while (mShouldRun) {
			WebServiceCacheManager.CachedRequestBundle request = mCacheManager.getNextCache();
			if (request == null) {
				try {
					// With an empty table it polls again after 15 seconds; an interrupt is only
					// logged, and the loop then rechecks the flag.
					Thread.sleep(15000L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			} else {
				Bundle extras = new Bundle();
				// The callback uses this id to find the row to delete or count.
				extras.putLong("ID", request.getId());
				// An empty or null request body selects JSON-RPC with the stored parameter array;
				// otherwise the body is POSTed to the stored method, which is used as the URL.
				if (TextUtils.isEmpty(request.getRequest())) {
					WebService webservice = new JSONRPCWebService(
							getWebServiceCallback(), extras);
					try {
						JSONArray params = new JSONArray(
								request.getCachedParams());
						((JSONRPCWebService) webservice).invoke(
								request.getMethod(),
								request.getMethodType(), params);
					} catch (JSONException e) {
						// No callback runs here, so the row keeps its attempt count and the next
						// pass picks it again.
						e.printStackTrace();
					}
				} else {
					WebService webservice = new WebService(
							getWebServiceCallback(), extras);
					webservice.invoke(request.getMethod(),
							request.getMethodType(), request.getRequest());
				}
			}
		}
	}
	
	/**
	 * Unlike onDestroy it does not interrupt a sleeping worker, so the worker can take up to 15
	 * seconds to exit.
	 */
	public void stop() {
		mShouldRun = false;
	}

	private WebServiceCallback getWebServiceCallback() {
		// A new callback for each request; both methods act only when the extras hold an ID, and
		// success ignores the results.
		return new WebServiceCallback() {
			@Override
			public void webServiceCallback(
					ArrayList<? extends ActiveRecord> results, Bundle extras) {
				if (extras.containsKey("ID")) {
					mCacheManager.deleteCache(extras.getLong("ID"));
				}
			}

			@Override
			public void webServiceFail(String reason, Bundle extras) {
				if (extras.containsKey("ID")) {
					mCacheManager.increaseAttempCount(extras.getLong("ID"));
				}
			}
		};
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i("LocalService", "Received start id " + startId + ": " + intent);
		if (intent != null && intent.getExtras() != null) {
			// Without a "resume" extra the flag becomes false, so the drain thread exits at once.
			mShouldRun = intent.getExtras().getBoolean("resume", false);
			mCacheManager = WebServiceCacheManager.getWebServiceCacheManager();
			initWorkerThread();
		}
		// START_STICKY has the system recreate the service after it is killed, calling this with a
		// null intent, which skips the branch above.
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		Log.d(TAG, "onDestory !!!!!");
		unregisterReceiver(mNetworkReceiver);
		// The worker thread is told to stop, and woken from its poll, before the manager goes.
		mShouldRun = false;
		if (mWorkerThread != null) {
			mWorkerThread.interrupt();
		}
		mCacheManager = null;
		super.onDestroy();
	}

}
