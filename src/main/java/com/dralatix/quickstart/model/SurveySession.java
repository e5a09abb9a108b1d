/*
 * Maps rows of the survey-session table to ActiveRecord objects and supplies the static queries
 * that list them, joined with the event and survey tables where a filter needs their columns. The
 * query methods return open cursors, and the list builders turn a cursor into SurveySession
 * objects, one per row. The builders can also add grouping entries: an isHeader flag on a row, or
 * separate Header objects between rows. The per-row checks read each row's own columns, and
 * isCompleted also reads the CompletedSurvey records for the current user's attendee id.
 */
package com.dralatix.quickstart.model;

import android.database.Cursor;
import android.text.TextUtils;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;

import java.util.ArrayList;

public class SurveySession  extends ActiveRecord {
	
    /**
     * Column names used both to read fields from a row and to build query filters and sort orders.
     */
    public static final String SurveySessionId = "surveySessionId";
    public static final String SurveyId = "surveyId";
    public static final String EventId = "eventId";
    public static final String StartTime = "startTime";
    public static final String EndTime = "endTime";
    public static final String SortOrder = "sortOrder";
    public static final String Url = "url";
    public static final String MultipleSubmission = "multipleSubmission";
    public static final String Publish = "publish";
	/**
	 * Taken from the shared table enum, so every query here and the base constructor name the same
	 * table.
	 */
	public static final String TABLE_NAME = Database.TABLES_INFO.TABLES.SurveySessions.toString();

	
	public SurveySession() {
		super(TABLE_NAME);
	}
	
	/**
	 * Wraps an already positioned cursor row instead of running a new query.
	 */
	public SurveySession(Cursor cursor) {
		super(TABLE_NAME, cursor);
	}
	
	public SurveySession(String surveyTemplateEventLinkId) {
		super(TABLE_NAME);
		// Single quotes are doubled so the id stays inside the SQL string literal
		String escapedLinkId = surveyTemplateEventLinkId == null ? null : surveyTemplateEventLinkId.replace("'", "''");
		// The result is kept in the inherited mCursor, so later field reads on this object come
		// from the first matching row as the base class handles it.
		mCursor = 
            new ActiveRecord.QueryBuilder()
			.setSelect("*")
			.setFrom(TABLE_NAME)
 			.setWhere("surveyTemplateEventLinkId='" + escapedLinkId + "'")
			.execute();
	}
	
	/**
	 * The id is a long, so it is concatenated straight into the where text without quoting.
	 */
	public SurveySession(long _id) {
		super(TABLE_NAME);
		mCursor = 
            new ActiveRecord.QueryBuilder()
			.setSelect("*")
			.setFrom(TABLE_NAME)
 			.setWhere("_id" + "=" + _id)
			.execute();
	}
	
	/**
	 * Binds this object to a given row index of a shared cursor, which the list builders below use
	 * for each row.
	 */
	public SurveySession(Cursor cursor, int position) {
		super(TABLE_NAME, cursor, position);
	}

    /**
     * A session belongs to an event only when its eventId is neither null nor an empty string; for
     * example, "" gives false and "e1" gives true.
     */
    public boolean isEventSurveySession() {
        String eventId = getString(EventId);
        boolean isEventSurvey;
        if(TextUtils.isEmpty(eventId)) {
            isEventSurvey = false;
        } else {
            isEventSurvey = true;
        }
        return isEventSurvey;
    }

	/**
	 * Returns true only when this session has a non-empty object id and a CompletedSurvey record
	 * exists for that id and the current user's attendee id; with an empty id, no lookup is made
	 * and the result is false.
	 */
	public boolean isCompleted(String questionId) {
	    boolean isCompleted = false;
	    String surveySessionId = getObjectId();

	    if (!TextUtils.isEmpty(surveySessionId)) {
	    	CompletedSurvey completedSurvey = CompletedSurvey.getCompletedSurveysWithSurveySessionId(surveySessionId, User.getUserAttendeeId());

		    if (completedSurvey.exists()) {
		        isCompleted = true;
		    }
	    }
	    return isCompleted;
	}
	
    /**
     * Only rows whose qmActive column is "1" are returned, sorted by eventId and then sortOrder,
     * so rows for the same event sit together.
     */
    public static Cursor getSurveyEventLinks() {     
        Cursor surveyEventLinkCursor = new ActiveRecord.QueryBuilder().setSelect("*").setFrom(TABLE_NAME).setWhereClause("qmActive", "1").setOrderBy(EventId, SortOrder).execute();
        return surveyEventLinkCursor;
    }
    
