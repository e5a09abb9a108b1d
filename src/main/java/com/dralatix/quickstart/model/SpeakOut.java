/*
 * Wraps rows of the SpeakOuts table in the UserInfoDB.db database as ActiveRecord objects and
 * offers static queries that return raw cursors, each filtered on qmActive equal to 1. A caller
 * passes such a cursor to getSpeakOuts for a flat list, or to getSpeakOutsAndHeaders for a list
 * where a header entry precedes each run of rows sharing a key prefix. The prefix length lives in
 * a static field shared by every call in the process and is fixed by the first positive value
 * given.
 */
package com.dralatix.quickstart.model;

import android.database.Cursor;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.configuration.Globals;

import java.util.ArrayList;

import org.json.JSONObject;

public class SpeakOut extends ActiveRecord{
 
  public static final String SpeakOutId = "speakOutId";
  public static final String TableReference = "tableReference";
  public static final String TableIdentifier = "tableIdentifier";
  public static final String Content = "content";
  public static final String SentTime = "sentTime";
  public static final String AttendeeId = "attendeeId";
  public static final String SortOrder = "sortOrder";
  
  public static final String TABLE_NAME = Database.TABLES_INFO.TABLES.SpeakOuts.toString();
  
  public SpeakOut () {
      super(TABLE_NAME, "UserInfoDB.db");
  }
  
  /**
   * Runs the query against UserInfoDB.db and stores the cursor in mCursor after the superclass
   * constructor has run.
   */
  public SpeakOut(String speakOutId){
	  super(TABLE_NAME, "UserInfoDB.db");
	  mCursor = new QueryBuilder(Globals.context, "UserInfoDB.db").setSelect("*").setFrom(TABLE_NAME).setWhereClause(SpeakOutId ,speakOutId).execute();
   }
  
  public SpeakOut(JSONObject jo){
   super(jo, TABLE_NAME, "UserInfoDB.db");
  }
  
  public SpeakOut (Cursor cursor) {
      super(TABLE_NAME, cursor, "UserInfoDB.db");
  }
  
  public SpeakOut (Cursor cursor, int position) {
      super(TABLE_NAME, cursor, position, "UserInfoDB.db");
  }
  
  /**
   * Matches the numeric _id directly in the where text, since a long needs no quoting.
   */
  public SpeakOut (long _id) {
      super(TABLE_NAME, "UserInfoDB.db");
      mCursor = new QueryBuilder(Globals.context, "UserInfoDB.db")
      .setSelect("*")
      .setFrom(TABLE_NAME)
      .setWhere("_id" + "=" + _id)
      .execute();
  }
  
  /**
   * Rows come back ordered by sortOrder, then by sentTime within the same sortOrder.
   */
  public static Cursor getAllSpeakOuts(){
	  Cursor cursor = new QueryBuilder(Globals.context, "UserInfoDB.db").setSelect("*").setFrom(TABLE_NAME)
	        .setWhereClause("qmActive", "1")
              .setOrderBy(SortOrder, SentTime)
              .execute();
	  
   return cursor;
  }
  
  public static Cursor getAllGeneralSpeakOuts(){
   Cursor cursor = new QueryBuilder(Globals.context, "UserInfoDB.db")
   .setSelect("*")
   .setFrom(TABLE_NAME).setWhereClause("qmActive", "1")
   .setWhereClause(TableReference, "")
   .setOrderBy(SortOrder, SentTime)
   .execute();

   return cursor;
  }
  
  /**
   * Orders newest first by sentTime. A limit of zero or less adds no limit at all, while 5 is
   * passed as the text "5".
   */
  public static Cursor getAllGeneralSpeakOutsWithlimit(int limit){
	  QueryBuilder qb = new QueryBuilder(Globals.context, "UserInfoDB.db")
	   .setSelect("*")
	   .setFrom(TABLE_NAME).setWhereClause("qmActive", "1")
	   .setWhereClause(TableReference, "")
	   .setOrderBy(SentTime + " DESC");
	  if(limit > 0){
		  qb.setLimit(""+limit);
	  }
	  
	   Cursor cursor = qb.execute();
	   return cursor;
	}
  
