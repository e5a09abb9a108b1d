/*
 * The stand-in conference server's store (see ConferenceServer): each event's content rows with
 * the vintage at which they last changed, the attendees' accounts, and what the app posts.
 */
package com.dralatix.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Store {

	/** A content row and the vintage at which it last changed. */
	private static class Row {
		final JSONObject values;
		final long vintage;

		Row(JSONObject values, long vintage) {
			this.values = values;
			this.vintage = vintage;
		}
	}

	private long vintage;
	private final Map<String, Map<String, List<Row>>> events = new LinkedHashMap<String, Map<String, List<Row>>>();
	private final JSONObject seed;
	private final Map<String, String> tokens = new HashMap<String, String>();
	private final Map<String, List<JSONObject>> posts = new HashMap<String, List<JSONObject>>();

	Store(JSONObject seed) throws JSONException {
		this.seed = seed;
		vintage = seed.getLong("vintage");
		JSONObject contents = seed.getJSONObject("events");
		for (Iterator<?> e = contents.keys(); e.hasNext();) {
			String context = (String) e.next();
			JSONObject tables = contents.getJSONObject(context);
			for (Iterator<?> t = tables.keys(); t.hasNext();) {
				String table = (String) t.next();
				JSONArray rows = tables.getJSONArray(table);
				for (int i = 0; i < rows.length(); i++) {
					rows(context, table).add(new Row(rows.getJSONObject(i), vintage));
				}
			}
		}
	}

	private List<Row> rows(String context, String table) {
		Map<String, List<Row>> tables = events.get(context);
		if (tables == null) {
			tables = new LinkedHashMap<String, List<Row>>();
			events.put(context, tables);
		}
		List<Row> rows = tables.get(table);
		if (rows == null) {
			rows = new ArrayList<Row>();
			tables.put(table, rows);
		}
		return rows;
	}

	/** Adds or replaces (by keyColumn) a content row of the event, at a new vintage. */
	public synchronized long putRow(String context, String table, String keyColumn, JSONObject row) throws JSONException {
		List<Row> rows = rows(context, table);
		for (int i = 0; i < rows.size(); i++) {
			if (rows.get(i).values.getString(keyColumn).equals(row.getString(keyColumn))) {
				rows.remove(i);
				break;
			}
		}
		rows.add(new Row(row, ++vintage));
		return vintage;
	}

	public synchronized long vintage() {
		return vintage;
	}

	/** What the app posted of a kind (questions, surveys, speakOuts, meetings, schedules, settings, analytics, devices). */
	public synchronized List<JSONObject> posts(String kind) {
		List<JSONObject> list = posts.get(kind);
		if (list == null) {
			list = new ArrayList<JSONObject>();
			posts.put(kind, list);
		}
		return list;
	}

	/** The event's content, every row, by table; null for an unknown event. */
	public synchronized Map<String, List<JSONObject>> content(String context) {
		Map<String, List<Row>> tables = events.get(context);
		if (tables == null) {
			return null;
		}
		Map<String, List<JSONObject>> content = new LinkedHashMap<String, List<JSONObject>>();
		for (Map.Entry<String, List<Row>> table : tables.entrySet()) {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (Row row : table.getValue()) {
				rows.add(row.values);
			}
			content.put(table.getKey(), rows);
		}
		return content;
	}

	synchronized JSONObject file(String name) {
		JSONObject files = seed.optJSONObject("files");
		return files == null ? null : files.optJSONObject(name);
	}

	synchronized JSONObject registerDevice(Map<String, String> form) throws JSONException {
		if (isEmpty(form.get("devicetoken")) || isEmpty(form.get("appname"))) {
			return error("A device token and an application name are required");
		}
		posts("devices").add(new JSONObject(form));
		return new JSONObject();
	}

	/** Answers a JSON-RPC call; the id tells add (83) from remove (82) of a schedule. */
	synchronized JSONObject call(String method, String id, JSONArray params) throws JSONException, NoSuchMethodException {
		params = params == null ? new JSONArray() : params;
		switch (method) {
		case "login":
			return login(params.optString(0), params.optString(1), params.optString(2), "1".equals(params.optString(3)));
		case "forgetPassword":
			return forgetPassword(params.optString(0));
		case "checkDBUpdates":
			return checkUpdates(params.optString(0), params.optString(1));
		case "downloadDeltaDB":
			return delta(params.optString(0), params.optString(1));
		case "getDBList":
			return databases(params.optString(0));
		case "getMessages":
			return messages(params.optString(0));
		case "saveSettings":
			return saveSettings(params.optString(0), params.optJSONArray(1));
		case "submitPost":
			return submit("questions", params.optString(0), params.optString(1), "objectId", params.optString(2));
		case "submitSurvey":
			return submitSurvey(params.optString(0), params.optString(1), params.optJSONArray(2));
		case "submitSpeakOut":
			return submitSpeakOut(params);
		case "deleteSpeakOut":
			return deleteSpeakOut(params.optString(0), params.optString(1));
		case "getSpeakOuts":
			return speakOuts(params.optString(1), params.optString(2), params.optLong(3), params.optInt(4));
		case "AddRemoveMySchedule":
			return changeSchedule(params.optString(0), params.optString(1), "83".equals(id));
		case "createMeeting":
			return createMeeting(params);
		case "getSnapEvents":
			return new JSONObject().put("SnapEvents", seed.optJSONArray("snapEvents"));
		case "getSnapEventSynopsis":
			return snapSynopsis(params.optString(0));
		case "startSession":
		case "stopSession":
		case "markEvent":
		case "markExcept":
		case "locationUpdate":
			posts("analytics").add(new JSONObject().put("method", method).put("params", params));
			return new JSONObject();
		case "markBulk":
			for (int i = 3; i < params.length(); i++) {
				posts("analytics").add(params.getJSONObject(i));
			}
			return new JSONObject();
		default:
			throw new NoSuchMethodException(method);
		}
	}

	private static JSONObject error(String message) throws JSONException {
		return new JSONObject().put("isError", message);
	}

	private static boolean isEmpty(String s) {
		return s == null || s.isEmpty() || s.equals("null");
	}

	private JSONObject account(String key, String value) throws JSONException {
		JSONArray accounts = seed.getJSONArray("accounts");
		for (int i = 0; i < accounts.length(); i++) {
			if (accounts.getJSONObject(i).getString(key).equalsIgnoreCase(value)) {
				return accounts.getJSONObject(i);
			}
		}
		return null;
	}

	private JSONObject attendee(String context, String attendeeId) throws JSONException {
		for (Row row : rows(context, "Attendees")) {
			if (row.values.getString("attendeeId").equals(attendeeId)) {
				return row.values;
			}
		}
		return null;
	}

	private JSONObject login(String userName, String password, String context, boolean getInfo) throws JSONException {
		JSONObject account = account("userName", userName);
		if (account == null || !account.getString("password").equals(password)) {
			return error("Invalid user name or password");
		}
		String attendeeId = account.getString("attendeeId");
		JSONObject attendee = attendee(context, attendeeId);
		if (attendee == null) {
			return error("Not registered for this event");
		}
		String token = UUID.randomUUID().toString();
		tokens.put(token, attendeeId);
		JSONObject answer = new JSONObject().put("attendee", attendee).put("token", token).put("status", "200");
		if (getInfo) {
			JSONArray schedules = new JSONArray();
			for (JSONObject schedule : posts("schedules")) {
				if (schedule.getString("attendeeId").equals(attendeeId)) {
					schedules.put(schedule);
				}
			}
			answer.put("MySchedules", schedules);
		}
		return answer;
	}

	private JSONObject forgetPassword(String email) throws JSONException {
		if (account("email", email) == null) {
			return new JSONObject().put("status", 404).put("message", "No account has the e-mail " + email);
		}
		posts("passwordResets").add(new JSONObject().put("email", email));
		return new JSONObject().put("isOk", "A new password was sent to " + email);
	}

	private JSONObject checkUpdates(String context, String lastUpdate) throws JSONException {
		if (!events.containsKey(context)) {
			return error("No event " + context);
		}
		long since = Long.parseLong(lastUpdate);
		int changed = changedRows(context, since).getInt("count");
		// A client that has never updated has no content to apply a change to: it downloads all (-1).
		return new JSONObject().put("isUpdateAvailable", changed > 0).put("delta_size", since == 0 ? -1 : changed).put("vintage", vintage);
	}

	/** The rows changed since the vintage, by table, with the current vintage and their count. */
	private JSONObject changedRows(String context, long since) throws JSONException {
		JSONObject delta = new JSONObject();
		int count = 0;
		for (Map.Entry<String, List<Row>> table : events.get(context).entrySet()) {
			for (Row row : table.getValue()) {
				if (row.vintage > since) {
					delta.append(table.getKey(), row.values);
					count++;
				}
			}
		}
		return delta.put("vintage", vintage).put("count", count);
	}

	private JSONObject delta(String context, String lastUpdate) throws JSONException {
		if (!events.containsKey(context)) {
			return error("No event " + context);
		}
		return changedRows(context, Long.parseLong(lastUpdate));
	}

	private JSONObject databases(String category) throws JSONException {
		JSONArray all = seed.getJSONArray("databases");
		JSONArray found = new JSONArray();
		for (int i = 0; i < all.length(); i++) {
			if (isEmpty(category) || category.equals(all.getJSONObject(i).optString("category"))) {
				found.put(all.getJSONObject(i));
			}
		}
		return new JSONObject().put("databases", found);
	}

	private JSONObject messages(String token) throws JSONException {
		String attendeeId = tokens.get(token);
		if (attendeeId == null) {
			return error("Not logged in");
		}
		JSONArray all = seed.getJSONArray("messages");
		JSONArray mine = new JSONArray();
		for (int i = 0; i < all.length(); i++) {
			String recipient = all.getJSONObject(i).getString("recipientId");
			if (recipient.equals(attendeeId) || recipient.equals("ALL") || all.getJSONObject(i).getString("senderId").equals(attendeeId)) {
				mine.put(all.getJSONObject(i));
			}
		}
		return new JSONObject().put("Messages", mine);
	}

	private JSONObject saveSettings(String token, JSONArray settings) throws JSONException {
		String attendeeId = tokens.get(token);
		if (attendeeId == null || settings == null || settings.length() != 3) {
			return error(attendeeId == null ? "Not logged in" : "Three settings are required");
		}
		posts("settings").add(new JSONObject().put("attendeeId", attendeeId).put("showEmail", settings.getInt(0))
				.put("getMessage", settings.getInt(1)).put("showPhone", settings.getInt(2)));
		return new JSONObject();
	}

	private JSONObject submit(String kind, String token, String content, String key, String value) throws JSONException {
		String attendeeId = tokens.get(token);
		if (attendeeId == null || isEmpty(content)) {
			return error(attendeeId == null ? "Not logged in" : "Nothing to send");
		}
		posts(kind).add(new JSONObject().put("attendeeId", attendeeId).put("content", content).put(key, value));
		return new JSONObject();
	}

	private JSONObject submitSurvey(String token, String surveySessionId, JSONArray responses) throws JSONException {
		String attendeeId = tokens.get(token);
		if (attendeeId == null || isEmpty(surveySessionId) || responses == null) {
			return error(attendeeId == null ? "Not logged in" : "A survey session and responses are required");
		}
		posts("surveys").add(new JSONObject().put("attendeeId", attendeeId).put("surveySessionId", surveySessionId).put("responses", responses));
		return new JSONObject();
	}

	private JSONObject submitSpeakOut(JSONArray params) throws JSONException {
		String attendeeId = tokens.get(params.optString(0));
		if (attendeeId == null || isEmpty(params.optString(1))) {
			return error(attendeeId == null ? "Not logged in" : "Nothing to send");
		}
		List<JSONObject> speakOuts = posts("speakOuts");
		speakOuts.add(new JSONObject().put("speakOutId", "so" + (speakOuts.size() + 1)).put("attendeeId", attendeeId)
				.put("content", params.getString(1)).put("tableReference", params.optString(2)).put("tableIdentifier", params.optString(3))
				.put("sentTime", System.currentTimeMillis() / 1000).put("sortOrder", speakOuts.size()).put("qmActive", 1));
		return new JSONObject();
	}

	private JSONObject deleteSpeakOut(String token, String speakOutId) throws JSONException {
		String attendeeId = tokens.get(token);
		for (JSONObject speakOut : posts("speakOuts")) {
			if (speakOut.getString("speakOutId").equals(speakOutId) && speakOut.getString("attendeeId").equals(attendeeId)) {
				speakOut.put("qmActive", 0);
				return new JSONObject();
			}
		}
		return error("No speak-out " + speakOutId + " of this user");
	}

	/** Active speak-outs of a table's row ("All" rows, or general ones for no table) since the time stamp. */
	private JSONObject speakOuts(String table, String tableId, long since, int limit) throws JSONException {
		JSONArray found = new JSONArray();
		for (JSONObject speakOut : posts("speakOuts")) {
			boolean place = isEmpty(table) ? speakOut.getString("tableReference").isEmpty()
					: table.equals(speakOut.getString("tableReference")) && ("All".equals(tableId) || tableId.equals(speakOut.getString("tableIdentifier")));
			if (place && speakOut.getInt("qmActive") == 1 && speakOut.getLong("sentTime") >= since && found.length() < (limit < 0 ? 50 : limit)) {
				found.put(speakOut);
			}
		}
		return new JSONObject().put("SpeakOuts", found).put("vintageTimestamp", System.currentTimeMillis() / 1000);
	}

	private JSONObject changeSchedule(String token, String eventId, boolean add) throws JSONException {
		String attendeeId = tokens.get(token);
		if (attendeeId == null || isEmpty(eventId)) {
			return error(attendeeId == null ? "Not logged in" : "No event given");
		}
		List<JSONObject> schedules = posts("schedules");
		for (int i = 0; i < schedules.size(); i++) {
			if (schedules.get(i).getString("attendeeId").equals(attendeeId) && schedules.get(i).getString("objectId").equals(eventId)) {
				if (add) {
					return error("Already in the schedule");
				}
				schedules.remove(i);
				return new JSONObject();
			}
		}
		if (!add) {
			return error("Not in the schedule");
		}
		schedules.add(new JSONObject().put("myScheduleId", "ms" + UUID.randomUUID()).put("objectId", eventId)
				.put("attendeeId", attendeeId).put("userAdded", 1).put("qmActive", 1));
		return new JSONObject();
	}

	/** [token, title, start, end, description, location, status, [attendeeIds], ownerId, ownerType, context] */
	private JSONObject createMeeting(JSONArray params) throws JSONException {
		String ownerId = tokens.get(params.optString(0));
		JSONArray invited = params.optJSONArray(7);
		if (ownerId == null || isEmpty(params.optString(1)) || invited == null || invited.length() == 0) {
			return error(ownerId == null ? "Not logged in" : "A meeting needs a title and attendees");
		}
		String meetingId = "m" + UUID.randomUUID();
		JSONObject meeting = new JSONObject().put("meetingId", meetingId).put("ownerId", ownerId).put("ownerType", params.optString(9))
				.put("attendeeId", ownerId).put("title", params.getString(1)).put("meetingDate", params.optString(2).split(" ")[0])
				.put("startTime", params.optString(2)).put("endTime", params.optString(3)).put("description", params.optString(4))
				.put("location", params.optString(5)).put("status", params.optString(6)).put("qmActive", 1);
		JSONArray links = new JSONArray();
		for (int i = 0; i < invited.length(); i++) {
			links.put(new JSONObject().put("attendeeMeetingLinkId", meetingId + "-" + i).put("meetingId", meetingId)
					.put("attendeeId", invited.getString(i)).put("status", "Pending").put("ownerHasViewedResponse", 0).put("qmActive", 1));
		}
		posts("meetings").add(new JSONObject().put("meeting", meeting).put("links", links));
		return new JSONObject().put("Meetings", new JSONArray().put(meeting)).put("AttendeeMeetingLinks", links);
	}

	private JSONObject snapSynopsis(String snapEventId) throws JSONException {
		JSONArray all = seed.optJSONArray("snapEvents");
		for (int i = 0; all != null && i < all.length(); i++) {
			if (all.getJSONObject(i).optString("appID").equals(snapEventId)) {
				return new JSONObject().put("SnapEvent", all.getJSONObject(i));
			}
		}
		return error("No snap event " + snapEventId);
	}
}
