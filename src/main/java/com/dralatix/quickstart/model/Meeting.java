/*
 * Models meeting rows stored in the separate "UserInfoDB.db" database. Every constructor and query
 * in it passes that file name, and the queries also pass Globals.context. The static queries
 * inner-join meetings to the attendee-meeting link table on meetingId and return raw cursors
 * ordered by meetingDate. Callers can turn these cursors into records with toArrayList, or into a
 * flat list of Header entries each followed by its records. The header builders open a new Header
 * whenever the grouping value changes, so they need input already ordered by that value. The
 * cursor variant relies on the query's ORDER BY, and the mixed-list variant sorts the list itself.
 */
package com.dralatix.quickstart.model;

import android.database.Cursor;
import android.database.DatabaseUtils;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.configuration.Globals;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONObject;

public class Meeting extends ActiveRecord {

	public static final String TABLE_NAME = Database.TABLES_INFO.TABLES.Meetings.toString();

	public static final String MeetingId = "meetingId";
	public static final String OwnerType = "ownerType";
	public static final String AttendeeId = "attendeeId";
	public static final String Title = "title";
	public static final String MeetingDate = "meetingDate";
	public static final String StartTime = "startTime";
	public static final String EndTime = "endTime";
	public static final String Status = "status";
	public static final String OwnerId = "ownerId";
	public static final String Location = "location";
    public static final String Description = "description";
    public static final String SortOrder = "sortOrder";
    public static final String Additional1 = "additional1";
	public static final String TAG = Meeting.class.getSimpleName();
	
	/**
	 * Enum names are stored as text in the status columns. The queries compare against name(), so
	 * renaming a constant changes which rows match.
	 */
	public enum MEETING_STATUS {
	    Activated, Cancelled
	};
	
	public enum MEETING_TYPE {
        Attendee, Exhibitor
    };
    
    /**
     * These are response states on a link row. The queries read Pending as an open invite, and
     * read Accepted and Declined as answers.
     */
    public enum MEETING_RESPONSE {
        Pending, Accepted, Declined, CancelAcknowledged
    };
	
	public Meeting(Cursor cursor){
		super(TABLE_NAME, cursor, "UserInfoDB.db");
	}
	
	public Meeting(Cursor cursor, int cursorIndex){
		super(TABLE_NAME, cursor, cursorIndex, "UserInfoDB.db");
	}
	
	public Meeting(JSONObject activeRecordJSONObject){
	    super(activeRecordJSONObject, TABLE_NAME, "UserInfoDB.db");
	}

    public Meeting(String meetingId){
        super(TABLE_NAME, "UserInfoDB.db");
        mCursor = new QueryBuilder(Globals.context, "UserInfoDB.db")
            .setSelect("*")
            .setFrom(TABLE_NAME)
            .setWhere(MeetingId + "=" + DatabaseUtils.sqlEscapeString(meetingId))
            .execute();
    }
	
	public Meeting(long _id){
		super(TABLE_NAME, "UserInfoDB.db");
		mCursor = new QueryBuilder(Globals.context, "UserInfoDB.db")
			.setSelect("*")
			.setFrom(TABLE_NAME)
			.setWhere("_id" + "=" + _id)
			.execute();
	}
	
