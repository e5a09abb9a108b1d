/*
 * Builds analytics calls (session start and stop, events, exceptions, location) as parameter lists
 * and sends each one to a JSON-RPC server on its own worker thread. One shared instance holds the
 * device and session fields and a status that moves from idle to starting, running, stopping and
 * back to idle. A report made while idle or stopping first starts a new session. When there is no
 * network, the status isn't running, or a call fails, the request is saved as JSON text in a
 * SQLite cache table. After each worker run, once at least ten rows are cached and the session is
 * running, they are sent as one bulk call and then deleted.
 */
package com.dralatix.analytics;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.jsonrpc.JSONRPCClient;
import com.dralatix.quickstart.jsonrpc.JSONRPCException;
import com.dralatix.quickstart.jsonrpc.JSONRPCHttpClient;

import java.util.LinkedList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
* QuickStart Analytics implementation. All Analytics traffic and cache is managed by this class
* <br>
* This implementation reports analytics traffic through JSON RPC (JSON over HTTP)
*
*/
public final class QuickAnalytics {
	
	public final static String ANALYTICS_EVENT_SESSION_DISAPPEAR = "Disappear";
	
	private static final String TAG = QuickAnalytics.class.getSimpleName();
	
	private String mAnalyticsUrl;
	private String mAnalyticsId;
	/**
	 * Device id with its dashes removed, set on the first startSession and kept after that.
	 */
	private String mUDID;
	/**
	 * Current time in seconds as a string, taken at each session start; prepareParams puts it at
	 * index 2 of every report.
	 */
	private String mSessionId;
	private String mAppVersion;
	private String mSystemName;
	private String mSystemVersion;
	private String mSystemModel;
	private String mLocal;
	private Context mContext;
	/**
	 * Kept so an automatic restart in report() can reuse the parameter from the last explicit
	 * start.
	 */
	private String mStartSessionParam;
	/**
	 * Worker threads set this to running on a start reply, to idle on a stop reply or a failed
	 * start.
	 */
	private ANALYTICS_STATUS mStatus;
	
	private static final String ANALYTICS_METHOD_MARK_EVENT = "markEvent";
	private static final String ANALYTICS_METHOD_MARK_EXCEPTION = "markExcept";
	private static final String ANALYTICS_METHOD_START_SESSION = "startSession";
	private static final String ANALYTICS_METHOD_STOP_SESSION = "stopSession";
	private static final String ANALYTICS_METHOD_LOCATION_UPDATE = "locationUpdate";
	private static final String ANALYTICS_METHOD_MARK_BULK = "markBulk";
	
	/**
	 * These codes go to the server as the RPC id string, choose the branch in parseResults, and
	 * are stored as the id of cached rows.
	 */
	private static final int k_QA_REPORT_EVENT = 2;
	private static final int k_QA_REPORT_EXCEPTION = 3;
	private static final int k_QA_START_SESSION = 4;
	private static final int k_QA_STOP_SESSION = 5;
	private static final int k_QA_LOCATION_UPDATE = 1;
	private static final int k_QA_REPORT_BULK = 6;
	
    /**
     * Static handle opened once by initializeCache and used by both the cache writer and the bulk
     * flush.
     */
    private static SQLiteDatabase myDatabase = null;
	
	private static QuickAnalytics qa = null;
	
	private enum ANALYTICS_STATUS{
		idle,
		starting,
		running,
		stopping
	}

	/**
	 * An empty key or URL is only logged; construction still completes.
	 */
	private QuickAnalytics(){
		mStatus = ANALYTICS_STATUS.idle;
		mStartSessionParam = "";
		mAnalyticsId = Globals.APPLICATION.APP_KEY;
		if (TextUtils.isEmpty(mAnalyticsId)) {
			Log.e(TAG, "ANALYTICS KEY NOT SET!!! Failed to start Analytics.");
		}

		mAnalyticsUrl = Globals.APPLICATION.ANALYTICS_URL;
		if (TextUtils.isEmpty(mAnalyticsUrl)) {
			Log.e(TAG, "ANALYTICS URL NOT SET!!! Failed to start Analytics");
		}
		mLocal = Locale.getDefault().getDisplayLanguage();
		mSystemName = "Android";
		mSystemVersion = Build.VERSION.RELEASE;
		// Removes every slash and backslash, including the joining one: manufacturer "Acme" with
		// model "X/1" gives "Acme/X/1" and then "AcmeX1".
		mSystemModel = (new StringBuilder()).append(Build.MANUFACTURER).append("/").append(Build.MODEL)
				.toString().replace("\\", "").replace("/", "");
	}
	