    /**
     * Both joins are left outer joins, but the qmActive filters on the event and survey tables
     * drop rows that have no matching event or survey. The final where keeps only sessions tied to
     * an event, and isPoll "0" keeps surveys rather than polls.
     */
    public static Cursor getEventSurveySessions() {
		Cursor cursor = 
			new ActiveRecord.QueryBuilder()
	        .setSelect("*")
	        .setFrom(TABLE_NAME)
	        .setJoinClause(ActiveRecord.QueryBuilder.JOIN_TYPE.LEFT_OUTER_JOIN, Event.TABLE_NAME, EventId)
	        .setJoinClause(ActiveRecord.QueryBuilder.JOIN_TYPE.LEFT_OUTER_JOIN, Survey.TABLE_NAME, SurveyId)
	        .setWhereClause(TABLE_NAME + "." + "qmActive", "1")
			.setWhereClause(Survey.TABLE_NAME + "." + "qmActive", "1")
			.setWhereClause(Event.TABLE_NAME + "." + "qmActive", "1")
			.setWhereClause(Survey.TABLE_NAME + "." + "isPoll", "0")
			.setWhere(TABLE_NAME + "." + EventId + " <> '' AND " + TABLE_NAME + "." + EventId + " is not null")
			.setOrderByWithOverride(SortOrder, TABLE_NAME)
			.setOrderByWithOverride("startTime", Event.TABLE_NAME)
			.setOrderByWithOverride("endTime", Event.TABLE_NAME)
			.setOrderByWithOverride("title", Event.TABLE_NAME)
	        .execute();
		return cursor;
	}
    
    /**
     * Same query as getEventSurveySessions except that isPoll must be "1", so only polls tied to
     * an event are returned.
     */
    public static Cursor getEventPollSessions() {
		Cursor cursor = 
			new ActiveRecord.QueryBuilder()
	        .setSelect("*")
	        .setFrom(TABLE_NAME)
	        .setJoinClause(ActiveRecord.QueryBuilder.JOIN_TYPE.LEFT_OUTER_JOIN, Event.TABLE_NAME, EventId)
	        .setJoinClause(ActiveRecord.QueryBuilder.JOIN_TYPE.LEFT_OUTER_JOIN, Survey.TABLE_NAME, SurveyId)
	        .setWhereClause(TABLE_NAME + "." + "qmActive", "1")
			.setWhereClause(Survey.TABLE_NAME + "." + "qmActive", "1")
			.setWhereClause(Event.TABLE_NAME + "." + "qmActive", "1")
			.setWhereClause(Survey.TABLE_NAME + "." + "isPoll", "1")
			.setWhere(TABLE_NAME + "." + EventId + " <> '' AND " + TABLE_NAME + "." + EventId + " is not null")
			.setOrderByWithOverride(SortOrder, TABLE_NAME)
			.setOrderByWithOverride("startTime", Event.TABLE_NAME)
			.setOrderByWithOverride("endTime", Event.TABLE_NAME)
			.setOrderByWithOverride("title", Event.TABLE_NAME)
	        .execute();
		return cursor;
	}
    
    /**
     * Limits the results to published, active, non-poll sessions whose time window holds the
     * current moment.
     */
    public static Cursor getAllSurveySessions() {
    	String startTimeFull = TABLE_NAME + "." + StartTime;
    	String endTimeFull = TABLE_NAME + "." + EndTime;
		// Integer division turns milliseconds into whole seconds for SQLite's unixepoch modifier;
		// for example, 1234567 ms becomes 1234 s.
		long currentTimeSeconds = System.currentTimeMillis()/1000;
        Cursor surveyCursor = 
                        new ActiveRecord.QueryBuilder()
                .setSelect("*")
                .setFrom(TABLE_NAME)
                .setJoinClause(ActiveRecord.QueryBuilder.JOIN_TYPE.LEFT_OUTER_JOIN, Survey.TABLE_NAME, SurveyId)
                .setJoinClause(ActiveRecord.QueryBuilder.JOIN_TYPE.LEFT_OUTER_JOIN, Event.TABLE_NAME, EventId)
                .setWhereClause(TABLE_NAME + "." + "qmActive", "1")
                .setWhereClause(Survey.TABLE_NAME + "." + "qmActive", "1")
                .setWhereClause(Survey.TABLE_NAME + "." + "qmActive", "1")
                .setWhereClause(Survey.TABLE_NAME + "." + "isPoll", "0")
                .setWhereClause(TABLE_NAME + "." + Publish, "1")
                .setWhere(String.format("(datetime('%d', 'unixepoch') >= " + startTimeFull + ") "
                                + " and "
                                + "(datetime('%d', 'unixepoch') <= " + endTimeFull + ")",
                        currentTimeSeconds, currentTimeSeconds))
                .setOrderByWithOverride(SortOrder, TABLE_NAME)
                .setOrderByWithOverride("title", Event.TABLE_NAME)
                .setOrderByWithOverride("startTime", Event.TABLE_NAME)
                .setOrderByWithOverride("endTime", Event.TABLE_NAME)
                .setOrderByWithOverride(EventId, TABLE_NAME)
                .execute();
        return surveyCursor;
    }
    
