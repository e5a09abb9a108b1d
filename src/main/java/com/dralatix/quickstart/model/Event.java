/*
 * Maps rows of the Events table onto ActiveRecord objects and builds the Cursor queries screens
 * use to list, search and group events. Most list queries run only over rows with qmActive 1 and
 * left-join the user's schedule table from the attached database, so each row carries myScheduleId
 * when a schedule entry exists. getEvents and getEventsAndHeaders turn a cursor into a list, the
 * latter inserting flagged header copies for each new group, with the prefix length held in a
 * static field shared by every call. getLoaderContent routes a query type to one of these queries.
 */
package com.dralatix.quickstart.model;

import android.database.Cursor;
import android.text.TextUtils;

import com.dralatix.common.DateTimeExtensions;
import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.ActiveRecordQueryType;
import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.configuration.Globals;

import java.util.ArrayList;

public class Event extends ActiveRecord{
	public static final String TABLE_NAME = Database.TABLES_INFO.TABLES.Events.toString();
	public static final String EventId = "eventId";
	public static final String Title = "title";
	public static final String Description = "description";
	public static final String Location = "location";
	public static final String EventDate = "eventDate";
	public static final String StartTime = "startTime";
	public static final String EndTime = "endTime";
	public static final String Additional1 = "additional1";
	public static final String Length = "length";
	public static final String SortOrder = "sortOrder";
	public static final String AllowSessionQA = "allowSessionQA";

	/**
	 * Stays -1 until setNumberOfCharactersForHeader receives a positive value, and is separate
	 * from the field of the same name in Document.
	 */
	private static int NUMBER_OF_CHARARCTERS_FOR_HEADER = -1;
	
	/**
	 * Set only by getEventsAndHeaders, where true marks the extra copy of a row that opens a new
	 * group.
	 */
	public boolean isHeader = false;
	
	public Event(){
		super(TABLE_NAME);
	}
	
	/**
	 * _id is numeric, so it is concatenated without quotes.
	 */
	public Event(long objectId){
		super(TABLE_NAME);
		mCursor = new QueryBuilder().setSelect("*").setFrom(TABLE_NAME)
				.setWhere("_id=" + objectId)
				.execute();
	}
	
	public Event(Cursor cursor) {
		super(TABLE_NAME, cursor);
	}
	
	public Event(Cursor cursor, int position) {
		super(TABLE_NAME, cursor, position);
	}
	
	public Event(String eventId){
		super(TABLE_NAME);
		mCursor = new QueryBuilder().setSelect("*").setFrom(TABLE_NAME)
				.setWhere("eventId='" + escapeSqlString(eventId) + "'")
				.execute();
	}
	
	@Override
	public String getDisplayName() {
		return getString(Title);
	}

	public static Cursor getEventsListOrderByTitle() {
		Cursor cursor  = new QueryBuilder().setSelect("*").setFrom(TABLE_NAME)
				.setWhereClause("qmActive", "1")
				.setOrderBy(SortOrder + ", " + Title)
				.execute();
		return cursor;
	}	
	
	public static Cursor getEventsListWithSessionQAOrderByTitle() {
		Cursor cursor  = new QueryBuilder().setSelect("*").setFrom(TABLE_NAME)
				.setWhereClause(AllowSessionQA, "1")
				.setWhereClause("qmActive", "1")
				.setOrderBy(SortOrder + ", " + Title)
				.execute();
		return cursor;
	}
	
	public static Cursor getEventTracks() {
		// Rows with an empty or null additional1 are dropped and the rest grouped by it, so each
		// distinct additional1 value yields one row.
		Cursor cursor = new QueryBuilder().setSelect("*").setFrom(TABLE_NAME)
				.setWhere(  "qmActive" + " = 1 AND " + TABLE_NAME + "." + Additional1 + " <> '' AND " + TABLE_NAME + "." + Additional1+ " is not null")
				.setOrderBy(SortOrder)		
				.setGroupBy(Additional1)
				.execute();

		return cursor;
	}

	public static Cursor getEventTrackEvents(String trackId) {
		
		// Events are linked to tracks through EventTrackLink on eventId, and the trackId filter
		// keeps only rows linked to the given track.
		Cursor cursor = new QueryBuilder().setSelect("*").setFrom(TABLE_NAME)
				.setJoinClause(QueryBuilder.JOIN_TYPE.LEFT_OUTER_JOIN, EventTrackLink.TABLE_NAME, EventId)
				.setWhereClause(TABLE_NAME + "." + "qmActive", "1")
				.setWhereClause(EventTrackLink.TABLE_NAME + "." + "trackId", trackId)
				.setOrderBy(SortOrder)		
				.execute();

		return cursor;
	}

