/*
 * Maps rows of the AdTypes table to ActiveRecord objects, with column name constants, lookups by
 * type ID or row _id, and list builders that work like those for ads. Its header prefix length is
 * a separate static value from the ads one.
 */
package com.dralatix.quickstart.model;

import android.database.Cursor;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;

import java.util.ArrayList;

public class AdType extends ActiveRecord {
	
	public static final String TABLE_NAME = Database.TABLES_INFO.TABLES.AdTypes.toString();
	
	public static final String AdTypeId = "addTypeId";
	public static final String Type = "company";
	public static final String Xml = "caption";
	public static final String Description = "smallMediaUrl";
	public static final String SortOrder = "sortOrder";
	public boolean isHeader = false;

	private static int NUMBER_OF_CHARARCTERS_FOR_HEADER = -1;
	
	public AdType(){
		super(TABLE_NAME);
	}
	
	public AdType(String adId){
		super(TABLE_NAME);
		mCursor = new QueryBuilder()
		.setSelect("*")
		.setFrom(TABLE_NAME)
		.setWhere(AdTypeId + "='" + (adId == null ? null : adId.replace("'", "''")) + "'")
		.execute();
	}
	
	public AdType(Cursor cursor){
		super(TABLE_NAME, cursor);
	}
	
	public AdType(Cursor cursor, int position){
		super(TABLE_NAME,cursor, position);
	}
	
	public AdType(long id){
		super(TABLE_NAME);
		mCursor = new QueryBuilder()
		.setSelect("*")
		.setFrom(TABLE_NAME)
		.setWhere("_id=" + id)
		.execute();
	}
	
	/**
	 * Retrieves a list of all the AdTypes according to the cursor provided
	 */
	public static ArrayList<AdType> getAds(Cursor cursor){
		// Reads each row into an AdType; an empty cursor gives an empty list, and the cursor is
		// always closed.
		ArrayList<AdType> ads = new ArrayList<AdType>();
		
		if(cursor.getCount() > 0){
			cursor.moveToFirst();
			for(int row = 0; row<cursor.getCount(); row++){
				AdType adObj = new AdType(cursor, row);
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
		// Keeps the first positive length for the process; later values are ignored.
		if((NUMBER_OF_CHARARCTERS_FOR_HEADER < 0) && (numCharacters > 0)) {			
			NUMBER_OF_CHARARCTERS_FOR_HEADER = numCharacters;
		}
	}
	
	public static ArrayList<AdType> getAdsAndHeaders(Cursor cursor, String headerName, int numOfCharactersForHeader) throws NoSuchFieldException{
		ArrayList<AdType> ads = new ArrayList<AdType>();
		setNumberOfCharactersForHeader(numOfCharactersForHeader);

		String tempHeaderName = "";
		// A header entry goes in before each row whose key, cut to the prefix length, differs from
		// the previous row's key; empty keys always get one; the cursor is not closed here.
		if(cursor.getCount() > 0){
			cursor.moveToFirst();		
			for(int row = 0; row<cursor.getCount(); row++){	
				AdType adObj = new AdType(cursor, row);
				try {
					String adObjHeaderName = adObj.getString(headerName);
					if ((NUMBER_OF_CHARARCTERS_FOR_HEADER > 0) && (adObjHeaderName.length() >= NUMBER_OF_CHARARCTERS_FOR_HEADER)) {
						adObjHeaderName = adObjHeaderName.substring(0, NUMBER_OF_CHARARCTERS_FOR_HEADER);
					}
					if (adObjHeaderName.equals(tempHeaderName)==false || adObjHeaderName.length() <= 0) {
						tempHeaderName = adObjHeaderName;
						adObj.isHeader = true;
						ads.add(adObj);
						// A fresh instance for the same row keeps the header and the item apart.
						adObj = new AdType(cursor, row);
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