	/**
	 * Returns the shared instance of this class, creating it and its cache on first use
	 * @return
	 */
	public static QuickAnalytics getInstance(){
		if(qa == null){
			qa = new QuickAnalytics();
			// The cache is opened only with the first instance, so later calls reuse the same
			// database handle.
			qa.initializeCache();
		}
		return qa;
	}
	
	private void initializeCache() {
		myDatabase = SQLiteDatabase.openDatabase(
				(new StringBuilder()).append(Globals.CUSTOM.DB_LOCATION).append("QAcachedb.sql").toString(),
				null, 0x10000000);
		try {
			// Each cached request is one text row; autoincrement ids let the flush delete
			// everything up to the last id it read.
			String stmt = "CREATE TABLE IF NOT EXISTS cache (_id integer NOT NULL PRIMARY KEY  AUTOINCREMENT DEFAULT 1, cmd VARCHAR(512));";
			myDatabase.execSQL(stmt);
		} catch (SQLException e) {
			Log.e(TAG, "FAILED TO INITIALIZE DATABASE!!! No analytics cache");
		}
	}
	
	/**
	 * Start Analytics session.
	 * @param context
	 * @param startSessionParam
	 */
	public void startSession(Context context, String startSessionParam){
		// A null context returns without touching status or session id.
		if(context == null)
			return;
		
		qa.mContext = context;
		qa.mStartSessionParam = startSessionParam;
		
		// The app version and UDID are worked out once and reused by later sessions.
		if (TextUtils.isEmpty(qa.mAppVersion)) {
			qa.mAppVersion = qa.getAppVersion(context);
		}
		
		if (TextUtils.isEmpty(qa.mUDID)) {
			qa.mUDID = Installation.id(context).replace("-", "");
		}
		
		qa.mSessionId = getCurTime();

		LinkedList<Object> params = qa.prepareParams();

		params.add(qa.mAppVersion);
		params.add(qa.mSystemName);
		params.add(qa.mSystemVersion);
		params.add(qa.mSystemModel);
		params.add(qa.mLocal);
		params.add("0");
		params.add("0");
		params.add(startSessionParam);

		// The status is set before report() starts the worker thread, so a fast reply that sets
		// running is not overwritten back to starting.
		qa.mStatus = ANALYTICS_STATUS.starting;
		// Passing the start type skips the auto-restart branch in report(), so this call does not
		// recurse.
		qa.report(ANALYTICS_METHOD_START_SESSION, k_QA_START_SESSION, params);
	}
	
	/**
	 * Stop Analytics session.
	 * @param stopSessionParam
	 */
	public void stopSession(String stopSessionParam){
		// A stop is sent only from starting or running; repeated stops while stopping or idle are
		// ignored.
		if(!(qa.mStatus == ANALYTICS_STATUS.stopping || qa.mStatus == ANALYTICS_STATUS.idle)){
			
			LinkedList<Object> params = qa.prepareParams();
			
			params.add(stopSessionParam);
			
			// report() joins the stop worker, so the status is still running while that worker
			// checks it and the call is allowed through.
			qa.report(ANALYTICS_METHOD_STOP_SESSION, k_QA_STOP_SESSION, params);
			qa.mStatus = ANALYTICS_STATUS.stopping;
		}
	}
	
	
	/**
	 * Updates the current location of the attendee
	 * @param curLat
	 * @param curLong
	 * @param param
	 */
	public void updateLocation(long curLat, long curLong, String param){
		LinkedList<Object> params = qa.prepareParams();
		params.add(curLat);
		params.add(curLong);
		params.add(param);
		
		qa.report(ANALYTICS_METHOD_LOCATION_UPDATE, k_QA_LOCATION_UPDATE, params);
	}
	
	private String getAppVersion(Context context) {
		PackageManager pkgManager = context.getPackageManager();
		// Returned unchanged when the package lookup throws NameNotFoundException.
		String result="Version";
		try {
			result = pkgManager.getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) { /* Do nothing */ }
		return result;
	}
	
	/**
	 * Report an event
	 * @param event
	 * @param label
	 */
	public void reportEvent(String event, String ... label){
		LinkedList<Object> params = qa.prepareParams();
		params.add(event);
		// Each label is added after the event name, in order; a null array adds nothing.
		if(label != null){
			for(String tmpLabel : label)
				params.add(tmpLabel);
		}
		qa.report(ANALYTICS_METHOD_MARK_EVENT, k_QA_REPORT_EVENT, params);
	}
	
