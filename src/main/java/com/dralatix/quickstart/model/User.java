/*
 * Stores the signed-in user's identity and flags as shared preferences, with each key prefixed by
 * an event short name so that every event keeps its own values. The overloads without an event
 * argument get the current event from DatabaseInfo. Some of them pass "Default" as the fallback
 * name and others pass null. The email, message and phone permissions are not kept in preferences:
 * they are read from and saved to the Attendee record for the stored attendee id, so that id must
 * be set before them. logout clears the per-event values and also resets the global event-chosen
 * flag.
 */
package com.dralatix.quickstart.model;

import android.content.Context;

import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.utility.QMSharePreferenceUtility;

public class User {

	// SharePreference keys
	private static final String k_USER_NAME = "user_name";
	private static final String k_AUTHENTICATION_TOKEN = "token";
	private static final String k_USER_EMAIL = "user_email";
	private static final String k_ATTENDEE_ID = "user_attendeeId";
	private static final String k_LOGGED_IN = "loggedIn";
	/**
	 * Unlike the other keys, this one is used without an event prefix, so one value is shared by
	 * all events.
	 */
	private static final String k_HAS_CHOSEN_EVENT = "userHasChosenEvent";

	private static final String k_MYSCHEDULE_DOWNLOAD_IND = "myScheduleDownloadInd";
	private static final String k_PHOTO_UPLOAD_DISCLAIMER = "photoDisclaimer";

	/**
	 * Uses the current event, with "Default" as the fallback name.
	 */
	public static void logout(Context context) {
		logout(context, DatabaseInfo.getCurrentContextName("Default"));
	}
	
	public static void logout(Context context, String eventShortname) {
		// This must run before the attendee id is cleared on the next line, because the key ends
		// with that id. Afterwards the key would name an empty id and the user's stored timestamp
		// would stay untouched.
		QMSharePreferenceUtility.putStringSharedPreferences(Globals.context, eventShortname + "LastMeetingUpdateTimeStamp" + getUserAttendeeId(eventShortname), "0");
		setUserAttendeeId("", eventShortname);
		setUserEmail("", eventShortname);
		setUserLoggedIn(false, eventShortname);
		// The schedule flag is keyed on the event's name, as its getter reads it for that event.
		QMSharePreferenceUtility.putBooleanSharedPreferences(Globals.context, eventShortname + k_MYSCHEDULE_DOWNLOAD_IND, true);
		setUserName("", eventShortname);
		setUserAuthenticationToken("", eventShortname);
		
		//Mobile App Device User should be able to choose another event
		setUserHasChosenEvent(false);
	}

	/**
	 * The attendee id is written first because the three setting setters look up the Attendee by
	 * getUserAttendeeId(). The name and email are stored under the current event's prefix, with
	 * null as the fallback name.
	 */
	public static void setUser(Attendee user) {
		User.setUserAttendeeId(user.getString("attendeeId"));
		User.setUserName(user.getFullName());
		User.setUserEmail(user.getString("email"));
		User.setUserEmailSetting(user.getInt("allowEmail"));
		User.setUserMessageSetting(user.getInt("allowMessage"));
		User.setUserPhoneSetting(user.getInt("allowPhone"));
	}

	/**
	 * Passes null as the fallback name, whereas the logged-in and schedule accessors pass
	 * "Default".
	 */
	public static String getUserAuthenticationToken() {
		return getUserAuthenticationToken(DatabaseInfo.getCurrentContextName(null));
	}

	public static String getUserAuthenticationToken(String eventShortname) {
		// Returns "" when no token was stored or after logout.
		String authenticationToken = QMSharePreferenceUtility.getStringSharedPreferences(Globals.context, eventShortname + k_AUTHENTICATION_TOKEN, "");
		return authenticationToken;
	}

	public static void setUserAuthenticationToken(String authToken) {
		setUserAuthenticationToken(authToken, DatabaseInfo.getCurrentContextName(null));
	}
	
	public static void setUserAuthenticationToken(String authToken, String eventShortname) {
		QMSharePreferenceUtility.putStringSharedPreferences(Globals.context, eventShortname + k_AUTHENTICATION_TOKEN, authToken);
	}

	public static String getUserAttendeeId() {
		return getUserAttendeeId(DatabaseInfo.getCurrentContextName(null));
	}

