/*
 * Wraps rows of the Sponsors table as ActiveRecord objects and offers static queries that return
 * cursors over active rows, sorted by sponsor type, sorted by company, or filtered by company
 * text. A cursor from these queries feeds getSponsors for a flat list, or getSponsorsAndHeaders
 * for a list with header entries between groups sharing a key prefix. That prefix length is a
 * static field set once, by the first positive value. getContactFullName joins the contact name
 * columns.
 */
package com.dralatix.quickstart.model;

import android.database.Cursor;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;

import java.util.ArrayList;

public class Sponsor extends ActiveRecord {

  public static final String SponsorType = "sponsorType";
  public static final String ContactCountry = "contactCountry";
  public static final String BoothNumber = "boothNumber";
  public static final String ImageUrl = "imageUrl";
  public static final String Description = "description";
  public static final String SortOrder = "sortOrder";
  public static final String ContactPhone = "contactPhone";
  public static final String ContactFirstName = "contactFirstName";
  public static final String Url = "url";
  public static final String SponsorTypeOrder = "sponsorTypeOrder";
  public static final String ContactCity = "contactCity";
  public static final String ContactState = "contactState";
  public static final String ContactPostalCode = "contactPostalCode";
  public static final String ContactTitle = "contactTitle";
  public static final String SponsorId = "sponsorId";
  public static final String ContactStreet = "contactStreet";
  public static final String ContactEmail = "contactEmail";
  public static final String Company = "company";
  public static final String ContactLastName = "contactLastName";

  private static final String TABLE_NAME = Database.TABLES_INFO.TABLES.Sponsors.toString();

  public Sponsor() {
      super(TABLE_NAME);
  }

  /**
   * Single quotes in the id are doubled to keep the SQL literal intact, so it's becomes 'it''s'. A
   * null id becomes the text null through String.valueOf.
   */
  public Sponsor(String sponsorId) {
      super(TABLE_NAME);
      mCursor = new QueryBuilder().setSelect("*").setFrom(TABLE_NAME).setWhere(SponsorId + "='" + String.valueOf(sponsorId).replace("'", "''") + "'").execute();
  }

  public Sponsor(Cursor cursor) {
      super(TABLE_NAME, cursor);
  }

  public Sponsor(Cursor cursor, int position) {
      super(TABLE_NAME, cursor, position);
  }

  public Sponsor(long _id) {
      super(TABLE_NAME);
      mCursor = new QueryBuilder().setSelect("*").setFrom(TABLE_NAME).setWhere("_id" + "=" + _id).execute();
  }


  /**
   * Groups by sponsorTypeOrder, then sponsorType, then sortOrder, with lowerFunction applied to
   * company breaking the last ties.
   */
  public static Cursor getSponsorsBySponsorType() {
	  Cursor cursor = new QueryBuilder()
      .setSelect("*")
      .setFrom(TABLE_NAME)
      .setWhere("qmActive" + "=1")
      .setOrderBy(SponsorTypeOrder, SponsorType, SortOrder, lowerFunction(Company))
      .execute();

      return cursor;
  }
  
  public static Cursor getSponsorsByName() {
	  Cursor cursor = new QueryBuilder()
      .setSelect("*")
      .setFrom(TABLE_NAME)
      .setWhere("qmActive" + "=1")
      .setOrderBy(lowerFunction(Company))
      .execute();

      return cursor;
  }

  /**
   * The format yields company like '%text%' with the text's quotes doubled, so the search text
   * matches anywhere in company; each %% writes one literal percent sign.
   */
  public static Cursor getSponsorsListFilterByName(String byText) {
    Cursor cursor = new QueryBuilder()
        .setSelect("*")
        .setFrom(TABLE_NAME)
        .setWhereClause("qmActive", "1")
        .setWhere(String.format("%s like '%%%s%%' ", Company, String.valueOf(byText).replace("'", "''")))
        .execute();

    return cursor;
  }
  
  /**
	 * Appends header objects and sponsor objects. 
	 * 
	 * The header objects are marked with isHeader to true with the same object as the Sponsor itself.
	 * 
	 * @param numOfCharactersForIndex number of letter headers to display in the list. -1 for none
	 * @return Arraylist of sponsor objects containing headers objects and sponsor objects
	 */
	public static ArrayList<Sponsor> getSponsorsAndHeaders(Cursor cursorWithHeader,
			String indicesKeyName, int numOfCharactersForIndex)
			throws NoSuchFieldException {
		
		ArrayList<Sponsor> sponsorHeaders = new ArrayList<Sponsor>();
		
		setNumberOfCharactersForHeader(numOfCharactersForIndex);
		
		String currentHeaderName = "";
		if (cursorWithHeader.getCount() > 0) {
			cursorWithHeader.moveToFirst();
			for (int i = 0; i < cursorWithHeader.getCount(); i++) {
				Sponsor sponsor = new Sponsor(cursorWithHeader, i);
				try {
					String headerName = sponsor.getString(indicesKeyName);
					// Truncation applies only when the key is at least the prefix length: with 1,
					// Zeta becomes Z, and shorter keys stay whole.
					if(NUMBER_OF_CHARARCTERS_FOR_HEADER > 0 && headerName.length() >= NUMBER_OF_CHARARCTERS_FOR_HEADER){
						headerName = headerName.substring(0, NUMBER_OF_CHARARCTERS_FOR_HEADER);
					}
					
					// There is no length check here, so rows with an empty key that come before
					// any header match the initial empty name and get no header entry. Each new
					// prefix adds the row twice, first flagged as a header and then as a plain
					// entry.
					if (headerName.equals(currentHeaderName)) {
						sponsor.isHeader = false;
						sponsorHeaders.add(sponsor);
					} else {
						currentHeaderName = headerName;
						sponsor.isHeader = true;
						sponsorHeaders.add(sponsor);
						Sponsor nextObject = new Sponsor(cursorWithHeader, i);
						nextObject.isHeader = false;
						sponsorHeaders.add(nextObject);
					}
					cursorWithHeader.moveToNext();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}
			}
			return sponsorHeaders;
		} else {
			return sponsorHeaders;
		}
	}
  
  /**
   * Builds one Sponsor per row by index from the first row on; an empty cursor returns an empty
   * list.
   */
  public static ArrayList<Sponsor> getSponsors(Cursor cursor) {
	    ArrayList<Sponsor> activities = new ArrayList<Sponsor>();
	    if (cursor.getCount() > 0) {
	      cursor.moveToFirst();
	      for (int i = 0; i < cursor.getCount(); i++) {
	        Sponsor sponsors = new Sponsor(cursor, i);
	        activities.add(sponsors);
	        cursor.moveToNext();
	      }
	      return activities;
	    } else {
	      return activities;
	    }
	  }
 
	/**
	 * Shared by all calls in the process; it stays -1 until a positive prefix length is first
	 * passed in.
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
		
		// A set value is never replaced, so a later call asking for 2 after an earlier 1 still
		// truncates to 1.
		if(NUMBER_OF_CHARARCTERS_FOR_HEADER < 0 && numberOfCharactersForIndex > 0){
			NUMBER_OF_CHARARCTERS_FOR_HEADER = numberOfCharactersForIndex;
		}
	}

	/*
	 * Marks this entry as a list header.
	 */
	public boolean isHeader = false;
 
 public String getContactFullName() {
  // Joins first and last name with one space, so Ana and Diaz give Ana Diaz. A null part shows as
  // the text null through string concatenation.
  String fullName = "" + this.getString(ContactFirstName) + " " + this.getString(ContactLastName);
  return fullName;
 }
 
}