	/**
	 * Matches a meeting when the user is the meeting row's attendeeId. It also matches when the
	 * user's link row holds a response other than Declined or Pending, such as Accepted. Both the
	 * meeting row and the link row must have qmActive 1, and the meeting must be Activated.
	 */
	public static Cursor getAllOwnedMeetingsByOwnerId(String ownerId) {
		// The id is escaped once here and fills both %s slots in the format string.
		String quotedOwnerId = DatabaseUtils.sqlEscapeString(ownerId);
		Cursor mCursor = new QueryBuilder(Globals.context, "UserInfoDB.db")
			.setSelect("*")
			.setFrom(TABLE_NAME)
			.setJoinClause(QueryBuilder.JOIN_TYPE.INNER_JOIN, AttendeeMeetingLink.TABLE_NAME, MeetingId)
			.setWhereClause(AttendeeMeetingLink.TABLE_NAME + "." + "qmActive", "1")
			.setWhereClause(TABLE_NAME + "." + "qmActive", "1") 
			.setWhereClause(TABLE_NAME + "." + Meeting.Status, MEETING_STATUS.Activated.name())
			.setWhere(String.format(""
			         + "(" + TABLE_NAME + "." + Meeting.AttendeeId + " = %s OR ("
					 + AttendeeMeetingLink.TABLE_NAME + "." + "attendeeId" + " = %s AND "
					 + AttendeeMeetingLink.TABLE_NAME + "." + "status" + " <> '" + MEETING_RESPONSE.Declined + "' AND "
					 + AttendeeMeetingLink.TABLE_NAME + "." + "status" + " <> '" + MEETING_RESPONSE.Pending + "'))", quotedOwnerId, quotedOwnerId))
			.setOrderBy(Meeting.MeetingDate)
			.execute();
		return mCursor;
	}
	
	/**
	 * Unlike the other queries, this one applies no status or qmActive filter. It returns every
	 * linked meeting for the attendee.
	 */
	public static Cursor getMeetingsWithAttendeeId(String attendeeId) {
		Cursor mCursor = new QueryBuilder(Globals.context, "UserInfoDB.db")
			.setSelect("*")
			.setFrom(TABLE_NAME)
			.setJoinClause(QueryBuilder.JOIN_TYPE.INNER_JOIN, AttendeeMeetingLink.TABLE_NAME, MeetingId)
			.setWhereClause(AttendeeMeetingLink.TABLE_NAME + "." + "attendeeId", attendeeId)
			.setOrderBy(Meeting.MeetingDate)
			.execute();
		return mCursor;
	}
	
	/**
	 * Keeps meetings where the user is either the linked attendee or the meeting row's attendeeId,
	 * the meeting is not Cancelled, and the link status is Accepted. Results are sorted by date,
	 * then start time, then end time.
	 */
	public static Cursor getMeetingsAcceptedAndActiveWithAttendeeId(String attendeeId) {
	    String quotedAttendeeId = DatabaseUtils.sqlEscapeString(attendeeId);
	    Cursor mCursor = new QueryBuilder(Globals.context, "UserInfoDB.db")
	            .setSelect("*")
	            .setFrom(TABLE_NAME)
	            .setJoinClause(QueryBuilder.JOIN_TYPE.INNER_JOIN, AttendeeMeetingLink.TABLE_NAME, MeetingId)
	            .setWhere("(" + AttendeeMeetingLink.TABLE_NAME + "." + "attendeeId" + " = " + quotedAttendeeId + " or " + TABLE_NAME + "." + Meeting.AttendeeId + " = " + quotedAttendeeId + ")")
	            .setWhere(TABLE_NAME + "." + Meeting.Status + " <> '" + MEETING_STATUS.Cancelled.name() + "'")
	            .setWhere(AttendeeMeetingLink.TABLE_NAME + "." + "status" , MEETING_RESPONSE.Accepted.name())
	            .setOrderBy(Meeting.MeetingDate, Meeting.StartTime, Meeting.EndTime)
	            .execute();
	    return mCursor;
	}
	