	public static Cursor getEventsByDate(String eventDate, String trackId) {
		// Called before building the query because the join names a table with the UserInfoDB.
		// prefix; every query below that uses this prefix makes the same call first.
		Database.getInstanceWithAttachedDB(Globals.context, "ConferenceDB.db");
		
		QueryBuilder builder = new QueryBuilder()
				.setSelect("*, myScheduleId")
				.setFrom(TABLE_NAME)
				.setJoinClause(QueryBuilder.JOIN_TYPE.LEFT_OUTER_JOIN, 
						"UserInfoDB." + MySchedule.TABLE_NAME, "objectId", EventId)
				.setWhere(String.format("eventDate = '%s'", escapeSqlString(eventDate)))
				.setWhereClause(TABLE_NAME + "." + "qmActive", "1")
				.setOrderBy(SortOrder, StartTime, EndTime, lowerFunction(Title));
		
		// The track join and filter are added only for a non-empty trackId; null or empty returns
		// every active event on that date.
		if(!TextUtils.isEmpty(trackId)){
			builder.setJoinClause(QueryBuilder.JOIN_TYPE.INNER_JOIN, EventTrackLink.TABLE_NAME, EventId)
			.setWhereClause("trackId", trackId);
		}
		
		Cursor cursor = builder.execute();
		return cursor;
	}
	
	public static Cursor getEventsList() {
		Database.getInstanceWithAttachedDB(Globals.context, "ConferenceDB.db");
		
		Cursor cursor = new QueryBuilder()
				.setSelect("*, myScheduleId")
				.setFrom(TABLE_NAME)
				.setJoinClause(QueryBuilder.JOIN_TYPE.LEFT_OUTER_JOIN, 
						"UserInfoDB." + MySchedule.TABLE_NAME, "objectId", EventId)
				.setWhereClause(TABLE_NAME + "." + "qmActive", "1")
				.setOrderBy(SortOrder + ", " + StartTime)
				.execute();
		return cursor;
	}
	
	public static Cursor getEventsByAttendeeId(String attendeeId) {
		Database.getInstanceWithAttachedDB(Globals.context, "ConferenceDB.db");
		
		// Unlike the other schedule joins this selects only *, and filtering on attendeeId keeps
		// only events that have a matching schedule row.
		Cursor cursor = new QueryBuilder()
				.setSelect("*")
				.setFrom(TABLE_NAME)
				.setJoinClause(QueryBuilder.JOIN_TYPE.LEFT_OUTER_JOIN, 
						"UserInfoDB." + MySchedule.TABLE_NAME, "objectId", EventId)
				.setWhereClause("attendeeId", attendeeId)
				.setWhereClause(TABLE_NAME + "." + "qmActive", "1")
				.setOrderBy(SortOrder, TABLE_NAME + "." + StartTime, TABLE_NAME + "." + EndTime)
				.execute();
		return cursor;
	}
	
	public static Cursor getEventsListFilterByTitle(String searchString) {
		Database.getInstanceWithAttachedDB(Globals.context, "ConferenceDB.db");
		
		Cursor cursor = new QueryBuilder()
				.setSelect("*, myScheduleId")
				.setFrom(TABLE_NAME)
				.setJoinClause(QueryBuilder.JOIN_TYPE.LEFT_OUTER_JOIN, 
						"UserInfoDB." + MySchedule.TABLE_NAME, "objectId", EventId)
				.setWhereClause(TABLE_NAME + "." + "qmActive", "1")
				.setWhere(String.format(TABLE_NAME + "." + Title + " like '%%%s%%' ", escapeSqlString(searchString)))
				.setOrderBy(SortOrder, StartTime, EndTime, lowerFunction(Title))
				.execute();

		return cursor;
	}

	public static Cursor getEventsListFilterByDescription(String searchString) {
		Database.getInstanceWithAttachedDB(Globals.context, "ConferenceDB.db");
		
		Cursor cursor = new QueryBuilder()
				.setSelect("*, myScheduleId")
				.setFrom(TABLE_NAME)
				.setJoinClause(QueryBuilder.JOIN_TYPE.LEFT_OUTER_JOIN, 
						"UserInfoDB." + MySchedule.TABLE_NAME, "objectId", EventId)
				.setWhereClause(TABLE_NAME + "." + "qmActive", "1")
				.setWhere(String.format(TABLE_NAME + "." + Description + " like '%%%s%%' ", escapeSqlString(searchString)))
				.setOrderBy(SortOrder, StartTime, EndTime, lowerFunction(Title))
				.execute();

		return cursor;
	}
	