	public static String getUserAttendeeId(String eventShortname) {
		String attendeeId = QMSharePreferenceUtility.getStringSharedPreferences(Globals.context, eventShortname + k_ATTENDEE_ID, "");
		return attendeeId;
	}

	public static void setUserAttendeeId(String attendeeId) {
		setUserAttendeeId(attendeeId, DatabaseInfo.getCurrentContextName(null));
	}
	
	public static void setUserAttendeeId(String attendeeId, String eventShortname) {
		QMSharePreferenceUtility.putStringSharedPreferences(Globals.context, eventShortname + k_ATTENDEE_ID, attendeeId);
	}
	
	

	public static String getUserName() {
		return getUserName(DatabaseInfo.getCurrentContextName(null));
	}

	public static String getUserName(String eventShortname) {
		String name = QMSharePreferenceUtility.getStringSharedPreferences(Globals.context, eventShortname + k_USER_NAME, "");
		return name;
	}

	public static void setUserName(String userName) {
		setUserName(userName, DatabaseInfo.getCurrentContextName(null));
	}
	
	public static void setUserName(String userName, String eventShortname) {
		QMSharePreferenceUtility.putStringSharedPreferences(Globals.context, eventShortname + k_USER_NAME, userName);
	}

	/**
	 * The key joins the event name, a fixed text and the attendee id, so event "conf" and attendee
	 * "42" give "confLastMeetingUpdateTimeStamp42" and each user of each event has a separate
	 * timestamp.
	 */
	public static void setMeetingLastUpdateTimeStamp(String LastMeetingsUpdateTimeStamp) {
		QMSharePreferenceUtility.putStringSharedPreferences(Globals.context,  DatabaseInfo.getCurrentContextName("Default") + "LastMeetingUpdateTimeStamp" + getUserAttendeeId(),
				LastMeetingsUpdateTimeStamp);

	}

	/**
	 * The default "0" matches the value logout writes, so a new or logged-out user reads the same
	 * as one never updated.
	 */
	public static String getMeetingLastUpdateTimeStamp() {
		String lastTimeStamp = QMSharePreferenceUtility.getStringSharedPreferences(Globals.context,
																				   DatabaseInfo.getCurrentContextName("Default") + "LastMeetingUpdateTimeStamp" + getUserAttendeeId(),
																				   "0");
		return lastTimeStamp;
	}

	public static String getUserEmail() {
		return getUserEmail(DatabaseInfo.getCurrentContextName(null));
	}

	public static String getUserEmail(String eventShortname) {
		String email = QMSharePreferenceUtility.getStringSharedPreferences(Globals.context, eventShortname + k_USER_EMAIL, "");
		return email;
	}

	public static void setUserEmail(String email) {
		setUserEmail(email, DatabaseInfo.getCurrentContextName(null));
	}

	public static void setUserEmail(String email, String eventShortname) {
		QMSharePreferenceUtility.putStringSharedPreferences(Globals.context, eventShortname + k_USER_EMAIL, email);
	}

	/**
	 * Falls back to "Default", as setUserLoggedIn and logout(Context) do, so these calls resolve
	 * the same event name.
	 */
	public static boolean getUserLoggedIn() {
		return getUserLoggedIn(DatabaseInfo.getCurrentContextName("Default"));
	}
	
	

	public static boolean getUserLoggedIn(String eventShortname) {
		return QMSharePreferenceUtility.getBooleanSharedPreferences(Globals.context, eventShortname + k_LOGGED_IN, false);
	}
	

	public static void setUserLoggedIn(boolean isLogin) {
		setUserLoggedIn(isLogin, DatabaseInfo.getCurrentContextName("Default"));
	}
	
	

	public static void setUserLoggedIn(boolean isLogin, String eventShortname) {
		QMSharePreferenceUtility.putBooleanSharedPreferences(Globals.context, eventShortname + k_LOGGED_IN, isLogin);
	}
	
	public static boolean getUserHasChosenEvent(){
		return QMSharePreferenceUtility.getBooleanSharedPreferences(Globals.context, k_HAS_CHOSEN_EVENT, false);
	}
	
	public static void setUserHasChosenEvent(boolean hasChosenEventValue){
		QMSharePreferenceUtility.putBooleanSharedPreferences(Globals.context, k_HAS_CHOSEN_EVENT, hasChosenEventValue);
	}

