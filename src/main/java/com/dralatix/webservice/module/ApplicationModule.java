/*
 * Asks the server for the list of databases in one category and turns the reply into DatabaseInfo
 * objects for the caller. getDatabasesList stores the category in a new module and queues it under
 * GET_DB_LIST; getRequestParams and handleResponse then branch on that same method code. A reply
 * with an "isError" key goes to webServiceFail; otherwise the caller gets the list in the reply's
 * array order.
 */
package com.dralatix.webservice.module;

import android.os.Bundle;
import android.util.Log;

import com.dralatix.quickstart.model.DatabaseInfo;
import com.dralatix.webservice.WebService;
import com.dralatix.webservice.WebServiceCallback;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wraps the server-wide "getDBList" call. Each instance carries one category and serves only
 * METHOD_TYPES.GET_DB_LIST.
 */
public class ApplicationModule extends WebServiceModule {

	private final static String TAG = ApplicationModule.class.getSimpleName();

	/* Used for server wide methods */
    public static void getDatabasesList(WebService ws, String category) {
    	// The constructor is private, so this is the only way to start the request.
    	ApplicationModule md = new ApplicationModule(category);
    	ws.requestAsynchronously(METHOD_TYPES.GET_DB_LIST, md, false);
	}
    

	String mCategory;

	
	private ApplicationModule(String category) {
		mCategory = category;
	}

	@Override
	public RequestBundle getRequestParams(int method) {
		// Stays null for any other method code, after the error is logged.
		RequestBundle bundle = null;
		switch(method){
		
			case METHOD_TYPES.GET_DB_LIST:
				bundle = getGetDbListParams(method);
				break;
		default:
			Log.e(TAG, "No matching Method types found in getRequestParams");
		}
		return bundle;
	}

	@Override
	public void handleResponse(int method, JSONObject json,
			WebServiceCallback wsImpl, Bundle bundle) throws JSONException {
		if(json.has("isError")){
			// An error reply wins even if it also carries a "databases" array.
			wsImpl.webServiceFail(json.get("isError").toString(), bundle);
		}else{
			switch(method){
				case METHOD_TYPES.GET_DB_LIST:
					handleGetDbListResponse(json, wsImpl, bundle);
					break;
			default:
				Log.e(TAG, "No matching Method types found in handleResponse");
				// The caller still gets a callback, with a null list.
				wsImpl.webServiceCallback(null, bundle);
			}
		}
		
	}

	private void handleGetDbListResponse(JSONObject json, WebServiceCallback wsImpl, Bundle bundle)
			throws JSONException {
		ArrayList<DatabaseInfo> dbList = new ArrayList<DatabaseInfo>();
		// A missing or non-array "databases" throws JSONException out of handleResponse; an empty
		// array gives an empty list, not null.
		JSONArray dbs = json.getJSONArray("databases");
		int size = dbs.length();
		for (int i = 0; i < size; i++) {
			DatabaseInfo dbinfo = new DatabaseInfo(dbs.getJSONObject(i));
			dbList.add(dbinfo);
		}
		wsImpl.webServiceCallback(dbList, bundle);
	}

	private RequestBundle getGetDbListParams(int method) {
		// The category is the only positional parameter and is sent as given, even if null.
		Object[] params = new Object[]{mCategory};
		RequestBundle bundle = new RequestBundle("getDBList", method, "", params);
		return bundle;
	}

}
