/*
 * Shows the signed-in user's favourites of one kind (exhibitors, documents or attendees), chosen
 * by the "FavouriteType" argument. onCreate reads the screen arguments and prepares the row click
 * listener. onResume calls determineObjectType, which sets the static type field and the details
 * screen name, and then picks a row layout from type. bindListViewContents switches on the same
 * type to query the favourites, build the matching header adapter and show or hide the list. The
 * two dialogs add the document named by ParentRowCursorAdapter.DOCUMENT_TAG to the favourites or
 * remove it, and then call refresh.
 */
package com.dralatix.conference.myFavourites;

import android.app.Dialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.dralatix.adapter.QMHeaderRowArrayAdapter;
import com.dralatix.conference.attendee.adapter.AttendeeRowHeaderAdapter;
import com.dralatix.conference.document.adapter.DocumentRowHeaderAdapter;
import com.dralatix.conference.document.adapter.ParentRowCursorAdapter;
import com.dralatix.conference.exhibitor.adapter.ExhibitorRowHeaderAdapterWithLogo;
import com.dralatix.ihg2012.R;
import com.dralatix.qmactivity.QMListActivity;
import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.model.Attendee;
import com.dralatix.quickstart.model.Document;
import com.dralatix.quickstart.model.Exhibitor;
import com.dralatix.quickstart.model.MyFavourite;
import com.dralatix.quickstart.model.User;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;

public class MyFavouritesActivity extends QMListActivity {