	/**
	 * Report an exception
	 * @param exception
	 * @param param
	 */
	public void reportException(String exception, String param){
		LinkedList<Object> params = qa.prepareParams();
		params.add(exception);
		params.add(param);
		qa.report(ANALYTICS_METHOD_MARK_EXCEPTION, k_QA_REPORT_EXCEPTION, params);
	}
	
	
	/**
	 * Common prefix for every call: key, current time, session id, UDID. report() depends on the
	 * session id being at index 2.
	 */
	private LinkedList<Object> prepareParams(){
		LinkedList<Object> params = new LinkedList<Object>();
		params.add(qa.mAnalyticsId);
		params.add(getCurTime());
		params.add(qa.mSessionId);
		params.add(qa.mUDID);
		
		return params;
	}
	
	/**
	 * Quotes every value as a string, so longs become "12". Stops at the first null element, and
	 * later elements are dropped.
	 */
	private String toString(Object[] params){
		String result = "[";
		for(int i=0; i<params.length; i++){
			Object obj = params[i];
			if(obj == null)
				break;
			
			result += "\"" + obj.toString() + "\"";
			
			if(i != params.length-1)
				result += ", ";
		}
		
		result += "]";
		return result;
	}
	
	/**
	 * Whole seconds, truncated: 5500 ms gives "5".
	 */
	private String getCurTime() {
		return String.valueOf(new Long(System.currentTimeMillis() / 1000));
	}

