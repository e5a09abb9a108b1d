/*
 * Requests the user's messages and turns each object of the reply's "Messages" array into a
 * Message, passed to the callback in server order. The token and context name are read in
 * getRequestParams, so they reflect the state when the web service builds the request, not when
 * getMessages was called. A reply with the error key goes to webServiceFail instead.
 */
package com.dralatix.webservice.module;

import android.os.Bundle;

import com.dralatix.quickstart.model.DatabaseInfo;
import com.dralatix.quickstart.model.Message;
import com.dralatix.quickstart.model.User;
import com.dralatix.webservice.WebService;
import com.dralatix.webservice.WebServiceCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Fetches the user's messages (method 51); the result is the list of messages, unsaved.
 */
public class MessagesModule extends WebServiceModule {

	public static void getMessages(WebService ws) {
		ws.requestAsynchronously(METHOD_TYPES.GET_MESSAGES, new MessagesModule(), false);
	}

	@Override
	public RequestBundle getRequestParams(int type) {
		Object[] params = new Object[] {
				User.getUserAuthenticationToken(),
				DatabaseInfo.getCurrentContextName("Default")
		};
		return new RequestBundle(METHOD_NAMES.GET_MESSAGES, type, "", params);
	}

	@Override
	public void handleResponse(int method, JSONObject json, WebServiceCallback cb, Bundle bundle) throws JSONException {
		if (json.has(IS_ERROR)) {
			cb.webServiceFail(json.get(IS_ERROR).toString(), bundle);
			return;
		}
		// An empty array still calls back with an empty list; a missing one throws JSONException,
		// and no callback is made.
		JSONArray messages = json.getJSONArray("Messages");
		ArrayList<Message> list = new ArrayList<Message>();
		for (int i = 0; i < messages.length(); i++) {
			list.add(new Message(messages.getJSONObject(i)));
		}
		cb.webServiceCallback(list, bundle);
	}
}
