/*
 * Saves the user's email, phone and messaging preferences through the web service and reports the
 * outcome to a callback. saveSettings captures three integer flags and queues the module as
 * SAVE_SETTINGS. getRequestParams then builds one of two bundles. The save bundle holds the auth
 * token, a JSON array of the flags and the current context name; the get bundle holds only the
 * token and context name. handleResponse sends the isError text to webServiceFail when that key is
 * present, and otherwise reports success with no data.
 */
package com.dralatix.webservice.module;

import android.os.Bundle;
import android.util.Log;

import com.dralatix.quickstart.model.DatabaseInfo;
import com.dralatix.quickstart.model.User;
import com.dralatix.webservice.WebService;
import com.dralatix.webservice.WebServiceCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingsModule extends WebServiceModule {
	
	private static final String TAG = SettingsModule.class.getSimpleName();
	/**
	 * Flags are set once by the constructor and read only when the save bundle is built.
	 */
	private int mShowEmail, mShowPhone, mGetMessage;
	
	
	public static void saveSettings (WebService ws, int showEmail, int showPhone, int getMessage) {
		SettingsModule sm  = new SettingsModule(showEmail, showPhone, getMessage);
    	ws.requestAsynchronously(METHOD_TYPES.SAVE_SETTINGS, sm, false);
	}

	@SuppressWarnings("unused")
	private SettingsModule() {}
	private SettingsModule(int showEmail, int showPhone, int getMessage) {
		mShowEmail = showEmail;
		mShowPhone = showPhone;
		mGetMessage = getMessage;
	}

	@Override
	public RequestBundle getRequestParams(int type) {
		RequestBundle requestBundle = null;
		switch (type) {
			case METHOD_TYPES.SAVE_SETTINGS:
				requestBundle = getSaveSettingsBundle(type);
				break;
			case METHOD_TYPES.GET_SETTINGS:
				requestBundle = getGetSettingsBundle(type);
				break;
			default: 
				Log.e(TAG, "No matching Method types found in getRequestParams");
		}
		return requestBundle;
	}

	@Override
	public void handleResponse(int method, JSONObject response, WebServiceCallback webServiceCallback, Bundle bundle) throws JSONException {
		if (response.has(IS_ERROR)) {
			webServiceCallback.webServiceFail(response.get(IS_ERROR).toString(), bundle);
		} else {
			switch (method) {
				case METHOD_TYPES.GET_SETTINGS:
					webServiceCallback.webServiceCallback(null, bundle);
					break;
				case METHOD_TYPES.SAVE_SETTINGS:
					webServiceCallback.webServiceCallback(null, bundle);
					break;
				default:
					Log.e(TAG, "No matching Method types found in handleResponse");
					webServiceCallback.webServiceCallback(null, bundle);
			}
		}
	}
	
	private RequestBundle getGetSettingsBundle(int type) {
		Object[] params = new Object[] {
				User.getUserAuthenticationToken(),
				DatabaseInfo.getCurrentContextName("Default")
		};
	    RequestBundle rb = new RequestBundle(METHOD_NAMES.GET_SETTINGS, type, "", params);
		return rb;
	}

	private RequestBundle getSaveSettingsBundle(int type) {
		JSONArray settings = new JSONArray();
		// The array order is email, message, phone, which differs from the argument order of
		// saveSettings. For example, saveSettings(ws, 1, 0, 1) sends [1, 1, 0].
		settings.put(mShowEmail);
		settings.put(mGetMessage);
		settings.put(mShowPhone);
		Object[] params = new Object[] {
				User.getUserAuthenticationToken(),
				settings,
				DatabaseInfo.getCurrentContextName("Default")
		};
	    RequestBundle rb = new RequestBundle(METHOD_NAMES.SAVE_SETTINGS, type, "", params);
		return rb;
	}
	
}
