/*
 * Defines the pair of calls each module answers for a type code: getRequestParams builds the
 * outgoing RequestBundle, and handleResponse reports the JSON reply to a callback.
 */
package com.dralatix.webservice.module;

import android.os.Bundle;

import com.dralatix.webservice.WebServiceCallback;

import org.json.JSONException;
import org.json.JSONObject;

interface WebServiceModuleInterface {

	public WebServiceModule.RequestBundle getRequestParams(int method);
	
	public void handleResponse(int method, JSONObject response, WebServiceCallback webServiceCallback, Bundle bundle) throws JSONException;
	
}