	/**
	 * The result depends on the schedule type setting. For readOnce it is the stored flag, which
	 * defaults to true. For local it is always false. For any other option it is true.
	 */
	public static boolean getUserShouldDownloadMySchedule() {
		
		boolean shouldDownloadMySchedule = true;
		if (MySchedule.MYSCHEDULE_TYPE.readOnce.equals(Globals.SETTINGS.MYSCHEDULE_TYPE_OPTION)) {

			// This is the same key that logout sets to true, so the next user downloads the
			// schedule again.
			shouldDownloadMySchedule = QMSharePreferenceUtility.getBooleanSharedPreferences(Globals.context, DatabaseInfo.getCurrentContextName("Default") + k_MYSCHEDULE_DOWNLOAD_IND, true);

		}else if(MySchedule.MYSCHEDULE_TYPE.local.equals(Globals.SETTINGS.MYSCHEDULE_TYPE_OPTION)){
			shouldDownloadMySchedule = false;
		}
		
		return shouldDownloadMySchedule;
	}

	public static void setUserShouldDownloadMySchedule(boolean shouldDownloadMySchedule) {
		QMSharePreferenceUtility.putBooleanSharedPreferences(Globals.context, DatabaseInfo.getCurrentContextName("Default") + k_MYSCHEDULE_DOWNLOAD_IND,
				shouldDownloadMySchedule);
	}

	public static boolean getUserHadSeenPhotoUploadDisclaimer() {
		return QMSharePreferenceUtility.getBooleanSharedPreferences(Globals.context, DatabaseInfo.getCurrentContextName("Default") + k_PHOTO_UPLOAD_DISCLAIMER, false);
	}

	public static void setUserHadSeenPhotoUploadDisclaimer(boolean hadSeenPhotoUploadDisclaimer) {
		QMSharePreferenceUtility.putBooleanSharedPreferences(Globals.context, DatabaseInfo.getCurrentContextName("Default") + k_PHOTO_UPLOAD_DISCLAIMER, hadSeenPhotoUploadDisclaimer);
	}

	/**
	 * Builds an Attendee for the stored id and reads its allowEmail column. Any
	 * NullPointerException raised while reading is swallowed and the result stays 0.
	 */
	public static int getUserEmailSetting() {
		String userId = getUserAttendeeId();
		Attendee tmp = new Attendee(userId);
		int email = 0;
		try {
			email = tmp.getInt("allowEmail");
		} catch (NullPointerException e) {
		}
		return email;
	}

	public static int getUserMessageSetting() {
		String userId = getUserAttendeeId();
		Attendee tmp = new Attendee(userId);
		int message = 0;
		try {
			message = tmp.getInt("allowMessage");
		} catch (NullPointerException e) {
		}
		return message;
	}

	public static int getUserPhoneSetting() {
		String userId = getUserAttendeeId();
		Attendee tmp = new Attendee(userId);
		int phone = 0;
		try {
			phone = tmp.getInt("allowPhone");

		} catch (NullPointerException e) {
		}
		return phone;
	}

	/**
	 * Stores the value as text on the Attendee record. A failed save is only printed, never
	 * thrown, so the caller cannot tell that the value was lost.
	 */
	public static void setUserEmailSetting(int _setting) {
		String userId = getUserAttendeeId();
		Attendee tmp = new Attendee(userId);
		tmp.setValue("allowEmail", Integer.toString(_setting));
		try {
			tmp.save();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public static void setUserMessageSetting(int _setting) {
		String userId = getUserAttendeeId();
		Attendee tmp = new Attendee(userId);
		tmp.setValue("allowMessage", Integer.toString(_setting));
		try {
			tmp.save();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public static void setUserPhoneSetting(int _setting) {
		String userId = getUserAttendeeId();
		Attendee tmp = new Attendee(userId);
		tmp.setValue("allowPhone", Integer.toString(_setting));
		try {
			tmp.save();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each setter loads and saves its own Attendee instance, so this makes three separate saves in
	 * the order message, email, phone.
	 */
	public static void setUserSettings(int u_email, int u_message, int u_phone) {
		setUserMessageSetting(u_message);
		setUserEmailSetting(u_email);
		setUserPhoneSetting(u_phone);
	}

}