  /**
   * Filters on tableReference equal to the given table name, ordered by sortOrder then sentTime.
   */
  public static Cursor getAllObjectSpeakOutsByTableName(String objectTableName){
   Cursor cursor = new QueryBuilder(Globals.context, "UserInfoDB.db")
   .setSelect("*")
   .setFrom(TABLE_NAME).setWhereClause("qmActive", "1")
   .setWhereClause(TableReference, objectTableName)
   .setOrderBy(SortOrder, SentTime)
   .execute();

   return cursor;
  }
  
  /**
   * Builds one SpeakOut per row by index, starting from the first row. An empty cursor yields an
   * empty list, and afterwards the cursor sits past its last row.
   */
  public static ArrayList<SpeakOut> getSpeakOuts(Cursor cursor) {
	    ArrayList<SpeakOut> speakOuts = new ArrayList<SpeakOut>();
	    if (cursor.getCount() > 0) {
	      cursor.moveToFirst();
	      for (int i = 0; i < cursor.getCount(); i++) {
	        SpeakOut speakOut = new SpeakOut(cursor, i);
	        speakOuts.add(speakOut);
	        cursor.moveToNext();
	      }
	      return speakOuts;
	    } else {
	      return speakOuts;
	    }

	  }
  
  /**
   * Whenever the truncated key changes, the row is added twice: first flagged as a header, then as
   * a plain entry. With a prefix of 1 and keys Amy, Ann, Bob, the result is A header, Amy, Ann, B
   * header, Bob, five entries. Because of the length check, a row with an empty key always starts
   * a new header.
   */
  public static ArrayList<SpeakOut> getSpeakOutsAndHeaders(Cursor cursorWithHeader,
			String indicesKeyName, int numOfCharactersForIndex)
			throws NoSuchFieldException {
		
		ArrayList<SpeakOut> speakOutHeaders = new ArrayList<SpeakOut>();
		
		setNumberOfCharactersForHeader(numOfCharactersForIndex);
		
		String currentHeaderName = "";
		
		if (cursorWithHeader.getCount() > 0) {
			cursorWithHeader.moveToFirst();
			for (int i = 0; i < cursorWithHeader.getCount(); i++) {
				SpeakOut speakOut = new SpeakOut(cursorWithHeader, i);
				try {
					String headerName = speakOut.getString(indicesKeyName);
					// Keys shorter than the prefix length are used whole, so with 3, Al stays Al
					// while Alice becomes Ali.
					if(NUMBER_OF_CHARARCTERS_FOR_HEADER > 0 && headerName.length() >= NUMBER_OF_CHARARCTERS_FOR_HEADER){
						headerName = headerName.substring(0, NUMBER_OF_CHARARCTERS_FOR_HEADER);
					}
					
					if (headerName.equals(currentHeaderName) && headerName.length() > 0) {
						speakOut.isHeader = false;
						speakOutHeaders.add(speakOut);
					} else {
						currentHeaderName = headerName;
						speakOut.isHeader = true;
						speakOutHeaders.add(speakOut);
						SpeakOut nextObject = new SpeakOut(cursorWithHeader, i);
						nextObject.isHeader = false;
						speakOutHeaders.add(nextObject);
					}
					cursorWithHeader.moveToNext();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}
			}
			return speakOutHeaders;
		} else {
			return speakOutHeaders;
		}
	}
  
  /**
   * Static, so one value serves every call in the process; -1 means no truncation, and full key
   * values form the headers.
   */
  private static int NUMBER_OF_CHARARCTERS_FOR_HEADER = -1;
	
	/**
	 * Use this function to get the number of characters to use for headers. Returns -1 if the
	 * headers are not computed by the index.
	 */
	public static int getNumberOfCharactersForHeader() {
		return NUMBER_OF_CHARARCTERS_FOR_HEADER;
	}
	
	/**
	 * Do not change the value of NUMBER_OF_CHARACTERS_FOR_HEADER if it is already set.
	 * 
	 * @param numberOfCharactersForIndex new value to set the NUMBER_OF_CHARACTERS_FOR_HEADER
	 */
	private static void setNumberOfCharactersForHeader(int numberOfCharactersForIndex) {
		
		// Only the first positive value sticks; later calls, and calls with 0 or -1, leave it
		// unchanged.
		if(NUMBER_OF_CHARARCTERS_FOR_HEADER < 0 && numberOfCharactersForIndex > 0){
			NUMBER_OF_CHARARCTERS_FOR_HEADER = numberOfCharactersForIndex;
		}
	}

	/*
	 * Marks this entry as a list header.
	 */
	public boolean isHeader = false;

}
