/*
 * Sends login and forgot-password requests and handles their replies. login and forgetPassword
 * each build a module, holding either username, password and getInfo or just an email, and queue
 * it under LOGIN or FORGET_PASSWORD. getRequestParams and handleResponse then branch on that same
 * method code. A top-level "isError" key fails either call. A login reply can yield an Attendee,
 * replace the local MySchedules rows and store an auth token, acting on keys in iteration order; a
 * reset reply becomes a Message and Status pair in the caller's Bundle.
 */
package com.dralatix.webservice.module;

import android.os.Bundle;
import android.util.Log;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.model.Attendee;
import com.dralatix.quickstart.model.DatabaseInfo;
import com.dralatix.quickstart.model.MySchedule;
import com.dralatix.quickstart.model.User;
import com.dralatix.webservice.WebService;
import com.dralatix.webservice.WebServiceCallback;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles login (METHOD_TYPES.LOGIN) and password reset (METHOD_TYPES.FORGET_PASSWORD). A
 * single instance holds either credentials or an email, depending on the constructor used.
 */
public class LoginModule extends WebServiceModule {
	
	private final static String TAG = LoginModule.class.getSimpleName();
	/**
	 * mEmail is set only by the one-argument constructor; the credential fields are set only by
	 * the other, so the unused ones stay null.
	 */
	private String mUsername, mPassword, mEmail;
	private boolean mGetInfo;

	public static void login(WebService ws, String un, String pwd, boolean getInfo) {
		LoginModule module = new LoginModule(un, pwd, getInfo);
		ws.requestAsynchronously(METHOD_TYPES.LOGIN, module, false);
	}

	/**
	 * The argument named un becomes mEmail.
	 */
	public static void forgetPassword(WebService ws, String un) {
		LoginModule module = new LoginModule(un);
		ws.requestAsynchronously(METHOD_TYPES.FORGET_PASSWORD, module, false);
	}

	private LoginModule(String username, String password, boolean getInfo) {
		mUsername = username;
		mPassword = password;
		mGetInfo = getInfo;
	}

	private LoginModule(String email) {
		mEmail = email;
	}

	@Override
	public void handleResponse(int method, JSONObject json, WebServiceCallback wsImpl, Bundle bundle) throws JSONException {
		if(json.has("isError")){
			//pass the error message back to the UI
			wsImpl.webServiceFail(json.get("isError").toString(), null);
		} else {
			// No default branch: an unknown method code gets no callback.
			switch(method){
				case METHOD_TYPES.LOGIN:
					handleLoginResponse(json, wsImpl, bundle);
					break;
				case METHOD_TYPES.FORGET_PASSWORD:
					handleForgetPasswordResponse(json, wsImpl, bundle);
					break;
			}
		}
	}


	@Override
	public RequestBundle getRequestParams(int method) {
		RequestBundle bundle = null;
		switch(method){
			case METHOD_TYPES.LOGIN:
				bundle = getLoginParams(method);
				break;
			case METHOD_TYPES.FORGET_PASSWORD:
				bundle = getForgetPasswordParams(method);
				break;
			default:
				Log.e(TAG, "No matching Method types found in getRequestParams");
		}
		return bundle;
	}

	private RequestBundle getLoginParams(int method) {
		Object[] params = new Object[]{
				mUsername, mPassword, DatabaseInfo.getCurrentContextName("Default"), mGetInfo ? "1" : "0"};
		RequestBundle bundle = new RequestBundle("login", method, "", params);
		return bundle;
	}

	private RequestBundle getForgetPasswordParams(int method) {
		Object[] params = new Object[]{
				mEmail, DatabaseInfo.getCurrentContextName("Default")};
		RequestBundle bundle = new RequestBundle("forgetPassword", method, "", params);
		return bundle;
	}

	private void handleForgetPasswordResponse(JSONObject json, WebServiceCallback wsImpl, Bundle bundle) throws JSONException {
		Iterator<?> keys = json.keys();
		String key, message = "";
		// These defaults, 500 and "", are reported if the reply has none of the keys below.
		int status = 500;
		Object value;
		while (keys.hasNext()) {
			key = (String) keys.next();
			if (key.equals("isError")) {
				value = json.get(key);
                message = value.toString();
                continue;
			}
			if (key.equals("status")) {
				value = json.get(key);
				// A non-numeric status throws NumberFormatException, which is not caught here.
				status = Integer.parseInt(value.toString());
                continue;
			}
			if (key.equals("message")) {
            	value = json.get(key);
                message = value.toString();
                continue;
			}
			// "message" and "isOk" both set message, so the key read last wins; isOk forces 200,
			// but a later "status" key overrides it. For example, {"status":"404","isOk":"x"}
			// reports 200 or 404 depending on iteration order.
			if (key.equals("isOk")) {
            	value = json.get(key);
                message = value.toString();
                status = 200; //if isOk is found, default to success status
            }
		}
		// Writes into the caller's Bundle, so it must not be null.
		bundle.putString("Message", message);
		bundle.putInt("Status", status);
		wsImpl.webServiceCallback(null, bundle);
	}

	private void handleLoginResponse(JSONObject json, WebServiceCallback wsImpl, Bundle bundle) throws JSONException {
		Iterator<?> keys = json.keys();
		ActiveRecord record = null;
		String key;
		Object value;
		while (keys.hasNext()) {
			key = (String) keys.next();
			if (key.equals("attendee")) {
				JSONObject obj = json.getJSONObject(key);
				record = new Attendee(obj);
				continue;
			} 
			if (key.equals("status")) {
				// Keys read before "status" have already taken effect, so schedules or the token
				// may be stored even when the call then fails.
				value = json.get(key);
				// A "500" status fails the call and stops reading keys.
				if (value.toString().equals("500")) {
					wsImpl.webServiceFail("", null);
					return;
				}
				continue;
			}
			if (key.equals("MySchedules")) {
				JSONArray msJSONArray = json.getJSONArray(key);
				int size = msJSONArray.length();
				// The table is cleared before inserting, so an empty array leaves it empty. A row
				// that fails to save is logged and skipped, and the rest still load.
				Database.clearTable("MySchedules", "UserInfoDB.db");
				for (int i = 0; i < size; i++) {
					JSONObject obj = msJSONArray.getJSONObject(i);
					MySchedule mySchedule = new MySchedule(obj, Database.TABLES_INFO.TABLES.MySchedules.toString());
					// Rows from the server are marked userAdded "0".
					mySchedule.setValue("userAdded", "0");
					try {
						mySchedule.save();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				continue;
			}
			if (key.equals("token")) {
				value = json.get(key);
				String token = value.toString();
				User.setUserAuthenticationToken(token);
			}
		}
		// The callback gets a one-element list holding the Attendee, or null if the reply had no
		// "attendee" key.
		if (record != null) {
			ArrayList<ActiveRecord> attendeesList = new ArrayList<ActiveRecord>();
			attendeesList.add(record);
			wsImpl.webServiceCallback(attendeesList, bundle);
		} else {
			wsImpl.webServiceCallback(null, bundle);
		}
	}
}
