/*
 * Deletes, submits and lists SpeakOut posts through the web service. Each static entry point
 * builds a module holding only the fields its request needs and queues it with its METHOD_TYPES
 * value. getRequestParams uses that same value to pick the builder, so a module must be queued
 * with the type that matches its constructor; otherwise the builder reads unset fields. Every
 * request starts with the user's auth token. handleResponse reports errors through webServiceFail,
 * turns a GET_SPEAKOUTS reply into a list of SpeakOut objects plus a vintage timestamp in the
 * bundle, and reports plain success for the other types.
 */
package com.dralatix.webservice.module;

import android.os.Bundle;
import android.text.TextUtils;

import com.dralatix.quickstart.model.DatabaseInfo;
import com.dralatix.quickstart.model.SpeakOut;
import com.dralatix.quickstart.model.User;
import com.dralatix.webservice.WebService;
import com.dralatix.webservice.WebServiceCallback;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpeakOutsModule extends WebServiceModule{

    /**
     * This is the bundle key under which the parsed vintageTimestamp is handed to the caller
     * alongside the list of SpeakOuts.
     */
    public static final String SPEAKOUT_VINTAGE = "VINTAGE";
	
	private String mSpeakOutId;
	private String mContent;
	private String mTableId;
	private String mTableName;
	private long mTimeStamp;
	private int mLimit;
	
	public static void deleteSpeakOut (WebService ws, String speakOutId) {
    	SpeakOutsModule dsm = new SpeakOutsModule(speakOutId);
    	ws.requestAsynchronously(METHOD_TYPES.DELETE_SPEAKOUT, dsm, true);
	}
	
	public static void submitSpeakOut (WebService ws, String content, String tableName, String tableId) {
    	SpeakOutsModule ssm = new SpeakOutsModule(content, tableName, tableId);
    	ws.requestAsynchronously(METHOD_TYPES.SUBMIT_SPEAKOUT, ssm, true);
	}
	
	/**
	 * A negative limit becomes 50, while zero and positive values pass through unchanged. For
	 * example, limit -1 requests 50 items and limit 0 requests 0.
	 */
	public static void getSpeakOuts (WebService ws, String tableName, String tableId, long timeStamp, int limit) {
		if(limit < 0) {
			limit = 50;
		}
    	SpeakOutsModule gsm = new SpeakOutsModule(tableName, tableId, timeStamp, limit);
    	ws.requestAsynchronously(METHOD_TYPES.GET_SPEAKOUTS, gsm, false);
	}

	private SpeakOutsModule(String speakOutId) {
		mSpeakOutId = speakOutId;
	}
	private SpeakOutsModule(String content, String tableName, String tableId) {
		mContent = content;
		mTableId = tableId;
		mTableName = tableName;
	}
	private SpeakOutsModule(String tableName, String tableId, long timestamp, int limit) {
		mTableId = tableId;
		mTableName = tableName;
		mTimeStamp = timestamp;
		mLimit = limit;
	}
	
	@Override
	public RequestBundle getRequestParams(int type) {
		RequestBundle rb=null;
		switch (type) {
			case METHOD_TYPES.DELETE_SPEAKOUT:
				rb = getDeleteSpeakoutParams(type);
				break;
			case METHOD_TYPES.SUBMIT_SPEAKOUT:
				rb = getSubmitSpeakoutParams(type);
				break;
			case METHOD_TYPES.GET_SPEAKOUTS:
				rb = getGetSpeakoutsParams(type);
				break;
		}
		return rb;
	}
	
	@Override
	public void handleResponse(int type, JSONObject response, WebServiceCallback wsc, Bundle bundle) throws JSONException {
		if (response.has(IS_ERROR)) {
			wsc.webServiceFail(response.get(IS_ERROR).toString(), null);
		} else {
			switch (type) {
				case METHOD_TYPES.DELETE_SPEAKOUT:
					wsc.webServiceCallback(null, bundle);
					break;
				case METHOD_TYPES.SUBMIT_SPEAKOUT:
					wsc.webServiceCallback(null, bundle);
					break;
				case METHOD_TYPES.GET_SPEAKOUTS:
					handleGetSpeakoutsResponses(response, wsc, bundle);
					break;
				default:
					wsc.webServiceCallback(null, bundle);
			}
			
		}
	}

	private RequestBundle getGetSpeakoutsParams(int type) {
		// A table name without a table id is sent with id "All". With no table name, the id is
		// left as given, so both may be sent as null or empty. The assignment is stored in
		// mTableId, so rebuilding the bundle gives the same values.
		if(!TextUtils.isEmpty(mTableName) && TextUtils.isEmpty(mTableId)) {
			mTableId = "All";
		}
		// Parameters are positional: token, table name, table id, timestamp, limit, and a sixth
		// slot that is always null.
		Object[] params = new Object[] {
				User.getUserAuthenticationToken(),
				mTableName,
				mTableId,
				mTimeStamp,
				mLimit,
				null
		};
	    RequestBundle rb = new RequestBundle(METHOD_NAMES.GET_SPEAKOUTS, type, "", params);
		return rb;
	}
	
	private RequestBundle getDeleteSpeakoutParams(int type) {
		Object[] params = new Object[] {
				User.getUserAuthenticationToken(),
				mSpeakOutId
		};
	    RequestBundle rb = new RequestBundle(METHOD_NAMES.DELETE_SPEAKOUT, type, "", params);
		return rb;
	}
	
	private RequestBundle getSubmitSpeakoutParams(int type) {
		Object[] params = new Object[] {
				User.getUserAuthenticationToken(),
				mContent,
				mTableName,
				mTableId,
				DatabaseInfo.getCurrentContextName(null)
		};
	    RequestBundle rb = new RequestBundle(METHOD_NAMES.SUBMIT_SPEAKOUT, type, "", params);
		return rb;
	}
	
	private void handleGetSpeakoutsResponses(JSONObject response, WebServiceCallback wsc, Bundle bundle) throws JSONException {
		JSONArray speakOutsJSONArray = response.getJSONArray("SpeakOuts");
		ArrayList<SpeakOut> listOfSpeakOuts = new ArrayList<SpeakOut>();
		
		// The timestamp arrives as a string and is parsed to a long. A missing key throws
		// JSONException and a non-numeric value throws NumberFormatException, both before any item
		// is read. The bundle must be non-null because it is written into here.
		bundle.putLong(SPEAKOUT_VINTAGE, Long.parseLong(response.getString("vintageTimestamp")));
		
		// Each array element becomes one SpeakOut, in server order. An empty array still produces
		// an empty list that is delivered to the callback.
		for (int i = 0; i < speakOutsJSONArray.length(); i++) {
			JSONObject speakOutJSON = speakOutsJSONArray.getJSONObject(i);
			SpeakOut speakOut = new SpeakOut(speakOutJSON);
			listOfSpeakOuts.add(speakOut);
		}
		wsc.webServiceCallback(listOfSpeakOuts,bundle);
	}

}
