/*
 * Maps rows of the Videos table through ActiveRecord: the constructors load one row by _id or
 * videoId, or wrap a cursor position. The static helpers query active videos that have an Android
 * URL and turn a cursor into a list. One helper can also insert header entries for sectioned
 * lists. The header length is held in one static field that is set the first time a positive value
 * is given.
 */
package com.dralatix.quickstart.model;

import android.database.Cursor;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;

import java.util.ArrayList;

public class Video extends ActiveRecord {
	private static final String TABLE_NAME = Database.TABLES_INFO.TABLES.Videos.toString();

	public static final String VideoId = "videoId";
	public static final String Title = "title";
	public static final String Description = "description";
	public static final String ImageUrl = "imageUrl";
	public static final String Duration = "duration";
	public static final String AndroidUrl = "AndroidUrl";
	public static final String iPhoneUrl = "iPhoneUrl";
	public static final String BlackBerryUrl = "BlackBerryUrl";
	public static final String WP7Url = "WP7Url";
	public static final String WebSiteUrl = "websiteUrl";

	public static final String CategoryType = "categoryType";
	public static final String CategoryOrder = "categoryOrder";
	public static final String SortOrder = "sortOrder";

	/**
	 * A value of -1 means no limit: header values are then used whole.
	 */
	private static int NUMBER_OF_CHARARCTERS_FOR_HEADER = -1;

	/**
	 * Set on the extra entry that getVideosAndHeaders inserts to start a new section.
	 */
	public boolean isHeader = false;

	public Video() {
		super(TABLE_NAME);
	}

	public Video(long _id) {
		super(TABLE_NAME);
		mCursor = new QueryBuilder().setSelect("*").setFrom(TABLE_NAME).setWhere("_id=" + _id).execute();
	}

	public Video(Cursor c) {
		super(TABLE_NAME, c);
	}

	public Video(Cursor c, int pos) {
		super(TABLE_NAME, c, pos);
	}

	public Video(String videoId) {
		super(TABLE_NAME);
		// Quotes are doubled so the id stays a single SQL string literal
		mCursor = new QueryBuilder().setSelect("*").setFrom(TABLE_NAME).setWhere("videoId='" + String.valueOf(videoId).replace("'", "''") + "'").execute();
	}

	public static Cursor getVideosListByTitle() {

		// Keeps rows with qmActive = 1 and a non-empty AndroidUrl, sorted by sortOrder and then by
		// title.
		Cursor c =
				  new QueryBuilder().setSelect("*").setFrom(TABLE_NAME).setWhereClause("qmActive", "1").setWhere(Video.AndroidUrl + " IS NOT NULL", Video.AndroidUrl
							 + " <> ''").setOrderBy(Video.SortOrder, Video.Title).execute();
		return c;
	}

	/**
	 * Walks the cursor from its first row. An empty cursor gives an empty list.
	 */
	public static ArrayList<Video> getVideos(Cursor c) {
		ArrayList<Video> videoList = new ArrayList<Video>();

		if (c.getCount() > 0) {
			c.moveToFirst();
			for (int i = 0; i < c.getCount(); i++) {
				Video vid = new Video(c, i);
				videoList.add(vid);
				c.moveToNext();
			}
		}

		return videoList;
	}

	/*
	 * This method will return a list of videos with headers.
	 * fieldForHeader is the column whose value is used for the section header
	 * headerLength mean How much Characters will be showned in the section header
	 */
	public static ArrayList<Video> getVideosAndHeaders(Cursor c, String fieldForHeader, int headerLength) throws NoSuchFieldException {
		ArrayList<Video> videoList = new ArrayList<Video>();
		String temp_header = "";
		String cur_header = "";
		// This only takes effect on the first call with a positive length, so a later call with a
		// different length still uses the first one.
		setNumberOfCharactersForHeader(headerLength);

		if (c.getCount() > 0) {
			c.moveToFirst();
			for (int i = 0; i < c.getCount(); i++) {
				Video vid = new Video(c, i);
				try {
					temp_header = vid.getString(fieldForHeader);
					// Values shorter than the limit are kept whole.
					if (NUMBER_OF_CHARARCTERS_FOR_HEADER > 0 && temp_header.length() >= NUMBER_OF_CHARARCTERS_FOR_HEADER) {
						temp_header = temp_header.substring(0, NUMBER_OF_CHARARCTERS_FOR_HEADER);
					}
					// An empty header value never counts as a match, so each row with an empty
					// value gets its own header entry.
					if (temp_header.equals(cur_header) && temp_header.length() > 0) {
						vid.isHeader = false;
						videoList.add(vid);

					} else { // Add Header
						cur_header = temp_header;
						vid.isHeader = true;
						videoList.add(vid); // Add Header value

						Video tempVideo = new Video(c, i);
						tempVideo.isHeader = false;
						videoList.add(tempVideo);
					}

					c.moveToNext();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}
			}
		}
		return videoList;
	}

	/*
	 * How much Characters will be showned in the section header
	 */
	public static int getNumberOfCharactersForHeader() {
		return NUMBER_OF_CHARARCTERS_FOR_HEADER;
	}

	/**
	 * The nested checks ignore zero and negative input, and they also ignore any value after the
	 * first positive one has been stored.
	 */
	private static void setNumberOfCharactersForHeader(int headerChar) {
		if (NUMBER_OF_CHARARCTERS_FOR_HEADER < 0) {
			if (headerChar > 0) {
				NUMBER_OF_CHARARCTERS_FOR_HEADER = headerChar;
			}
		}
	}
}