    /**
     * Unlike getEventPollSessions, this query also keeps polls with no event. The bound "1" goes
     * into the parenthesised condition, which passes if the joined event is active or the
     * session's eventId is empty or null.
     */
    public static Cursor getAllPollSessions() {
    	String startTimeFull = TABLE_NAME + "." + StartTime;
    	String endTimeFull = TABLE_NAME + "." + EndTime;
		long currentTimeSeconds = System.currentTimeMillis()/1000;
        Cursor pollCursor = 
			new ActiveRecord.QueryBuilder()
			.setSelect("*")
			.setFrom(TABLE_NAME)
			.setJoinClause(ActiveRecord.QueryBuilder.JOIN_TYPE.LEFT_OUTER_JOIN, Event.TABLE_NAME, EventId)
			.setJoinClause(ActiveRecord.QueryBuilder.JOIN_TYPE.LEFT_OUTER_JOIN, Survey.TABLE_NAME, SurveyId)
			.setWhereClause(TABLE_NAME + "." + "qmActive", "1")
			.setWhereClause(Survey.TABLE_NAME + "." + "qmActive", "1")
			.setWhereWithArguments("(" + Event.TABLE_NAME + "." + "qmActive = ? OR " + TABLE_NAME + "." + EventId + " = '' OR " + TABLE_NAME + "." + EventId + " is null)", "1")
			.setWhereClause(Survey.TABLE_NAME + "." + "isPoll", "1")
			.setWhereClause(TABLE_NAME + "." + Publish, "1")
            .setWhere(String.format("(datetime('%d', 'unixepoch') >= " + startTimeFull + ") "
                    + " and "
                    + "(datetime('%d', 'unixepoch') <= " + endTimeFull + ")",
                    currentTimeSeconds, currentTimeSeconds))
			.setOrderByWithOverride(SortOrder, TABLE_NAME)
			.setOrderByWithOverride("title", Event.TABLE_NAME)
			.setOrderByWithOverride("startTime", Event.TABLE_NAME)
			.setOrderByWithOverride("endTime", Event.TABLE_NAME)
			.setOrderByWithOverride(EventId, TABLE_NAME)
			.execute();
        return pollCursor;
    }
    
    /**
     * General sessions are those with an empty or null eventId. No event join is needed, so the
     * rows are ordered by session sortOrder and then by survey title.
     */
    public static Cursor getGeneralSurveySessions() {
        Cursor surveyCursor = 
                        new ActiveRecord.QueryBuilder()
                .setSelect("*")
                .setFrom(TABLE_NAME)
                .setJoinClause(ActiveRecord.QueryBuilder.JOIN_TYPE.LEFT_OUTER_JOIN, Survey.TABLE_NAME, SurveyId)
                .setWhereClause(Survey.TABLE_NAME + "." + "qmActive", "1")
                .setWhereClause(Survey.TABLE_NAME + "." + "isPoll", "0")
                .setWhereClause(TABLE_NAME + "." + Publish, "1")
                .setWhere("(" + TABLE_NAME + "." + EventId + " = '' OR " + TABLE_NAME + "." + EventId + " is null)")
                .setOrderByWithOverride(SortOrder, TABLE_NAME)
                .setOrderByWithOverride("title", Survey.TABLE_NAME)
                .execute();
        return surveyCursor;
    }
    
    /**
     * The poll counterpart of getGeneralSurveySessions. Only isPoll "1" differs, and the sortOrder
     * is not table-qualified here.
     */
    public static Cursor getGeneralPollSessions() {
        Cursor pollCursor = 
			new ActiveRecord.QueryBuilder()
			.setSelect("*")
			.setFrom(TABLE_NAME)
			.setJoinClause(ActiveRecord.QueryBuilder.JOIN_TYPE.LEFT_OUTER_JOIN, Survey.TABLE_NAME, SurveyId)
			.setWhereClause(Survey.TABLE_NAME + "." + "qmActive", "1")
			.setWhereClause(Survey.TABLE_NAME + "." + "isPoll", "1")
			.setWhere("(" + TABLE_NAME + "." + EventId + " = '' OR " + TABLE_NAME + "." + EventId + " is null)")
			.setWhereClause(TABLE_NAME + "." + Publish, "1")
			.setOrderBy(SortOrder)
			.setOrderByWithOverride("title", Survey.TABLE_NAME)
			.execute();
        return pollCursor;
    }
	
