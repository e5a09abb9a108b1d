/*
 * Maps rows of the Documents table onto ActiveRecord objects and offers static queries that return
 * raw Cursors over published documents. Constructors either run a query that fills mCursor (by
 * documentId text or by numeric _id) or wrap a cursor the caller already holds. The list builders
 * walk such a cursor from its first row and build one Document per position.
 * getDocumentsAndHeaders also inserts a flagged copy of the first row of each group so a list can
 * draw section headers. The grouping prefix length lives in a static field shared by every call in
 * the process.
 */
package com.dralatix.quickstart.model;

import android.database.Cursor;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;

import java.util.ArrayList;

public class Document extends ActiveRecord {
	
	private static final String TABLE_NAME = Database.TABLES_INFO.TABLES.Documents.toString();
	public static final String DocumentId = "documentId";
	public static final String CategoryType = "categoryType";
	public static final String Title = "title";
	public static final String Description = "description";
	public static final String DocumentUrl = "documentUrl";
	public static final String EventId = "eventId";
	public static final String SmallImageUrl = "smallImageUrl";
	public static final String SortOrder = "sortOrder";
	public static final String Publish = "publish";
	public static final String CategoryTypeOrder = "categoryTypeOrder";
	/**
	 * Stays -1 until setNumberOfCharactersForHeader receives a positive value; while it is not
	 * positive, whole header values are compared.
	 */
	private static int NUMBER_OF_CHARARCTERS_FOR_HEADER = -1;
	
	/**
	 * Set only by getDocumentsAndHeaders, where true marks the extra copy of a row that opens a
	 * new group.
	 */
	public boolean isHeader = false;
	
	public Document(){
		super(TABLE_NAME);
	}
	
	public Document(String id){
		super(TABLE_NAME);
		// The id becomes a quoted text literal after escapeSqlString doubles its single quotes, so
		// O'Neil is sent as 'O''Neil'.
		mCursor = new QueryBuilder().setSelect("*").setFrom(TABLE_NAME)
				.setWhere("documentId='" + escapeSqlString(id) + "'")
				.execute();
	}
	
	public Document(Long objectId){
		super(TABLE_NAME);
		mCursor = new QueryBuilder().setSelect("*").setFrom(TABLE_NAME)
				.setWhere("_id=" + objectId)
				.execute();
	}
	
	public Document(Cursor cursor){
		super(TABLE_NAME, cursor);
	}
	
	public Document(Cursor cursor, int position) {
		super(TABLE_NAME, cursor, position);
	}
		
	public static Cursor getDocumentsByEventId(String eventId) {
		// Keeps rows whose eventId matches, with qmActive 1 and publish stored as the text '1',
		// ordered by sortOrder and then by title passed through lowerFunction.
		Cursor cursor = new QueryBuilder().setSelect("*").setFrom(TABLE_NAME)
				.setWhere(String.format("eventId = '%s' and qmActive=1 and publish='1'", escapeSqlString(eventId)))
				.setOrderBy(SortOrder, lowerFunction(Title))
				.execute();
		
		return cursor;
	}

	// Doubles single quotes so the value can sit inside a quoted SQL literal.
	private static String escapeSqlString(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	public static Cursor getDocumentsList() {
		Cursor cursor = new QueryBuilder().setSelect("*").setFrom(TABLE_NAME)
				.setWhereClause(Publish, "1")
				.setOrderBy(SortOrder, lowerFunction(Title))
				.execute();
		
		return cursor;
	}
	
	
	public static ArrayList<Document> getDocuments(Cursor cursor) {
		ArrayList<Document> documentList = new ArrayList<Document>();
		// An empty cursor yields an empty list, and the cursor is never closed here, so the caller
		// still owns it.
		if(cursor.getCount() > 0) {
			cursor.moveToFirst();
			for(int i=0; i < cursor.getCount(); i++) {
				Document document = new Document(cursor, i);
				documentList.add(document);
				cursor.moveToNext();
			}
			return documentList;
		}
		return documentList;
	}
	
	public static ArrayList<Document> getDocuments(Cursor cursor, String parentId) {
		ArrayList<Document> documentList = new ArrayList<Document>();
		if(cursor.getCount() > 0) {
			cursor.moveToFirst();
			for(int i=0; i < cursor.getCount(); i++) {
				// Each row's objectId value goes to the String constructor, which runs a fresh
				// query matching it against documentId, so each Document carries its own cursor.
				String objectId = cursor.getString(cursor.getColumnIndex("objectId"));
				Document document = new Document(objectId);
				documentList.add(document);
				cursor.moveToNext();
			}
			return documentList;
		}
		return documentList;
	}
	
	public static ArrayList<Document> getDocumentsAndHeaders(Cursor cursor, String headerName, int numberOfCharactersForHeader) throws NoSuchFieldException {
		ArrayList<Document> docuemntsWithHeaders = new ArrayList<Document>();
		// Only the first positive count ever sticks; later calls with another value keep the old
		// one.
		setNumberOfCharactersForHeader(numberOfCharactersForHeader);
		String tempHeader = "";
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			for (int i = 0; i < cursor.getCount(); i++) {
				Document document = new Document(cursor, i);
				try {
					String tempHeaderName = document.getString(headerName);
					
					// With a count of 1, titles Apple, Avocado, Banana give Apple (header), Apple,
					// Avocado, Banana (header), Banana: five items for three rows. Values shorter
					// than the count are compared whole, and an empty value always opens a new
					// group.
					if (NUMBER_OF_CHARARCTERS_FOR_HEADER > 0
							&& tempHeaderName.length() >= NUMBER_OF_CHARARCTERS_FOR_HEADER) {
						tempHeaderName = tempHeaderName.substring(0, NUMBER_OF_CHARARCTERS_FOR_HEADER);
					}
					if (tempHeaderName.equals(tempHeader) && tempHeaderName.length() > 0) {
						document.isHeader = false;
						docuemntsWithHeaders.add(document);
					} else {
						tempHeader = tempHeaderName;
						document.isHeader = true;
						docuemntsWithHeaders.add(document);
						// A second Document for the same position is added so the row itself still
						// appears beneath its header item.
						Document documentNext = new Document(cursor, i);
						documentNext.isHeader = false;
						docuemntsWithHeaders.add(documentNext);
					}
					cursor.moveToNext();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}
			}
			return docuemntsWithHeaders;
		}
		return docuemntsWithHeaders;
	}
	
	public static int getNumberOfCharactersForHeader() {
		return NUMBER_OF_CHARARCTERS_FOR_HEADER;
	}
	
	private static void setNumberOfCharactersForHeader(int numOfCharactersForHeader) {
		if (NUMBER_OF_CHARARCTERS_FOR_HEADER < 0 && numOfCharactersForHeader > 0) {
			NUMBER_OF_CHARARCTERS_FOR_HEADER = numOfCharactersForHeader;
		}
	}
	
	
	@Override
	public Cursor getFragmentContent(String id) {
		// Treats the given id as an event id and returns that event's published documents.
		return getDocumentsByEventId(id);
	}
	
	public enum TYPE_LISTING {
		NONE,
		ICON_ADD_TO_MY_BRIEFCASE,
	};

	public enum DOCUMENT_VIEW_TYPE{
		SHOW_SUMMARY,
		DOWNLOAD_NOW
	}
}