	/**
	 * Returns two kinds of invitation for a user who is neither the meeting's ownerId nor its
	 * attendeeId. The first is an open invite: the meeting is Activated and the user's link is
	 * Pending. The second is an accepted invite to a meeting since Cancelled, so the user can see
	 * the cancellation. The format takes ten arguments in this order: three ids, a status and a
	 * response, then three ids, a status and a response.
	 */
	public static Cursor getMeetingInvitesForAttendee(String attendeeId) {
	    String quotedAttendeeId = DatabaseUtils.sqlEscapeString(attendeeId);
	    Cursor mCursor = new QueryBuilder(Globals.context, "UserInfoDB.db")
	            .setSelect("*")
	            .setFrom(TABLE_NAME)
	            .setJoinClause(QueryBuilder.JOIN_TYPE.INNER_JOIN, AttendeeMeetingLink.TABLE_NAME, MeetingId)
	            .setWhereClause(AttendeeMeetingLink.TABLE_NAME + "." + "qmActive", "1")
	            .setWhereClause(TABLE_NAME + "." + "qmActive", "1")
	            .setWhere(String.format(""
	                    + "(" 
	                    + "((meetings.ownerId != %s AND meetings.attendeeId != %s) AND " 
	                    + AttendeeMeetingLink.TABLE_NAME + "." + "attendeeId" + " = %s AND " 
	                    + TABLE_NAME + "." + Meeting.Status + " = '%s' AND " 
	                    + "(" + AttendeeMeetingLink.TABLE_NAME + "." + "status" + " = '%s')"
	                    +") OR (" 
	                    + "(meetings.ownerId != %s AND meetings.attendeeId != %s) AND " 
	                    + AttendeeMeetingLink.TABLE_NAME + "." + "attendeeId" + " = %s AND "
	                    + TABLE_NAME + "." + Meeting.Status + " = '%s' AND "
	                    + AttendeeMeetingLink.TABLE_NAME + "." + "status" + " = '%s'"
	                    + "))", quotedAttendeeId,quotedAttendeeId,quotedAttendeeId,MEETING_STATUS.Activated.name(),MEETING_RESPONSE.Pending.name(),quotedAttendeeId,quotedAttendeeId,quotedAttendeeId,MEETING_STATUS.Cancelled.name(),MEETING_RESPONSE.Accepted.name()))
	            .setOrderBy(Meeting.MeetingDate, Meeting.StartTime, Meeting.Title)
	            .execute();
	    return mCursor;
	}
	
	/**
	 * Finds answers the owner has not yet seen. The meeting must have firstMatch as its ownerId or
	 * attendeeId and be Activated. The link row must belong to someone else, be Accepted or
	 * Declined, and have ownerHasViewedResponse set to 0. DISTINCT removes duplicate joined rows.
	 */
	public static Cursor getMeetingInviteResponseForOwner(String firstMatch) {
        String quotedFirstMatch = DatabaseUtils.sqlEscapeString(firstMatch);
        Cursor mCursor = new QueryBuilder(Globals.context, "UserInfoDB.db")
        .setSelect("*")
        .addDistinct()
        .setFrom(TABLE_NAME)
        .setJoinClause(QueryBuilder.JOIN_TYPE.INNER_JOIN, AttendeeMeetingLink.TABLE_NAME, MeetingId)
        .setWhereClause(AttendeeMeetingLink.TABLE_NAME + "." + "qmActive", "1")
        .setWhereClause(TABLE_NAME + "." + "qmActive", "1")
        .setWhereClause(AttendeeMeetingLink.TABLE_NAME + "." + "ownerHasViewedResponse", "0")
        .setWhere(String.format(""
                + "(" 
                + "((meetings.ownerId = %s or meetings.attendeeId = %s) AND "
                + AttendeeMeetingLink.TABLE_NAME + "." + "attendeeId" + " != %s AND " 
                + TABLE_NAME + "." + Meeting.Status + " = '%s' AND " 
                + "(" + AttendeeMeetingLink.TABLE_NAME + "." + "status" + " = '%s'"
                + " OR " + AttendeeMeetingLink.TABLE_NAME + "." + "status" + " = '%s'"
                +")))", quotedFirstMatch,quotedFirstMatch,quotedFirstMatch,MEETING_STATUS.Activated.name(),MEETING_RESPONSE.Accepted.name(),MEETING_RESPONSE.Declined.name()))
        .setOrderBy(Meeting.MeetingDate, Meeting.StartTime, Meeting.Title)
        .execute();
        return mCursor;
    }
	