	/**
	 * Matches eventId against the given id and keeps only published sessions whose window holds
	 * the current second. The cursor is sorted by sortOrder and then eventId.
	 */
	public static Cursor getSurveyEventLinksByEventId(String eventId) {
        String startTimeFull = TABLE_NAME + "." + StartTime;
        String endTimeFull = TABLE_NAME + "." + EndTime;
		long currentTimeSeconds = System.currentTimeMillis()/1000;
		Cursor surveyEventLinkCursor = new ActiveRecord.QueryBuilder()
		.setSelect("*")
		.setFrom(TABLE_NAME)
		.setWhereClause(EventId, eventId)
        .setWhere(String.format("(datetime('%d', 'unixepoch') >= " + startTimeFull + ") "
                + " and "
                + "(datetime('%d', 'unixepoch') <= " + endTimeFull + ")",
                currentTimeSeconds, currentTimeSeconds))
		.setWhereClause(Publish, "1")
		.setOrderBy(SortOrder, EventId)
		.execute();
		return surveyEventLinkCursor;
	}
	
	/**
	 * Each list entry is bound to its own row index, and the cursor is advanced step by step
	 * alongside the loop. An empty cursor gives an empty list.
	 */
	public static ArrayList<SurveySession> getSurveyTemplateEventLinks(Cursor surveyEventLinkCursor) {
		ArrayList<SurveySession> surveyEventLinks = new ArrayList<SurveySession>();
        if (surveyEventLinkCursor.getCount() > 0) {
            surveyEventLinkCursor.moveToFirst();
            for (int i = 0; i < surveyEventLinkCursor.getCount(); i++) {
            	SurveySession surveyEventLink = new SurveySession(surveyEventLinkCursor, i);
            	
            	surveyEventLinks.add(surveyEventLink);
                surveyEventLinkCursor.moveToNext();
            }
        }
        return surveyEventLinks;
	}

	/**
	 * Set by getSurveyTemplateEventLinksAndHeaders to mark the entry that starts a new group in a
	 * list.
	 */
	public boolean isHeader = false;
    /**
     * Shared by all callers. It stays -1 until the first positive value passed to
     * setNumberOfCharactersForHeader, and keeps that value afterwards.
     */
    private static int NUMBER_OF_CHARARCTERS_FOR_HEADER = -1; 

	/**
	 * Groups rows by the value of the column named by header, cut to the stored prefix length when
	 * it is positive and the value is at least that long. For example, with a prefix of 3 and
	 * titles "Abc1", "Abc2", "Xyz", the result has five entries. Row 0 appears as a header and
	 * then as a plain copy, row 1 is plain, and row 2 appears as a header and then as a plain
	 * copy.
	 */
	public static ArrayList<SurveySession> getSurveyTemplateEventLinksAndHeaders(Cursor surveyEventLinkCursor, String header, int numCharsForHeader) throws NoSuchFieldException {
		ArrayList<SurveySession> surveyEventLinks = new ArrayList<SurveySession>();
		setNumberOfCharactersForHeader(numCharsForHeader);
		String currentHeader = "";
        if (surveyEventLinkCursor.getCount() > 0) {
            surveyEventLinkCursor.moveToFirst();
            for (int i = 0; i < surveyEventLinkCursor.getCount(); i++) {
            	SurveySession surveyEventLink = new SurveySession(surveyEventLinkCursor, i);
            	try {
	            	String nextHeader = surveyEventLink.getString(header);
	            	if (NUMBER_OF_CHARARCTERS_FOR_HEADER > 0 && nextHeader.length() >= NUMBER_OF_CHARARCTERS_FOR_HEADER) {
	            		nextHeader = nextHeader.substring(0,NUMBER_OF_CHARARCTERS_FOR_HEADER);
	            	}
	            	// An empty value never matches, so each row with an empty header value starts
	            	// its own group.
	            	if (nextHeader.equals(currentHeader) && nextHeader.length() > 0) {
	            		surveyEventLink.isHeader = false;
		        		surveyEventLinks.add(surveyEventLink);
	            	} else {
	            		currentHeader = nextHeader;
	            		surveyEventLink.isHeader = true;
	            		surveyEventLinks.add(surveyEventLink);
			            // The second object for the same row index lets the list show the header
			            // entry and the row itself as two separate items.
			            SurveySession nextSurveyEventLink = new SurveySession(surveyEventLinkCursor, i);
			            nextSurveyEventLink.isHeader = false;
		        		surveyEventLinks.add(nextSurveyEventLink);
	            	}
	            	surveyEventLinkCursor.moveToNext();
	            } catch (IllegalArgumentException e) {
	            	e.printStackTrace();
	            }
            }
        }
        return surveyEventLinks;
	}