	// Doubles single quotes so the value can sit inside a quoted SQL literal.
	private static String escapeSqlString(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	public static Cursor getEventsWhatsOnNow(int minutes) {
		// Seconds since the epoch, matching the 'unixepoch' conversions of startTime and endTime
		// below.
		long timeNow = System.currentTimeMillis() / 1000;
		// With minutes 15 the window reaches 900 seconds past now.
		long timeNowPlusOffset = timeNow + (minutes * 60);
		String eventDate = DateTimeExtensions.formatTime(timeNow, "yyyy-MM-dd");
		String startTime = TABLE_NAME + "." + StartTime;
		String endTime = TABLE_NAME + "." + EndTime;
		
		Database.getInstanceWithAttachedDB(Globals.context, "ConferenceDB.db");
		
		Cursor cursor = new QueryBuilder().setSelect("*, myScheduleId").setFrom(TABLE_NAME)
				.setJoinClause(QueryBuilder.JOIN_TYPE.LEFT_OUTER_JOIN, "UserInfoDB." + MySchedule.TABLE_NAME, "objectId", EventId)
				.setWhereClause(TABLE_NAME + "." + "qmActive", "1")
				.setWhereClause(EventDate, eventDate)
				.setWhere(String.format("(datetime('%d', 'unixepoch') >= datetime(" 
						+ startTime + ", 'unixepoch') or datetime('%d', 'unixepoch') >= datetime(" 
						+ startTime + ", 'unixepoch')) and (datetime('%d', 'unixepoch') <= datetime(" 
						+ endTime + ", 'unixepoch') or datetime('%d', 'unixepoch') <= datetime(" 
						+ endTime + ", 'unixepoch'))",
						timeNow, timeNowPlusOffset, timeNow, timeNowPlusOffset))
				.setOrderBy(SortOrder, StartTime, EndTime,lowerFunction(Title)).execute();
		return cursor;
	}
	
	public static Cursor getEventsListBySpeakerId(String objectId) {
		
		Database.getInstanceWithAttachedDB(Globals.context, "ConferenceDB.db");
		// The query starts from the event-speaker link table and selects only events.* plus
		// myScheduleId, so speaker and link columns are left out of the rows.
		Cursor cursor = new QueryBuilder().setSelect("events.*, myScheduleId")
				.setFrom(Database.TABLES_INFO.TABLES.EventSpeakerLinks.toString())
				.setJoinClause(QueryBuilder.JOIN_TYPE.INNER_JOIN, TABLE_NAME, EventId)
				.setJoinClause(QueryBuilder.JOIN_TYPE.INNER_JOIN, Database.TABLES_INFO.TABLES.Speakers.toString(), "speakerId")
				.setJoinClause(QueryBuilder.JOIN_TYPE.LEFT_OUTER_JOIN, 
						"UserInfoDB." + MySchedule.TABLE_NAME, "objectId", EventId)
				.setWhere(String.format("speakers.speakerId='%s' and events.qmActive='1'", escapeSqlString(objectId)))
				.setOrderByWithOverride(SortOrder, TABLE_NAME).setOrderByWithOverride(StartTime, TABLE_NAME)
				.setOrderByWithOverride(EndTime, TABLE_NAME).setOrderByWithOverride(lowerFunction(Title), TABLE_NAME)
				.execute();
		
		return cursor;
	}	
	
	public static ArrayList<Event> getEvents(Cursor cursor) {
		ArrayList<Event> eventList = new ArrayList<Event>();
		if(cursor.getCount() > 0) {
			cursor.moveToFirst();
			for(int i=0; i < cursor.getCount(); i++) {
				Event event = new Event(cursor, i);				
				eventList.add(event);
				cursor.moveToNext();
			}
		}
		// The cursor is closed after reading, unlike in getEventsAndHeaders, so the caller must
		// not use it afterwards.
		cursor.close();
		return eventList;
	}
	public static ArrayList<Event> getEventsAndHeaders(Cursor cursor, String headerName, int numOfCharactersForHeader) throws NoSuchFieldException {
		ArrayList<Event> eventList = new ArrayList<Event>();
		setNumberOfCharactersForHeader(numOfCharactersForHeader);
		String tempHeader = "";
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			for (int i = 0; i < cursor.getCount(); i++) {
				Event event = new Event(cursor, i);
				try {
					String tempHeaderName = event.getString(headerName);
					if (NUMBER_OF_CHARARCTERS_FOR_HEADER > 0
							&& tempHeaderName.length() >= NUMBER_OF_CHARARCTERS_FOR_HEADER) {
						tempHeaderName = tempHeaderName.substring(0, NUMBER_OF_CHARARCTERS_FOR_HEADER);
					}
					// As in Document, a new prefix emits a header copy plus the row itself, so
					// titles Alpha, Beta with a count of 1 give four items.
					if (tempHeaderName.equals(tempHeader) && tempHeaderName.length() > 0) {
						event.isHeader = false;
						eventList.add(event);
					} else {
						// tempHeader starts as "" and an empty value never matches, so every row
						// with an empty header value opens its own group.
						tempHeader = tempHeaderName;
						event.isHeader = true;
						eventList.add(event);
						Event eventNext = new Event(cursor, i);
						eventNext.isHeader = false;
						eventList.add(eventNext);
					}
					cursor.moveToNext();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}
			}
		}
		return eventList;
	}
	
