package com.dralatix.quickstart.model;

import android.database.Cursor;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;

import java.util.ArrayList;

/**
 * Active record for one row of the Photos table; the public String constants are its column names.
 */
public class Photo extends ActiveRecord {
	
	public static final String GalleryId = "galleryId";
	public static final String PhotoId = "photoId";
	public static final String Status = "status";
	public static final String Comment = "comment";
	public static final String MediumImageUrl = "mediumImageUrl";
	public static final String SmallImageURl = "smallImageUrl";
	public static final String LargeImageUrl = "largeImageUrl";
	public static final String Description = "description";
	
	private static final String TABLE_NAME = Database.TABLES_INFO.TABLES.Photos.toString();
	
	public Photo() {
		super(TABLE_NAME);
	}
	
	public Photo(String photoId) {
		super(TABLE_NAME);
		mCursor = new QueryBuilder()
	    .setSelect("*")
	    .setFrom(TABLE_NAME)
	    .setWhere(PhotoId + "='" + String.valueOf(photoId).replace("'", "''") + "'")
	    .execute();
	}

	public Photo(Cursor cursor) {
		super(TABLE_NAME, cursor);
	}
	
	public Photo(Cursor cursor, int position) {
		super(TABLE_NAME, cursor, position);
	}
	
	public Photo(long _id) {
		super(TABLE_NAME);
		mCursor = new QueryBuilder()
	    .setSelect("*")
	    .setFrom(TABLE_NAME)
	    .setWhere("_id" + "=" + _id)
	    .execute();
	}
	
	/**
	 * Returns approved, active photos of one gallery that have at least one of the large or medium
	 * URLs non-empty. The caller owns and must close the cursor.
	 */
	public static Cursor getPhotosByGalleryId(String galleryId) {
		Cursor cursor = new QueryBuilder()
        .setSelect("*")
        .setFrom(TABLE_NAME)
        .setWhereClause(Status, "Approved")
		.setWhereClause("qmActive", "1")
		.setWhereClause(GalleryId, galleryId)
		.setWhere("(LENGTH(" + LargeImageUrl + ") > 0 OR LENGTH(" + MediumImageUrl + ") > 0)")
        .execute();
		return cursor;
	}
	
	/**
	 * Only includes Approved photos.
	 * 
	 * This will still contain the approved photo if the gallery is not active in the DB
	 * 
	 */
	public static Cursor getAllPhoto() {
		Cursor cursor = new QueryBuilder()
        .setSelect("*")
        .setFrom(TABLE_NAME)
		.setWhereClause("qmActive", "1")
		.setWhereClause(Status, "Approved")
		.setWhere("(LENGTH(" + LargeImageUrl + ") > 0 OR LENGTH(" + MediumImageUrl + ") > 0)")
        .execute();
		return cursor;
	}
	
	/**
	 * Walks the whole cursor from the first row and leaves it past the last row. An empty cursor
	 * gives an empty list.
	 */
	public static ArrayList<Photo> getPhotos(Cursor cursor) {
		ArrayList<Photo> photos = new ArrayList<Photo>();
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			for (int i = 0; i < cursor.getCount(); i++) {
			    Photo photo = new Photo(cursor, i);
			    photos.add(photo);
			    cursor.moveToNext();
			}
			return photos;
		} else {
			return photos;
		}
	}
	
	/**
	 * Appends header objects and photo objects. 
	 * 
	 * The header objects are marked with isHeader to true with the same object as the Photo itself.
	 * 
	 * @param numOfCharactersForIndex number of letter headers to display in the list. -1 for none
	 * @return Arraylist of Photo objects containing headers objects and photo objects
	 */
	public static ArrayList<Photo> getPhotosAndHeaders(Cursor cursor,
			String indicesKeyName, int numOfCharactersForIndex)
			throws NoSuchFieldException {
		
		ArrayList<Photo> photoHeaders = new ArrayList<Photo>();
		
		// This only takes effect on the first positive value, and the setting is shared by every
		// later call in the process.
		setNumberOfCharactersForHeader(numOfCharactersForIndex);
		
		String currentHeaderName = "";
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			for (int i = 0; i < cursor.getCount(); i++) {
				Photo photo = new Photo(cursor, i);
				try {
					String headerName = photo.getString(indicesKeyName);
					// Names shorter than the prefix length are kept whole. With a length of 1,
					// "Beach" becomes "B" and "" stays "".
					if(NUMBER_OF_CHARARCTERS_FOR_HEADER > 0 && headerName.length() >= NUMBER_OF_CHARARCTERS_FOR_HEADER){
						headerName = headerName.substring(0, NUMBER_OF_CHARARCTERS_FOR_HEADER);
					}
					
					// An empty name never matches, so every row with an empty name starts a new
					// header.
					if (headerName.equals(currentHeaderName) && headerName.length() > 0) {
						photo.isHeader = false;
						photoHeaders.add(photo);
					} else {
						currentHeaderName = headerName;
						photo.isHeader = true;
						photoHeaders.add(photo);
						// A header is a second Photo for the same row, so each group's first row
						// appears twice: once with isHeader true and once as an item.
						Photo nextObject = new Photo(cursor, i);
						nextObject.isHeader = false;
						photoHeaders.add(nextObject);
					}
					// The move happens inside the try, so after an IllegalArgumentException the
					// cursor stays put while i moves on, and the same row is read again.
					cursor.moveToNext();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}
			}
			return photoHeaders;
		} else {
			return photoHeaders;
		}
	}
	
	/**
	 * Stays at -1 until a positive length is passed in. After that it never changes.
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
		
		// The first positive value wins for good. Later calls, and values of zero or below, have
		// no effect.
		if(NUMBER_OF_CHARARCTERS_FOR_HEADER < 0 && numberOfCharactersForIndex > 0){
			NUMBER_OF_CHARARCTERS_FOR_HEADER = numberOfCharactersForIndex;
		}
	}

	/*
	 * Marks this entry as a list header.
	 */
	public boolean isHeader = false;
	
}
