package com.dralatix.webservice.module;

import com.dralatix.webservice.WebService;

/**
 * Either no event id is held (event list) or one event id is held (synopsis).
 */
public class SnapModule extends WebServiceModule {

	private String mSnapEventId;
	
	/**
	 * Api call to get the list of Snap Events
	 */
	public static void getSnapEvents(WebService ws) {
		SnapModule sm = new SnapModule();
		ws.requestAsynchronously(METHOD_TYPES.SNAP_GET_SNAP_EVENTS, sm, false);
	}
	
	/**
	 * Api call to get the synopsis for a particular Snap Event
	 */
	public static void getSnapEventSynopsis (WebService ws, String snapEventId) {
		SnapModule sm = new SnapModule(snapEventId);
		ws.requestAsynchronously(METHOD_TYPES.SNAP_GET_SNAP_SYNOPSIS, sm, false);
	}
	
	private SnapModule () {}
	/**
	 * The event id is sent as the only parameter of the synopsis request.
	 */
	private SnapModule (String snapEventId) {
		this.mSnapEventId = snapEventId;
	}
	
	@Override
	public RequestBundle getRequestParams(int type) {
		// Unknown types give null without a log entry, unlike the other modules.
		RequestBundle rb = null;
		switch (type) {
			case METHOD_TYPES.SNAP_GET_SNAP_EVENTS:
				rb = getGetSnapEventsParams(type);
				break;
			case METHOD_TYPES.SNAP_GET_SNAP_SYNOPSIS:
				rb = getGetSnapSynopsis(type);
				break;
		}
		return rb;
	}
	
	private RequestBundle getGetSnapEventsParams(int type) {
		Object[] params = new Object[] {};
	    RequestBundle rb = new RequestBundle(METHOD_NAMES.SNAP_GET_SNAP_EVENTS, type, "", params);
		return rb;
	}
	
	private RequestBundle getGetSnapSynopsis(int type) {
		Object[] params = new Object[] { mSnapEventId };
	    RequestBundle rb = new RequestBundle(METHOD_NAMES.SNAP_GET_SNAP_SYNOPSIS, type, "", params);
		return rb;
	}

}