	/**
	 * Builds one Meeting per row, passing the row index i. An empty cursor gives an empty list. On
	 * return the cursor sits past the last row.
	 */
	public static ArrayList<Meeting> toArrayList(Cursor cursor) {
		int size = cursor.getCount();
		ArrayList<Meeting> items = new ArrayList<Meeting>();

		if (size > 0) {
			cursor.moveToFirst();
			for (int i = 0; i < cursor.getCount(); i++) {
				Meeting newObject = new Meeting(cursor, i);
				items.add(newObject);
				cursor.moveToNext();
			}
		}

		return items;
	}
	
	/**
	 * The grouping column is named by sortBy. For example, dates A, A, B give: Header A, m1, m2,
	 * Header B, m3. Only a new group's first record is built a second time as tempObject. That
	 * record comes after its header, and newObject is dropped.
	 */
	public static ArrayList<Object> getMeetingAndHeaders(Cursor cursor, String sortBy) throws NoSuchFieldException {
		String value = "";
		int size = cursor.getCount();
		ArrayList<Object> items = new ArrayList<Object>();

		if (size > 0) {
			cursor.moveToFirst();
			for (int i = 0; i < cursor.getCount(); i++) {
				Meeting newObject = new Meeting(cursor, i);

				try {
					// Get the property, compare it to the last one used, if the same, just add the object to the list, if not, add a new header and the object.
					String thisvalue = newObject.getString(sortBy);
					// A value equal to the previous one joins the current group. The length check
					// means each row with an empty value gets its own header.
					if (thisvalue.equals(value) && thisvalue.length() > 0) {
						items.add(newObject);
						
					} else {
						value = thisvalue;
						Header header = new Header();
						header.setTitle(value);
						items.add(header);
						
						Meeting tempObject = new Meeting(cursor, i);
						items.add(tempObject);
					}
					cursor.moveToNext();
					
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}
			}
		}

		return items;
	}
	
	/**
	 * Accepts a raw list mixing MySchedule and Meeting records and sorts the caller's list in
	 * place. A MySchedule groups by its "date" field and a Meeting by meetingDate. Entries from
	 * both types that hold the same value therefore share one header.
	 */
	public static ArrayList<Object> getMeetingAndMyScheduleAndHeaders(ArrayList listOfActiveRecords) throws NoSuchFieldException {
	    
	    String value = "";
	    ArrayList<Object> items = new ArrayList<Object>();
	    
	    Collections.sort(listOfActiveRecords, new Comparator<ActiveRecord>() {
	        public int compare(ActiveRecord obj1, ActiveRecord obj2) {
	            String valueone;
	            String valueTwo;
	            if (obj1 instanceof MySchedule) {
	                valueone = obj1.getString("date");
	            } else {
	                valueone = obj1.getString(Meeting.MeetingDate);
	            }
	            
	            if (obj2 instanceof MySchedule) {
	                valueTwo = obj2.getString("date");
	            } else {
	                valueTwo = obj2.getString(Meeting.MeetingDate);
	            }
	            
	            // This is a plain String comparison. It follows calendar order only when the
	            // stored date text sorts that way as text, for example year-month-day.
	            return valueone.compareTo(valueTwo);
	        }
	    });
	    
	    
	    for (Object object : listOfActiveRecords) {

	        ActiveRecord newObject = (ActiveRecord) object;
	        // The grouping field is chosen per element, matching the comparator above. Without
	        // this, a MySchedule would be read by a field it does not group on.
	        String sortBy = Meeting.MeetingDate;
	        if (newObject instanceof MySchedule) {
	            sortBy = "date";
	        }
	        // Get the property, compare it to the last one used, if the same, just add the object to the list, if not, add a new header and the object.
	        String thisvalue = newObject.getString(sortBy);
	        // Empty values never extend a group, so each record with an empty date gets its own
	        // header, as in getMeetingAndHeaders.
	        if (thisvalue.equals(value) && thisvalue.length() > 0) {
	            items.add(newObject);
	            
	        } else {
	            value = thisvalue;
	            Header header = new Header();
	            header.setTitle(value);
	            items.add(header);
	            
	            items.add(newObject);
	        }
	    }

		return items;
	}
}