	/**
	 * Raw "FavouriteType" argument; it is compared case-insensitively with table object names, so
	 * a null value makes determineObjectType throw on its first comparison.
	 */
	private String objectType;
	/**
	 * Name of the details screen opened on a row click; it stays null if objectType matched none
	 * of the three tables.
	 */
	private String objectTypeDetails;
	/**
	 * "TypeListing" argument, handed to the document and attendee adapters as mTypeListing.
	 */
	private String imageRow;
	private Cursor mCursor;
	/**
	 * Static, so it is shared by every instance of this activity and keeps its last value. It
	 * starts at 0, which gets the default exhibitor layout in onResume and matches no case in
	 * bindListViewContents.
	 */
	private static int type;
	/**
	 * These codes are only compared with type, so all that matters is that they differ.
	 */
	private static final int EXHIBITOR_OBJECT_TYPE = 123;
	private static final int DOCUMENT_OBJECT_TYPE = 124;
	private static final int ATTENDEE_OBJECT_TYPE = 125;
	/**
	 * "ShowDialog" argument, passed only to the document adapter as mShowDialog.
	 */
	private String showDialog;
	/**
	 * Rebuilt on every bind; both Cancel buttons call notifyDataSetChanged on it, so a bind must
	 * have run before a dialog is shown.
	 */
	private QMHeaderRowArrayAdapter<ActiveRecord> arrayAdapter;
	/**
	 * Ids handled by onCreateDialog; any other id goes to the superclass.
	 */
	public static final int DIALOG_ADD_DOCUMENT = 1;
	public static final int DIALOG_REMOVE_DOCUMENT = 2;

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_view);
		objectType = qComponent.getArgument("FavouriteType");
		imageRow = qComponent.getArgument("TypeListing");
		showDialog = qComponent.getArgument("ShowDialog");
		setupActivity();

		onListClick = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle bundle = new Bundle();
				bundle.putLong("ID", id);
				launchDetailsActivity(bundle, objectTypeDetails);
			}
		};

	}

	public void onResume() {
		super.onResume();
		// Must run before the switch, because the switch reads the type it sets.
		determineObjectType();
		switch(type) {
		case EXHIBITOR_OBJECT_TYPE:
			setRowContentView(R.layout.exhibitor_row_with_logo);
			break;
		case DOCUMENT_OBJECT_TYPE:
			setRowContentView(R.layout.documents_row);
			break; 
		case ATTENDEE_OBJECT_TYPE:
			setRowContentView(R.layout.attendees_row_1);
			break;
		default:
			setRowContentView(R.layout.exhibitor_row_with_logo);
			break;
		}
	}

	@SuppressWarnings({ "unchecked", "unused", "rawtypes" })
	protected void bindListViewContents(int layout) {		
		switch(type) {
		case EXHIBITOR_OBJECT_TYPE:			
			ArrayList<Exhibitor> myFavouritesExhibitors = new ArrayList();
			mCursor = MyFavourite.getFavourites(objectType, "company");
			myFavouritesExhibitors = Exhibitor.getExhibitors(mCursor, "objectId");
			arrayAdapter = new ExhibitorRowHeaderAdapterWithLogo(this,layout,R.layout.header_row,myFavouritesExhibitors, false, Exhibitor.class, mListView);
			mListView.setAdapter(arrayAdapter);	
			// Emptiness is judged by the cursor's row count, which is read before the cursor is
			// closed further down.
			if(mCursor.getCount() == 0) {
				// Only the exhibitor case swaps in a dedicated empty-state background; the
				// document and attendee cases just hide the list.
				setBackground(R.drawable.bg_my_exhibitors);
				mListView.setVisibility(View.GONE);
			} else {
				// The background drawable is looked up by the name held in qComponent.background;
				// getIdentifier returns 0 when no drawable has that name.
				setBackground(getResources().getIdentifier(qComponent.background, "drawable", getPackageName()));
				mListView.setVisibility(View.VISIBLE);
				mListView.setOnItemClickListener(onListClick);
			}
			mCursor.close();
			break;
		case DOCUMENT_OBJECT_TYPE:
			ArrayList<Document> myFavouritesDocuments = new ArrayList<Document>();
			mCursor = MyFavourite.getFavourites(objectType, "title");
			myFavouritesDocuments = Document.getDocuments(mCursor, "objectId");
			arrayAdapter = new DocumentRowHeaderAdapter(this,layout,R.layout.header_row, myFavouritesDocuments, false, Document.class, mListView);
			((DocumentRowHeaderAdapter) arrayAdapter).mTypeListing = imageRow;
			((DocumentRowHeaderAdapter) arrayAdapter).mShowDialog = showDialog;
			mListView.setAdapter(arrayAdapter);
			if(mCursor.getCount() == 0) {
				mListView.setVisibility(View.GONE);
			}else {
				setBackground(getResources().getIdentifier(qComponent.background, "drawable", getPackageName()));
				mListView.setVisibility(View.VISIBLE);
				mListView.setOnItemClickListener(onListClick);
			}
			mCursor.close();
			break;
		case ATTENDEE_OBJECT_TYPE:
			ArrayList<Attendee> myFavouritesAttendees = new ArrayList<Attendee>();	
			mCursor = MyFavourite.getFavourites(objectType, "lastName", "firstName");
			myFavouritesAttendees = Attendee.getAttendees(mCursor, "objectId");
			arrayAdapter = new AttendeeRowHeaderAdapter(this,layout,R.layout.header_row, myFavouritesAttendees, false, Attendee.class, mListView);
			((AttendeeRowHeaderAdapter) arrayAdapter).mTypeListing = imageRow;
			mListView.setAdapter(arrayAdapter);		
			if(mCursor.getCount() == 0) {
				mListView.setVisibility(View.GONE);
			}else {
				setBackground(getResources().getIdentifier(qComponent.background, "drawable", getPackageName()));
				mListView.setVisibility(View.VISIBLE);
				mListView.setOnItemClickListener(onListClick);
			}
			mCursor.close();
			break;		
		}
	}

	/**
	 * Tests the Exhibitors, Documents and Attendees table entries in that order, ignoring case.
	 * With no match, both type and objectTypeDetails keep their earlier values.
	 */
	protected void determineObjectType() {	
		if(objectType.equalsIgnoreCase(Database.TABLES_INFO.TABLES.valueOf(Database.TABLES_INFO.TABLES.Exhibitors.toString()).getObjectName())) {
			objectTypeDetails = "ExhibitorDetails";
			type = EXHIBITOR_OBJECT_TYPE;
		} else if(objectType.equalsIgnoreCase(Database.TABLES_INFO.TABLES.valueOf(Database.TABLES_INFO.TABLES.Documents.toString()).getObjectName())) {
			objectTypeDetails = "DocumentDetails";
			type = DOCUMENT_OBJECT_TYPE;	
		} else if(objectType.equalsIgnoreCase(Database.TABLES_INFO.TABLES.valueOf(Database.TABLES_INFO.TABLES.Attendees.toString()).getObjectName())) {
			objectTypeDetails = "AttendeeDetails";
			type = ATTENDEE_OBJECT_TYPE;
		} 
	}

	protected void styleViews() {

	}
	
	protected void bindContents() {

	}
	
	/**
	 * Both dialogs work on the favourite keyed by ParentRowCursorAdapter.DOCUMENT_TAG, the user's
	 * attendee id and the type name "Document". Their message is a string resource with "Document"
	 * appended.
	 */
	protected Dialog onCreateDialog( int nID ) 	{
		Dialog dialog;
		switch( nID ) 	{
		case DIALOG_ADD_DOCUMENT:			
			dialog = ActivityUtility.getAlertDialogBuilder(MyFavouritesActivity.this)
			.setTitle("Add the document in your Briefcase")
			.setMessage(TextUtility.getTextFromResource(MyFavouritesActivity.this, R.string.MyFavourites_addToMyFavouritesMessage)+"Document")
			.setPositiveButton("Ok", new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// An empty "_id" means no favourite record exists yet, so a new one is created
					// from the Document loaded by the same tag and saved.
					MyFavourite myFavourite = new MyFavourite(ParentRowCursorAdapter.DOCUMENT_TAG, User.getUserAttendeeId(), Document.class.getSimpleName());
					if(TextUtils.isEmpty(myFavourite.getString("_id"))) {
						Document mDocument = new Document(ParentRowCursorAdapter.DOCUMENT_TAG);
						myFavourite = MyFavourite.create(mDocument, User.getUserAttendeeId());
						try {
							myFavourite.save();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					try {
						myFavourite.save();
						myFavourite.invalidate();
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Save errors are only printed; the list is refreshed either way.
					refresh();
				}
			})
			.setNegativeButton("Cancel", new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which) {
					arrayAdapter.notifyDataSetChanged();
				}
			})
			.show();
			break;
		case DIALOG_REMOVE_DOCUMENT:			
			dialog = ActivityUtility.getAlertDialogBuilder(MyFavouritesActivity.this)
			.setTitle("Remove the document in your Briefcase")
			.setMessage(TextUtility.getTextFromResource(MyFavouritesActivity.this, R.string.MyFavourites_RemoveFromMyFavouritesMessage)+"Document")
			.setPositiveButton("Ok", new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which) {
					MyFavourite myFavourite = new MyFavourite(ParentRowCursorAdapter.DOCUMENT_TAG, User.getUserAttendeeId(), Document.class.getSimpleName());
					try {
						// Exceptions are only printed, and refresh still runs afterwards.
						myFavourite.inactivate();
						myFavourite.invalidate();
					} catch (Exception e) {
						e.printStackTrace();
					}
					refresh();
				}
			})
			.setNegativeButton("Cancel", new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which) {
					arrayAdapter.notifyDataSetChanged();
				}
			})
			.show();
			break;
		default:
			dialog = super.onCreateDialog(nID);
			break;
		}
		return dialog;
	}
}
