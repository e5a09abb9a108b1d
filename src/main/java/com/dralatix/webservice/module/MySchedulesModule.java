/*
 * Asks the server to add an event to, or remove it from, the user's schedule; both requests share
 * this class, which carries only the event id. getRequestParams picks the server method name from
 * the type it is given and sends the token, event id and context name.
 */
package com.dralatix.webservice.module;

import com.dralatix.quickstart.model.DatabaseInfo;
import com.dralatix.quickstart.model.User;
import com.dralatix.webservice.WebService;

/**
 * Adds an event to (method 83) or removes it from (method 82) the user's schedule on the server.
 */
public class MySchedulesModule extends WebServiceModule {

	private final String mEventObjectId;

	private MySchedulesModule(String eventObjectId) {
		mEventObjectId = eventObjectId;
	}

	public static void addToMySchedule(WebService ws, String eventObjectId) {
		ws.requestAsynchronously(METHOD_TYPES.ADD_MY_SCHEDULE, new MySchedulesModule(eventObjectId), false);
	}

	public static void removeFromMySchedule(WebService ws, String eventObjectId) {
		ws.requestAsynchronously(METHOD_TYPES.REMOVE_MY_SCHEDULE, new MySchedulesModule(eventObjectId), false);
	}

	@Override
	public RequestBundle getRequestParams(int type) {
		Object[] params = new Object[] {
				User.getUserAuthenticationToken(),
				mEventObjectId,
				DatabaseInfo.getCurrentContextName("Default")
		};
		// Any type other than the add type maps to the remove method name, not just the remove
		// type.
		String method = type == METHOD_TYPES.ADD_MY_SCHEDULE ? METHOD_NAMES.ADD_MY_SCHEDULE : METHOD_NAMES.REMOVE_MY_SCHEDULE;
		return new RequestBundle(method, type, "", params);
	}
}