	private void report(String method, int type, LinkedList<Object> params){
		// A non-start report made while idle or stopping first starts a new session, with the
		// stored context or else Globals.context. It then replaces index 2 with the new session
		// id.
		if((qa.mStatus == ANALYTICS_STATUS.idle || qa.mStatus == ANALYTICS_STATUS.stopping) && type != k_QA_START_SESSION){
			if(qa.mContext == null)
				qa.mContext = Globals.context;
			
			if (qa.mContext != null) {
				qa.startSession(qa.mContext, qa.mStartSessionParam);
				params.set(2, qa.mSessionId);
			}
		}
		
		// A session id can only be empty if no start ever had a context; the report is then
		// dropped after the log.
		if(TextUtils.isEmpty(qa.mSessionId)){
			Log.e(TAG, "Fatal error: Session not found.");
			
		}else{
			JSONRPCWorker worker = qa.new JSONRPCWorker(method, type, params.toArray());
			worker.start();
			// Only a stop blocks the caller until its worker finishes; every other report returns
			// at once.
			if(type == k_QA_STOP_SESSION){
				try {
					worker.join();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	private void parseResults(int _type, JSONObject result, Object[] param){
		try{
			String temp = "";
			// Joins all parameters with no separator, for the log line only.
			for(int i=0; i<param.length; i++){
				temp += param[i];
			}
			switch(_type){
			case k_QA_REPORT_EVENT:
			{
				Log.i(TAG, "Report event - " + result.toString() + " " + temp);
				break;
			}
			case k_QA_REPORT_EXCEPTION:
			{
				Log.i(TAG, "Report exception - " + result.toString() + " " + temp);
				break;
			}
			case k_QA_LOCATION_UPDATE:
			{
				Log.i(TAG, "Location update - " + result.toString() + " " + temp);
				break;
			}
			case k_QA_START_SESSION:
			{
				Log.i(TAG, "Start session - " + result.toString() + " " + temp);
				// A confirmed start flushes the cache right away, since running is now set and the
				// flush check can pass.
				qa.mStatus = ANALYTICS_STATUS.running;
				clearCachedEvents();
				break;
			}
			case k_QA_STOP_SESSION:
			{
				Log.i(TAG, "Stop session - " + result.toString() + " " + temp);
				qa.mStatus = ANALYTICS_STATUS.idle;
				break;
			}
			
			}
		}catch(Exception e){}
	}
	
	/**
	 * Synchronized on the instance so two workers cannot read and delete the same rows at once.
	 */
	private synchronized void clearCachedEvents() {
		String sql = "SELECT * FROM cache";
		Cursor cursor = myDatabase.rawQuery(sql, null);
		// Fewer than ten rows, e.g. nine, closes the cursor and returns without sending.
		if (cursor.getCount() != 0 && cursor.getCount() >= 10) {
			cursor.moveToFirst();
		} else {
			cursor.close();
			return;
		}

		// Check network connectivity
		ConnectivityManager conn = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Sends only while running and when Wi-Fi or mobile data is connected; otherwise the rows
		// stay cached.
		if (conn != null && qa.mStatus == ANALYTICS_STATUS.running && 
				((conn.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null
				&& conn.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED)
				|| (conn.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null
				&& conn.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED))) {

			// Bulk params are key, UDID, "SILENT" and then each cached object. Rows that are not
			// valid JSON are skipped but still fall under the delete, because lastId keeps moving.
			JSONArray params = new JSONArray();
			params.put(qa.mAnalyticsId);
			params.put(qa.mUDID);
			params.put("SILENT");

			long lastId = 0;
			for (int i = 0; i < cursor.getCount(); i++) {
				lastId = cursor.getLong(0);
				String jsonString = cursor.getString(1);
				try {
					JSONObject obj = new JSONObject(jsonString);
					params.put(obj);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				cursor.moveToNext();
			}
			
			// A new client is created for each call, using Globals.getRpcUrl() rather than
			// mAnalyticsUrl.
			JSONRPCClient rpcClient = JSONRPCHttpClient.create(Globals.getRpcUrl());
			try {
				JSONObject result = (JSONObject) rpcClient.call(ANALYTICS_METHOD_MARK_BULK, String.valueOf(k_QA_REPORT_BULK), params);

				// Runs only after the bulk call returns without an exception. If the upload fails,
				// every row stays cached for a later attempt; rows cached meanwhile stay too.
				String delsql = "DELETE FROM cache WHERE _id <= ?";
				myDatabase.execSQL(delsql, new Object[] {lastId});

				Log.i(TAG, "Bulk upload: " + result.toString());
			} catch (JSONRPCException e) {
				e.printStackTrace();
				Log.e(TAG, "Failed to report cached events - " + e.getMessage());
			} catch (SQLException e) {
				e.printStackTrace();
				Log.e(TAG, "Failed to delete contents from Cache - " + e.getMessage());
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG, "Failed to report cached events - " + e.getMessage());
			}
		}
		cursor.close();
	}

	/**
	 * Stores params as a string and then unwraps it in the text. "params":"[\"k\", \"5\"]" loses
	 * its backslashes and becomes "params":"["k", "5"]". Removing the quote-bracket pairs then
	 * gives "params":["k", "5"]. Backslashes inside the values are stripped as well.
	 */
	private void cacheEvent(String type, String method, Object[] objects){
		JSONObject jsonRequest = new JSONObject();
		try {
			jsonRequest.put("id", String.valueOf(type));
			jsonRequest.put("method", method);

			String jsonString = toString(objects);
			jsonRequest.put("params", jsonString);

			ContentValues values = new ContentValues();
			values.put("cmd",
					jsonRequest.toString()
							.replace("\\", "")
							.replace("\"[", "[")
							.replace("]\"", "]"));
			// The return value of insert is ignored, so a failed insert is not logged.
			myDatabase.insert("cache", null, values);
		} catch (JSONException e) {
			Log.e(TAG, "Failed to cache analytics data - " + e.getMessage());
		}
	}
	
	// Background thread to report queries
	private class JSONRPCWorker extends Thread{
		/**
		 * A snapshot array taken from the list, so later changes to the list do not reach the
		 * thread.
		 */
		private Object[] params; 
		private int type;
		private String method;
		
		public JSONRPCWorker(String _method, int _type, Object[] _params){
			params = _params;
			type = _type;
			method = _method;
		}
		
		@Override
		public void run() {

			// Check network connectivity
			ConnectivityManager conn = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
			// A start is sent whenever there is a connection; other calls only while running, so
			// events sent during starting are cached.
			if (conn != null && (method.equals(ANALYTICS_METHOD_START_SESSION) || qa.mStatus == ANALYTICS_STATUS.running) && 
					((conn.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null
					&& conn.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED)
					|| (conn.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null
					&& conn.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED))) {
				JSONRPCClient rpcClient = JSONRPCHttpClient.create(Globals.getRpcUrl());
				try {
					JSONObject result = (JSONObject) rpcClient
							.call(method, String.valueOf(type), params);
					parseResults(type, result, params);
				} catch (JSONRPCException e) {
					Log.e(TAG, "Failed to report "+method+" with params "+params.toString());
					e.printStackTrace();
					// A failed start leaves no session, so the next report starts one again; any
					// other report is kept for a later upload.
					if (method.equals(ANALYTICS_METHOD_START_SESSION)) {
						qa.mStatus = ANALYTICS_STATUS.idle;
					} else {
						cacheEvent(String.valueOf(type), method, params);
					}
				}
			} else {
				cacheEvent(String.valueOf(type), method, params);
			}
			// Every run ends with a flush attempt, whether the call was sent or cached.
			clearCachedEvents();
		}
	}
}