	/**
	 * Returns a mixed list of Header objects and SurveySession objects. A Header is placed before
	 * the first general row and before the first event row. For example, eventIds "", "", "e1"
	 * give Header, row 0, row 1, Header, row 2. A null or empty cursor gives an empty list.
	 */
	public static ArrayList<Object> getSurveySessionsAndHeaders(
        Cursor surveyEventLinkCursor) throws NoSuchFieldException {

        ArrayList<Object> surveyEventLinks = new ArrayList<Object>();
        if (surveyEventLinkCursor != null && surveyEventLinkCursor.getCount() > 0) {
            surveyEventLinkCursor.moveToFirst();
			boolean hasAddedGeneralHeader = false;
			boolean hasAddedEventHeader = false;
			for (int i = 0; i < surveyEventLinkCursor.getCount(); i++) {

				SurveySession surveyEventLink = new SurveySession(surveyEventLinkCursor, i);
                try {
                    String eventId = surveyEventLink.getString(SurveySession.EventId);
                    // An eventId that is null or an empty string counts as general.
                    if(TextUtils.isEmpty(eventId)) {
                        if(!hasAddedGeneralHeader) {
                            // The header label is worked out from the first row of each kind,
                            // using that row's survey and eventId.
                            Header header = new Header(getSurveyHeaderType(surveyEventLink.getString(SurveyId), eventId), eventId);
                            surveyEventLinks.add(header);

                            // A fresh object for the same index is added after the Header; the
                            // object built above is not used on this branch.
                            SurveySession nextSurveyEventLink = new SurveySession(surveyEventLinkCursor, i);
                            surveyEventLinks.add(nextSurveyEventLink);

                            hasAddedGeneralHeader = true;
                        } else {
                            surveyEventLinks.add(surveyEventLink);
                        }
                    } else {
                        if(!hasAddedEventHeader) {
                            Header header = new Header(getSurveyHeaderType(surveyEventLink.getString(SurveyId), eventId), eventId);
                            surveyEventLinks.add(header);

                            SurveySession nextSurveyEventLink = new SurveySession(surveyEventLinkCursor, i);
                            surveyEventLinks.add(nextSurveyEventLink);

                            hasAddedEventHeader = true;

                        } else {
                            surveyEventLinks.add(surveyEventLink);
                        }
                    }

                    surveyEventLinkCursor.moveToNext();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
        }
        return surveyEventLinks;
	}

    /**
     * Builds the label from two choices: "General " or "Session " by whether eventId is empty,
     * then "Surveys" or "Polls" by Survey.isSurvey. For example, an empty eventId with a survey
     * gives "General Surveys", and "e1" with a poll gives "Session Polls". If no Survey record
     * exists for the id, the result is an empty string.
     */
    private static String getSurveyHeaderType(String surveyId, String eventId) {
        String eventString = "";
        Survey survey = new Survey(surveyId);
        if(survey.exists()) {

            boolean isSurvey = survey.isSurvey();
            if(TextUtils.isEmpty(eventId)) {
                eventString = "General ";
            } else {
                eventString = "Session ";
            }

            if(isSurvey) {
                eventString += "Surveys";
            } else {
                eventString += "Polls";
            }

        }
        return eventString;
    }

    public static int getNumberOfCharactersForHeader() {
    	return NUMBER_OF_CHARARCTERS_FOR_HEADER;
    }
    
	/**
	 * Only the first positive value is accepted; later calls with other values, or with zero or
	 * negatives, leave the stored length unchanged.
	 */
	private static void setNumberOfCharactersForHeader(int numCharsForHeader) {
    	if (NUMBER_OF_CHARARCTERS_FOR_HEADER < 0 && numCharsForHeader > 0) {
    		NUMBER_OF_CHARARCTERS_FOR_HEADER = numCharsForHeader;
    	}
    }

	/**
	 * Treats the given id as an event id and returns that event's published sessions that are open
	 * at the current time.
	 */
	@Override
	public Cursor getFragmentContent(String id) {
		Cursor c = getSurveyEventLinksByEventId(id);
		return c;
	}
}
