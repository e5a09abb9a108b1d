/*
 * Sends a new meeting's details to the server. On reply, it saves the returned attendee links in
 * the user database and hands the returned meetings to the callback. createMeeting builds the
 * whole parameter array at call time, so the token and context name are read then, not when the
 * request is sent. The web service later asks getRequestParams for that array and passes the
 * parsed reply to handleResponse. A reply carrying the error key goes to webServiceFail, and
 * nothing is saved.
 */
package com.dralatix.webservice.module;

import android.os.Bundle;
import android.util.Log;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.model.AttendeeMeetingLink;
import com.dralatix.quickstart.model.DatabaseInfo;
import com.dralatix.quickstart.model.Meeting;
import com.dralatix.quickstart.model.User;
import com.dralatix.webservice.WebService;
import com.dralatix.webservice.WebServiceCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Creates a meeting on the server (method 128); the result is the meeting created, unsaved, while
 * its attendees' links are saved here.
 */
public class MeetingsModule extends WebServiceModule {

	private static final String TAG = MeetingsModule.class.getSimpleName();

	/**
	 * Positional parameters in the order the server method expects: token, title, start, end,
	 * description, location, status, the attendee ids as one JSON array, owner id, owner type and
	 * context name.
	 */
	private final Object[] mMeeting;

	private MeetingsModule(Object[] meeting) {
		mMeeting = meeting;
	}

	public static void createMeeting(WebService ws, String title, String start, String end, String description,
			String location, String status, ArrayList<String> attendeeIds, String ownerId, String ownerType) {
		MeetingsModule module = new MeetingsModule(new Object[] {
				User.getUserAuthenticationToken(), title, start, end, description, location, status,
				new JSONArray(attendeeIds), ownerId, ownerType, DatabaseInfo.getCurrentContextName("Default") });
		ws.requestAsynchronously(METHOD_TYPES.MEETING_CREATE, module, false);
	}

	@Override
	public RequestBundle getRequestParams(int type) {
		// The same stored array is returned for whatever type is passed; only the method name is
		// fixed.
		return new RequestBundle(METHOD_NAMES.MEETING_CREATE, type, "", mMeeting);
	}

	@Override
	public void handleResponse(int method, JSONObject json, WebServiceCallback cb, Bundle bundle) throws JSONException {
		if (json.has(IS_ERROR)) {
			cb.webServiceFail(json.get(IS_ERROR).toString(), bundle);
			return;
		}
		JSONArray links = json.getJSONArray(AttendeeMeetingLink.TABLE_NAME);
		for (int i = 0; i < links.length(); i++) {
			// Each link is saved in its own try block, so a row that fails is logged and skipped
			// while the other links and the meetings still go through.
			try {
				new ActiveRecord(links.getJSONObject(i), AttendeeMeetingLink.TABLE_NAME, Database.USER_DB_NAME).save();
			} catch (Exception e) {
				Log.e(TAG, "Unable to save a meeting's attendee", e);
			}
		}
		// If the reply lacks this array, getJSONArray throws JSONException out of the method after
		// the links have already been saved, and no callback is made.
		JSONArray meetings = json.getJSONArray("Meetings");
		ArrayList<Meeting> created = new ArrayList<Meeting>();
		for (int i = 0; i < meetings.length(); i++) {
			created.add(new Meeting(meetings.getJSONObject(i)));
		}
		cb.webServiceCallback(created, bundle);
	}
}
