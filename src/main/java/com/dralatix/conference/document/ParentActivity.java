/*
 * Serves as the base list screen for documents. It reads the component's "TypeListing" and
 * "ShowDialog" arguments, fills the list from Document.getDocumentsList through a
 * DocumentRowCursorAdapter, and opens the "DocumentDetails" screen for a tapped row. Subclasses
 * reuse onListClick and the dialog ids, and they may override the list binding.
 */
package com.dralatix.conference.document;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dralatix.conference.document.adapter.DocumentRowCursorAdapter;
import com.dralatix.ihg2012.R;
import com.dralatix.qmactivity.QMListActivity;
import com.dralatix.quickstart.model.Document;
import com.dralatix.utility.ActivityUtility;

public class ParentActivity extends QMListActivity {
    protected TextView mtextView;
    protected DocumentRowCursorAdapter mDocumentAdapter;
    /**
     * These ids are the cases handled in DocumentsActivity.onCreateDialog.
     */
    public static final int DIALOG_ADD_DOCUMENT =1;
    public static final int DIALOG_REMOVE_DOCUMENT =2;

    protected String typeListing="";

    protected boolean showDialog=false;
    /**
     * reads the listing arguments of the component and sets up the
     * list item click listener
     */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        typeListing = qComponent.getArgument("TypeListing");
        // Only the exact string "true" turns the dialog on; any other value, such as "True" or an
        // empty string, leaves it off.
        showDialog = qComponent.getArgument("ShowDialog").equals("true") ? true : false;


        // set the item click listener
        onListClick = new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, final View v, int position,
                    long arg3) {

                Bundle myExtras = new Bundle();
                // Each row view's tag must hold the document id as decimal text, because it is
                // parsed to a long here and passed on as "ID".
                myExtras.putLong("ID", Long.parseLong(v.getTag().toString()));
                launchDetailsActivity(myExtras,"DocumentDetails");
            }
        };

    }

    /**
     * initializes the activities list view
     */
    @Override
    protected void bindListViewContents(int RowLayoutID) {
        mtextView = (TextView) findViewById(R.id.empty);
        mListView.setVisibility(View.VISIBLE);
        if (mtextView != null) {
            mtextView.setVisibility(View.GONE);
        }

        // Query the database to get the documentList

        Cursor myDocumentListCursor;

        myDocumentListCursor = Document.getDocumentsList();

        myDocumentListCursor.moveToFirst();

        if (myDocumentListCursor.getCount() == 0) {
            ActivityUtility.showDebugMessage(this, "No document found in the database");
        } else {
            ActivityUtility.showDebugMessage(this, myDocumentListCursor.getCount() + " document found");
        }

        // use customized cursor adapter
        mDocumentAdapter =
                new DocumentRowCursorAdapter(this,
                    myDocumentListCursor, RowLayoutID, mListView);
        // The adapter receives the listing type and dialog flag read in onCreate, so onCreate must
        // run before this method.
        mDocumentAdapter.setTypeListing(typeListing);
        mDocumentAdapter.setShowDialog(showDialog);
        mListView.setAdapter(mDocumentAdapter);

        // set on item click listener


        mListView.setOnItemClickListener(onListClick);
        mListView.requestFocus();

        // Unlike EventDocumentsFragment, this keeps the list visible and shows the empty-text view
        // alongside it.
        if ((myDocumentListCursor.getCount() < 1) && (mtextView != null)) {
            mtextView.setVisibility(View.VISIBLE);
        }
    }

	/**
	 * Empty overrides: this list screen binds all of its content in bindListViewContents and
	 * applies no extra styling.
	 */
	@Override
	protected void bindContents() {
		
	}

	@Override
	protected void styleViews() {
		
	}
}