	public static int getNumberOfCharactersForHeader() {
		return NUMBER_OF_CHARARCTERS_FOR_HEADER;
	}
	
	private static void setNumberOfCharactersForHeader(int numOfCharactersForHeader) {
		if (NUMBER_OF_CHARARCTERS_FOR_HEADER < 0 && numOfCharactersForHeader > 0) {
			NUMBER_OF_CHARARCTERS_FOR_HEADER = numOfCharactersForHeader;
		}
	}	
	
	public static Cursor getAllDates(String trackId) {
		
		// Grouping by eventDate leaves one row per distinct date, ordered by date.
		QueryBuilder qb = new QueryBuilder().setSelect("*").setFrom(TABLE_NAME)
				.setWhereClause(TABLE_NAME + "." + "qmActive", "1")
				.setOrderBy(EventDate)
				.setGroupBy(EventDate);
		
		// With a trackId only dates that have an event linked to that track remain.
		if(!TextUtils.isEmpty(trackId)){
			qb.setJoinClause(QueryBuilder.JOIN_TYPE.INNER_JOIN, EventTrackLink.TABLE_NAME, EventId);
			qb.setWhereClause(EventTrackLink.TABLE_NAME + "." + "trackId", trackId);	
		}
		
		Cursor cursor = qb.execute();
		return cursor;
	}
	
	public final static String getEventLocationWithVenue(Event event) {
		String venueLocation = "";
		try {
			// Any exception from the venue lookup is swallowed, leaving venueLocation empty so
			// only location is returned.
			Cursor venueCursor = Venue.getVenueByEventId(event.getString(EventId));
	
			if (venueCursor.moveToFirst()) {
				venueLocation = venueCursor.getString(venueCursor.getColumnIndex("name"));			
			}
			venueCursor.close();
		} catch (Exception e) {
		}
		String location = event.getString(Event.Location);
		// Location Hall A and venue Expo Centre give Hall A - Expo Centre; if either is empty or
		// null the location comes back unchanged.
		if (TextUtils.isEmpty(location) == false && TextUtils.isEmpty(venueLocation) == false) {
			location = location + " - " + venueLocation;
		}
		return location;
	} 
	
	@Override
	public Cursor getFragmentContent(String searchText) {
		// Despite the parameter name, the text must equal an active event's eventId exactly.
		return new QueryBuilder().setSelect("*")
				.setFrom(TABLE_NAME)
				.setWhere("qmActive" + " = 1 AND " + EventId + "='" + escapeSqlString(searchText) + "'")
				.execute();
	}

	public static Cursor getLoaderContent(ActiveRecordQueryType.QUERY_TYPES queryType, String[] arguments) throws IllegalStateException {
		Cursor cursor = null;
		// Only EVENTS_GET_EVENTS_BY_DATE is handled, reading arguments[0] as the date and
		// arguments[1] as the trackId; any other type returns null.
		switch (queryType) {
		case EVENTS_GET_EVENTS_BY_DATE:
			cursor = getEventsByDate(arguments[0], arguments[1]);
			break;
		default:
			break;
		}
		return cursor;
	}	
	
	public enum TYPE_ACTION_BAR_EVENT {
		NONE, ADD_TO_MY_SCHEDULE, ADD_TO_MY_DEVISE_CALANDAR, BOTH
	};
}
