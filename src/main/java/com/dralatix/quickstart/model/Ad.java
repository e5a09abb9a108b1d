/*
 * Maps rows of the Ads table to ActiveRecord objects and gives its column names as constants.
 * Single ads are loaded by ad ID or by row _id. Static helpers turn a cursor into a list, either
 * flat or with header entries inserted wherever a grouping column's prefix changes. The prefix
 * length is stored statically and kept once set.
 */
package com.dralatix.quickstart.model;

import android.database.Cursor;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;

import java.util.ArrayList;

public class Ad extends ActiveRecord {
	
	public static final String TABLE_NAME = Database.TABLES_INFO.TABLES.Ads.toString();
	
	public static final String AdId = "adId";
	public static final String Caption = "caption";
	public static final String Company = "company";
	public static final String SmallMediaUrl = "smallMediaUrl";
	public static final String MediumMediaUrl = "mediumMediaUrl";
	public static final String LargeMediaUrl = "largeMediaUrl";
	public static final String RotateInterval = "rotateInterval";
	public static final String SortOrder = "sortOrder";
	public static final String EngagementUrl = "engagementUrl";
	public static final String AdTypeId = "adtypeId";
	public static final String ResourcesId = "Resources_id";
	/**
	 * Set on the extra entries getAdsAndHeaders inserts to stand for a group header.
	 */
	public boolean isHeader = false;

	/**
	 * A value of -1 means unset; the first positive value passed in is then kept for the life of
	 * the process.
	 */
	private static int NUMBER_OF_CHARARCTERS_FOR_HEADER = -1;
	
	public Ad(){
		super(TABLE_NAME);
	}
	
	public Ad(String adId){
		super(TABLE_NAME);
		mCursor = new QueryBuilder()
		.setSelect("*")
		.setFrom(TABLE_NAME)
		.setWhere(AdId + "='" + (adId == null ? null : adId.replace("'", "''")) + "'")
		.execute();
	}
	
	public Ad(Cursor cursor){
		super(TABLE_NAME, cursor);
	}
	
	public Ad(Cursor cursor, int position){
		super(TABLE_NAME,cursor, position);
	}
	
	public Ad(long id){
		super(TABLE_NAME);
		mCursor = new QueryBuilder()
		.setSelect("*")
		.setFrom(TABLE_NAME)
		.setWhere("_id=" + id)
		.execute();
	}
	
	/**
	 * Retrieves a list of all the Ads according to the cursor provided
	 */
	public static ArrayList<Ad> getAds(Cursor cursor){
		// Each row is read by position into its own Ad; an empty cursor gives an empty list, and
		// the cursor is closed either way, so callers must not reuse it.
		ArrayList<Ad> ads = new ArrayList<Ad>();
		
		if(cursor.getCount() > 0){
			cursor.moveToFirst();
			for(int row = 0; row<cursor.getCount(); row++){
				Ad adObj = new Ad(cursor, row);
				ads.add(adObj);
				cursor.moveToNext();
			}
		}
		cursor.close();
		return ads;
	}
	
	public static int getNumberOfCharactersForHeader() {
		return NUMBER_OF_CHARARCTERS_FOR_HEADER;
	}
	
	private static void setNumberOfCharactersForHeader(int numCharacters) {
		// Only the first positive value is stored; calls with 3 and then 5 leave it at 3.
		if((NUMBER_OF_CHARARCTERS_FOR_HEADER < 0) && (numCharacters > 0)) {			
			NUMBER_OF_CHARARCTERS_FOR_HEADER = numCharacters;
		}
	}
	
	public static ArrayList<Ad> getAdsAndHeaders(Cursor cursor, String headerName, int numOfCharactersForHeader) throws NoSuchFieldException{
		ArrayList<Ad> ads = new ArrayList<Ad>();
		setNumberOfCharactersForHeader(numOfCharactersForHeader);

		String tempHeaderName = "";
		// A header is added whenever a row's key differs from the previous row's key, so a group
		// forms only from adjacent rows; unlike getAds, the cursor is left open.
		if(cursor.getCount() > 0){
			cursor.moveToFirst();		
			for(int row = 0; row<cursor.getCount(); row++){	
				Ad adObj = new Ad(cursor, row);
				try {
					String adObjHeaderName = adObj.getString(headerName);
					// The key is cut to the stored prefix length, for example a length of 1 turns
					// "Apple" into "A"; shorter keys are kept whole.
					if ((NUMBER_OF_CHARARCTERS_FOR_HEADER > 0) && (adObjHeaderName.length() >= NUMBER_OF_CHARARCTERS_FOR_HEADER)) {
						adObjHeaderName = adObjHeaderName.substring(0, NUMBER_OF_CHARARCTERS_FOR_HEADER);
					}
					// An empty key always gets a header, even after another empty key; with a
					// prefix length of 1, "Apple", "Avocado", "Banana" gives header A, Apple,
					// Avocado, header B, Banana.
					if (adObjHeaderName.equals(tempHeaderName)==false || adObjHeaderName.length() <= 0) {
						tempHeaderName = adObjHeaderName;
						adObj.isHeader = true;
						ads.add(adObj);
						// A second object is read from the same row, so the header and the item
						// are separate instances with their own isHeader flags.
						adObj = new Ad(cursor, row);
						adObj.isHeader = false;
						ads.add(adObj);
					} else {
						adObj.isHeader = false;
						ads.add(adObj);
					}
					cursor.moveToNext();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}
			}
		}
		
		return ads;
	}
}
