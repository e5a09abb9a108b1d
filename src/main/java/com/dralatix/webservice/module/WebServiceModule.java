/*
 * Base for the request modules, each of which turns a METHOD_TYPES code into a RequestBundle and
 * interprets the JSON reply. A RequestBundle holds a server method name, the numeric type, a raw
 * request body and a positional parameter array. Most subclasses fill the name from METHOD_NAMES
 * and leave the body empty, while the push module uses a URL and a body instead. The METHOD_TYPES
 * integer a subclass passes to WebService.requestAsynchronously comes back into its
 * getRequestParams and handleResponse. Subclasses inherit error-or-success reporting from the
 * default handleResponse and medium priority from getPriority unless they override them.
 */
package com.dralatix.webservice.module;

import android.database.Cursor;
import android.os.Bundle;

import com.dralatix.webservice.WebServiceCallback;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class WebServiceModule implements WebServiceModuleInterface {
	
	/**
	 * Every handleResponse here checks for the isError key. Its presence alone marks a failure,
	 * whatever its value, and that value's string form becomes the error text.
	 */
	static final String IS_OK = "isOk";
    static final String IS_ERROR = "isError";
    
    /**
     * These are the values getPriority returns: the surveys module reports 3, and every other
     * module here gets the default of 2.
     */
    public static final int PRIORITY_LOW = 1;
    public static final int PRIORITY_MEDIUM = 2;
    public static final int PRIORITY_HIGH = 3;

    /**
     * This is a non-static inner class, so a bundle can only be created through a module instance,
     * which is how the subclass builders create theirs.
     */
    public class RequestBundle {
    	private String mMethod;
    	private int mMethodType;
    	private String mRequest;
    	private Object[] mParams;

    	public RequestBundle(String method, int methodType, String request, Object[] params){
    		mMethod = method;
    		mMethodType = methodType;
    		mRequest = request;
    		mParams = params;
    	}
    	
		public RequestBundle(Cursor cursor) {
		}

		public String getMethod() {
			return mMethod;
		}
		public void setMethod(String method) {
			mMethod = method;
		}
		public int getMethodType() {
			return mMethodType;
		}
		public void setMethodType(int methodType) {
			mMethodType = methodType;
		}
		public String getRequest() {
			return mRequest;
		}
		public void setRequest(String request) {
			mRequest = request;
		}
		public void setParams(Object[] params) {
			mParams = params;
		}
		public Object[] getParams() {
			return mParams;
		}
    }
    	
    /**
     * Server method names share their keys with METHOD_TYPES. ADD_MY_SCHEDULE and
     * REMOVE_MY_SCHEDULE map to the same name, so only their METHOD_TYPES values tell them apart.
     */
    public interface METHOD_NAMES {
    	String CONTRIBUTE_PHOTO = "contributePhoto";
    	String FORGET_PASSWORD = "forgetPassword";
    	String DATABASE_DOWNLOAD = "downloadDB";
    	String DATABASE_UPDATE = "downloadDeltaDB";
    	String DATABASE_UPDATE_CHECK = "checkDBUpdates";
    	String GET_DB_LIST = "getDBList";
    	String LOGIN = "login";
    	String GET_MESSAGES = "getMessages";
    	String SEND_APP_MESSAGE = "sendInAppMessage";
    	String SEND_EMAIL_MESSAGE = "sendEmailMessage";
    	String GET_MY_SCHEDULE = "getMySchedule";
    	String ADD_MY_SCHEDULE = "AddRemoveMySchedule";
    	String REMOVE_MY_SCHEDULE = "AddRemoveMySchedule";
    	String SUBMIT_SURVEY = "submitSurvey";
    	String SUBMIT_POST = "submitPost";
    	String GET_COMOPLETED_SURVEYS = "getCompletedSurveys";
    	String SAVE_SETTINGS = "saveSettings";
    	String GET_SETTINGS = "getSettings";
        String SUBMIT_SPEAKOUT = "submitSpeakOut";
        String DELETE_SPEAKOUT = "deleteSpeakOut";
        String GET_SPEAKOUTS = "getSpeakOuts";
        String MEETING_CREATE = "createMeeting";
	    String MEETING_GET = "getMyMeetings";
	    String MEETING_EDIT = "editMeeting";
	    String MEETING_SEND_MEETING_RESPONSE = "sendMeetingResponse";
	    String MEETING_OWNER_HAS_READ_MEETING = "ownerHasReadMeetingResponse";
	    String SNAP_GET_SNAP_EVENTS = "getSnapEvents";
	    String SNAP_GET_SNAP_SYNOPSIS = "getSnapEventSynopsis";
    }
    /**
     * Each value must stay distinct because subclasses switch on them in both getRequestParams and
     * handleResponse. GET_APP_XML and SYNC_MY_SCHEDULE have no matching METHOD_NAMES entry.
     */
    public interface METHOD_TYPES {
    	
    	//login
    	int LOGIN = 16;
    	int FORGET_PASSWORD = 17;
    	
    	//photo
    	int CONTRIBUTE_PHOTO = 112;
    	
    	//database
    	int DATABASE_UPDATE_CHECK = 256;
    	int DATABASE_UPDATE = 257;
    	int GET_DB_LIST = 65;
    	int GET_APP_XML = 64;
    	
    	//messages
    	int GET_MESSAGES = 51;
    	int SEND_EMAIL_MESSAGE = 52;
    	int SEND_APP_MESSAGE = 53;
    	
    	//myschedule
    	int GET_MY_SCHEDULE = 80;
    	int SYNC_MY_SCHEDULE = 81;
    	int REMOVE_MY_SCHEDULE = 82;
    	int ADD_MY_SCHEDULE = 83;
    	
    	//surveys / socialize
    	int SUBMIT_SURVEY = 32;
    	int GET_COMOPLETED_SURVEYS = 33;
    	int SUBMIT_POST = 34;
    	
    	//push notificaitons
    	int REGISTER_PUSH_NOTIFICATION = 1;
    	int UNREGISTER_PUSH_NOTIFICATION = 2;
    	
    	//settings
    	int SAVE_SETTINGS = 96;
    	int GET_SETTINGS = 97;
    	
        //SpeakOut
        int DELETE_SPEAKOUT = 144;
        int GET_SPEAKOUTS = 146;
        int SUBMIT_SPEAKOUT = 145;
        
        //Meeting
        int MEETING_CREATE = 128;
        int MEETING_GET = 129;
        int MEETING_EDIT = 130;
        int MEETING_SEND_MEETING_RESPONSE = 131;
        int MEETING_OWNER_HAS_READ_MEETING = 132;
        
        //SnapModel
        int SNAP_GET_SNAP_EVENTS = 272;
        int SNAP_GET_SNAP_SYNOPSIS = 273;
    }
    
    /**
     * Used by modules that don't override it. A response containing isError goes to webServiceFail
     * with that value's string; anything else is reported as success with null data. The response
     * must be non-null.
     */
    public void handleResponse(int method, JSONObject response, WebServiceCallback webServiceCallback, Bundle bundle) throws JSONException {
    	if (response.has(IS_ERROR)) {
    		webServiceCallback.webServiceFail(response.get(IS_ERROR).toString(), bundle);
    	} else {
    		webServiceCallback.webServiceCallback(null, bundle);
    	}
    }
    
    /**
     * Default the Priority of all Webservice modules to Medium, unless otherwise stated in the subclass
     */
    public int getPriority () {
    	return PRIORITY_MEDIUM;
    }
}
