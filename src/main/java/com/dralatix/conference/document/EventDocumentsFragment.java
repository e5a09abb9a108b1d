/*
 * Lists only the documents of one event, chosen by the "ID" extra, with the header bar hidden.
 * onCreate must call bindContents, which loads the event, before bindListViewContents, which
 * queries documents by the event's "eventId". The adapter built here is given no listing type and
 * no dialog flag, and analytics reporting is off for this screen.
 */
package com.dralatix.conference.document;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dralatix.conference.document.adapter.DocumentRowCursorAdapter;
import com.dralatix.ihg2012.R;
import com.dralatix.quickstart.model.Document;
import com.dralatix.quickstart.model.Event;
import com.dralatix.utility.ActivityUtility;

public class EventDocumentsFragment extends ParentActivity {

    private Event mEvent;
    /**
     * This field has the same name as ParentActivity's mDocumentAdapter and hides it, so the
     * adapter built below is stored only here.
     */
    private DocumentRowCursorAdapter mDocumentAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_view);
        setupActivity();
        bindContents();
        // This must follow bindContents, because the query reads mEvent.
        this.bindListViewContents(R.layout.documents_row);

        ViewGroup headbar = ((ViewGroup) findViewById(R.id.headerBarLayout));
        headbar.setVisibility(View.GONE);
    }

    @Override
    protected void bindContents() {
        super.bindContents();
        // Load the event whose id was passed in the extras
        long _id = getIntent().getExtras().getLong("ID");
        mEvent = new Event(_id);        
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

        // Query the database to get the event's documents
        Cursor myDocumentListCursor = Document.getDocumentsByEventId(mEvent.getString("eventId"));
        // The activity manages the cursor's lifecycle, so the cursor is not closed by hand here.
        startManagingCursor(myDocumentListCursor);

        if (myDocumentListCursor.getCount() == 0) {
            ActivityUtility.showDebugMessage(this, "No document found in the database");
        } else {
            ActivityUtility.showDebugMessage(this, myDocumentListCursor.getCount() + " document found");
        }

        // use customized cursor adapter
        mDocumentAdapter =
                new DocumentRowCursorAdapter(this,
                    myDocumentListCursor, RowLayoutID, mListView);
        mListView.setAdapter(mDocumentAdapter);

        // set on item click listener
        mListView.setOnItemClickListener(onListClick);
        mListView.requestFocus();

        // When there are no documents, the list is hidden and only the empty-text view shows,
        // provided the layout has one.
        if ((myDocumentListCursor.getCount() < 1) && (mtextView != null)) {
            mListView.setVisibility(View.GONE);
            mtextView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean shouldReportAnalytics() {
        return false;
    }

    @Override
    public String[] getAnalyticsParams() {
        String[] analyticsParams = {"Document Tab"};
        return analyticsParams;
    }
}
