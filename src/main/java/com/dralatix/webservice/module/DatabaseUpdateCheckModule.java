/*
 * Asks the server through "checkDBUpdates" whether the local database is behind, then reduces the
 * answer to two boolean flags in a Bundle. startUpdateCheck builds a module holding the last
 * update time and the force flag and queues it under DATABASE_UPDATE_CHECK. The reply is parsed
 * into a DatabaseUpdateCheckObject and sorted into one of three cases: nothing to do, a delta
 * update, or a full download. Only the full-download case also records the reply's vintage through
 * Database.setLastServerUpdate, before the callback fires.
 */
package com.dralatix.webservice.module;

import android.os.Bundle;
import android.util.Log;

import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.model.DatabaseInfo;
import com.dralatix.quickstart.model.DatabaseUpdateCheckObject;
import com.dralatix.webservice.WebService;
import com.dralatix.webservice.WebServiceCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class DatabaseUpdateCheckModule extends WebServiceModule {
	
	/**
	 * Keys of the result Bundle; a successful reply always sets both.
	 */
	public final static String UPDATE_CHECK_DATABASE_UPDATE = "db_update";
	public final static String UPDATE_CHECK_FULL_DATABASE_DOWNLOAD = "db_download";
	
	private final static String TAG = DatabaseUpdateCheckModule.class.getSimpleName();
	
	public static void startUpdateCheck(WebService ws, String lastUpdateTime, boolean forceDownload) {
		DatabaseUpdateCheckModule md = new DatabaseUpdateCheckModule(lastUpdateTime, forceDownload);
		ws.requestAsynchronously(METHOD_TYPES.DATABASE_UPDATE_CHECK, md, false);
	}
	
	
	/**
	 * The constructor always overwrites this default, even with null.
	 */
	private String mLastUpdateTime = "0";
	private boolean mForceDownload = false;
	
	private DatabaseUpdateCheckModule(String lastUpdateTime, boolean forceDownload) {
		mForceDownload = forceDownload;
		mLastUpdateTime = lastUpdateTime;
	}
	
	@Override
	public RequestBundle getRequestParams(int method) {
		RequestBundle bundle = null;
		switch (method) {
			case METHOD_TYPES.DATABASE_UPDATE_CHECK:
				bundle = getDatabaseUpdateCheckParams(method);
				break;
			default:
				Log.e(TAG, "No matching Method types found in getRequestParams");
		}
		return bundle;
	}

	@Override
	public void handleResponse(int method, JSONObject jsonObj, WebServiceCallback cb, Bundle cbBundle)
			throws JSONException {
		if(jsonObj.has("isError")){
			// The caller's cbBundle is not passed on; the failure gets a null Bundle.
			cb.webServiceFail(jsonObj.get("isError").toString(), null);
		}else{
			// Other method codes get no callback at all.
			switch(method){
				case METHOD_TYPES.DATABASE_UPDATE_CHECK:
					handleDatabaseUpdateCheckResponse(jsonObj, cb);
					break;
			}
		}
	}

	private void handleDatabaseUpdateCheckResponse(JSONObject json,	WebServiceCallback cb) throws JSONException {
		DatabaseUpdateCheckObject dbObj = new DatabaseUpdateCheckObject(json.toString());
		/* Depending on the delta_size update the local DB differently */
		Bundle result = new Bundle();
		// A forced download ignores the server's answer: deltaSize -1 is negative, so it takes the
		// full-download branch below.
		if (mForceDownload) {
			dbObj.isUpdateAvailable = true;
			dbObj.deltaSize = -1;
		}
		if (dbObj.isUpdateAvailable) {
			// The comparison is strict, so a deltaSize equal to the threshold still gets a delta
			// update; any negative size means a full download.
			if (dbObj.deltaSize > Globals.SETTINGS.DB_UPDATE_THRESHOLD || dbObj.deltaSize < 0) {
				result.putBoolean(UPDATE_CHECK_FULL_DATABASE_DOWNLOAD, true);
				result.putBoolean(UPDATE_CHECK_DATABASE_UPDATE, true);
				Database.setLastServerUpdate(dbObj.vintage); // reset sync date to the new vintage
			} else {
				result.putBoolean(UPDATE_CHECK_FULL_DATABASE_DOWNLOAD, false);
				result.putBoolean(UPDATE_CHECK_DATABASE_UPDATE, true);
			}
		} else {
			result.putBoolean(UPDATE_CHECK_FULL_DATABASE_DOWNLOAD, false);
			result.putBoolean(UPDATE_CHECK_DATABASE_UPDATE, false);
		}
		// The data argument is null; the flags travel only in the Bundle.
		cb.webServiceCallback(null, result);
	}

	private RequestBundle getDatabaseUpdateCheckParams(int method) {
		// Order matters to the server: the context name (falling back to "Default"), then the last
		// update time.
		Object[] params = new Object[]{DatabaseInfo.getCurrentContextName("Default"), mLastUpdateTime};
		RequestBundle bundle = new RequestBundle("checkDBUpdates", method, "", params);
		return bundle;
	}
}
