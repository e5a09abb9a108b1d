package com.dralatix.quickstart.model;

import android.database.Cursor;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;

import java.util.ArrayList;

/**
 * Active record for the Surveys table, which holds both surveys and polls, told apart by isPoll.
 */
public class Survey extends ActiveRecord {

  public static final String SurveyId = "surveyId";
  public static final String IsPoll = "isPoll";
  public static final String Title = "title";

  public static final String TABLE_NAME = Database.TABLES_INFO.TABLES.Surveys.toString();

  public Survey() {
      super(TABLE_NAME);
  }

  public Survey(String surveyId) {
      super(TABLE_NAME);
      // Quotes are doubled so the id stays inside the SQL literal. A null id becomes the text
      // "null".
      mCursor = new QueryBuilder().setSelect("*").setFrom(TABLE_NAME).setWhere(SurveyId + "='" + String.valueOf(surveyId).replace("'", "''") + "'").execute();
  }

  public Survey(Cursor cursor) {
      super(TABLE_NAME, cursor);
  }

  public Survey(Cursor cursor, int position) {
      super(TABLE_NAME, cursor, position);
  }

  public Survey(long _id) {
      super(TABLE_NAME);
      mCursor = new QueryBuilder().setSelect("*").setFrom(TABLE_NAME).setWhere("_id" + "=" + _id).execute();
  }
  
  /**
   * Leaves the cursor past the last row. An empty cursor gives an empty list.
   */
  public static ArrayList<Survey> getSurveys(Cursor cursor) {
	    ArrayList<Survey> activities = new ArrayList<Survey>();
	    if (cursor.getCount() > 0) {
	      cursor.moveToFirst();
	      for (int i = 0; i < cursor.getCount(); i++) {
	    	Survey survey = new Survey(cursor, i);
	        activities.add(survey);
	        cursor.moveToNext();
	      }
	      return activities;
	    } else {
	      return activities;
	    }
	  }
  
  
  
  /**
	 * Appends header objects and survey objects. 
	 * 
	 * The header objects are marked with isHeader to true with the same object as the Survey itself.
	 * 
	 * @param numOfCharactersForIndex number of letter headers to display in the list. -1 for none
	 * @return Arraylist of survey objects containing headers objects and survey objects
	 */
	public static ArrayList<Survey> getSurveyTemplatesAndHeaders(Cursor cursorWithHeader,
			String indicesKeyName, int numOfCharactersForIndex)
			throws NoSuchFieldException {
		
		ArrayList<Survey> surveyHeaders = new ArrayList<Survey>();
		
		// This setting is shared by the whole class and is fixed at the first positive value
		// passed in.
		setNumberOfCharactersForHeader(numOfCharactersForIndex);
		
		String currentHeaderName = "";
		if (cursorWithHeader.getCount() > 0) {
			cursorWithHeader.moveToFirst();
			for (int i = 0; i < cursorWithHeader.getCount(); i++) {
				Survey survey = new Survey(cursorWithHeader, i);
				try {
					String headerName = survey.getString(indicesKeyName);
					// Names no longer than the prefix length are used whole.
					if(NUMBER_OF_CHARARCTERS_FOR_HEADER > 0 && headerName.length() >= NUMBER_OF_CHARARCTERS_FOR_HEADER){
						headerName = headerName.substring(0, NUMBER_OF_CHARARCTERS_FOR_HEADER);
					}
					
					if (headerName.equals(currentHeaderName) && headerName.length() > 0) {
						survey.isHeader = false;
						surveyHeaders.add(survey);
					} else {
						currentHeaderName = headerName;
						survey.isHeader = true;
						surveyHeaders.add(survey);
						Survey nextObject = new Survey(cursorWithHeader, i);
						nextObject.isHeader = false;
						surveyHeaders.add(nextObject);
					}
					// If IllegalArgumentException is thrown, this move is skipped, so the next
					// loop reads the same row again.
					cursorWithHeader.moveToNext();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}
			}
			return surveyHeaders;
		} else {
			return surveyHeaders;
		}
	}
  
  /**
   * The value -1 means no truncation; the first positive value set stays for good.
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
		
		// Later calls and values of zero or below are ignored once a positive value is stored.
		if(NUMBER_OF_CHARARCTERS_FOR_HEADER < 0 && numberOfCharactersForIndex > 0){
			NUMBER_OF_CHARARCTERS_FOR_HEADER = numberOfCharactersForIndex;
		}
	}

	/*
	 * Marks this entry as a list header.
	 */
	public boolean isHeader = false;

  /**
   * Any row that is not a poll counts as a survey.
   */
  public boolean isSurvey() {
    return !this.getBoolean(IsPoll);
  }
}
