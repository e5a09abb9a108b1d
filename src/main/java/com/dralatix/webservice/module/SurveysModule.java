/*
 * Submits survey answers and free-text posts to the web service. submitSurvey and submitPost each
 * build a module with their own fields and queue it under SUBMIT_SURVEY or SUBMIT_POST.
 * getRequestParams later uses that type to build a positional parameter list that begins with the
 * auth token and ends with the current context name. Replies go through the base class
 * handleResponse, which reports only success or the isError text, and getPriority marks every
 * request from this module as high.
 */
package com.dralatix.webservice.module;

import android.util.Log;

import com.dralatix.quickstart.model.DatabaseInfo;
import com.dralatix.quickstart.model.User;
import com.dralatix.webservice.WebService;

import org.json.JSONArray;

public class SurveysModule extends WebServiceModule {

	private static final String TAG = SurveysModule.class.getSimpleName();
	private String mSurveySessionId;
	/**
	 * The answers array is passed as is, as the third parameter of the survey request.
	 */
	private JSONArray mResponse;
	private String mObjectId;
	private String mContent;
	
    
    public static void submitPost(WebService ws, String objectId, String content) {
    	SurveysModule spm = new SurveysModule(objectId, content);
    	ws.requestAsynchronously(METHOD_TYPES.SUBMIT_POST, spm, true);
	}
    
	public static void submitSurvey (WebService ws, String surveySessionId, JSONArray response) {
    	SurveysModule ssm = new SurveysModule(surveySessionId, response);
    	ws.requestAsynchronously(METHOD_TYPES.SUBMIT_SURVEY, ssm, true);
	}

	private SurveysModule(String surveySessionId, JSONArray response) {
		mSurveySessionId = surveySessionId;
		mResponse = response;
	}
	private SurveysModule(String objectId, String content) {
		mObjectId = objectId;
		mContent = content;
	}

	@Override
	public RequestBundle getRequestParams(int type) {
		RequestBundle requestBundle = null;
		switch (type) {
			case METHOD_TYPES.SUBMIT_POST:
				requestBundle = getSubmitPostParams(type);
				break;
			case METHOD_TYPES.SUBMIT_SURVEY:
				requestBundle = getSubmitSurveyParams(type);
				break;
			case METHOD_TYPES.GET_COMOPLETED_SURVEYS:
				requestBundle = getCompletedSurveysParams(type);
				break;
			default: 
				Log.e(TAG, "No matching Method types found in getRequestParams");
		}
		return requestBundle;
	}
	
	@Override
	public int getPriority() {
		return PRIORITY_HIGH;
	}
	
	private RequestBundle getSubmitPostParams(int type) {
		// The post content comes before the object id here, the reverse of submitPost's argument
		// order.
		Object[] params = new Object[] {
				User.getUserAuthenticationToken(),
				mContent,
				mObjectId,
				DatabaseInfo.getCurrentContextName("Default")
		};
	    RequestBundle rb = new RequestBundle( METHOD_NAMES.SUBMIT_POST, type, "", params);
		return rb;
	}
	
	private RequestBundle getCompletedSurveysParams(int type) {
		// An empty string is passed to the context lookup here, where the other builders in this
		// module pass "Default".
		Object[] params = new Object[] {
				User.getUserAuthenticationToken(),
				DatabaseInfo.getCurrentContextName("")
		};
	    RequestBundle rb = new RequestBundle( METHOD_NAMES.GET_COMOPLETED_SURVEYS, type, "", params);
		return rb;
	}
	
	private RequestBundle getSubmitSurveyParams(int type) {
		Object[] params = new Object[] {
				User.getUserAuthenticationToken(),
				mSurveySessionId,
				mResponse,
				DatabaseInfo.getCurrentContextName("Default")
		};
	    RequestBundle rb = new RequestBundle( METHOD_NAMES.SUBMIT_SURVEY, type, "", params);
		return rb;
	}

}
