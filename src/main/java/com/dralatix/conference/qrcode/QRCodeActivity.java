/*
 * Shows the user's favourite attendees and adds to that list by scanning a QR code. The
 * right-middle bar button starts a scan. onActivityResult splits the scanned text on '|' and
 * builds an Attendee from the field at the index set by the "qrCodeAttendeeInfoIndex" literal.
 * When that attendee exists, it is saved as a favourite if it is not one already, the list is
 * refreshed, and a simulated row click opens its details. List rows come from a cursor over
 * Attendee favourites, sorted by sortOrder, then last name, then first name.
 */
package com.dralatix.conference.qrcode;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.dralatix.conference.attendee.adapter.AttendeeMessageRowCursorAdapter;
import com.dralatix.ihg2012.R;
import com.dralatix.qmactivity.QMListActivity;
import com.dralatix.qrcode.IntentIntegrator;
import com.dralatix.qrcode.IntentResult;
import com.dralatix.quickstart.model.Attendee;
import com.dralatix.quickstart.model.Literal;
import com.dralatix.quickstart.model.MyFavourite;
import com.dralatix.quickstart.model.User;
import com.dralatix.utility.ActivityUtility;

public class QRCodeActivity extends QMListActivity {

	AttendeeMessageRowCursorAdapter mAttendeeRowCursorAdapter = null;

	private static final int ACTIVITY_CODE_QR_CODE_SCANNER = 22;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.list_view);
		
		// A real tap supplies a row view whose tag holds the id. The programmatic click after a
		// scan passes a null view, so the id argument is used instead.
		onListClick = new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle bundle = new Bundle();
				if (view == null) {
					bundle.putLong("ID", id);
				} else {
					bundle.putLong("ID", Long.parseLong(view.getTag().toString()));
				}
				launchDetailsActivity(bundle, "AttendeeDetails");
			}
		};
		
		setupActivity();
		styleViews();
		setRowContentView(R.layout.attendees_row_with_messaging);
		

	}

	@Override
	protected void setupActivity() {
		super.setupActivity();
	}

	@Override
	protected void styleViews() {
	}

	@Override
	protected void bindContents() {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		// Results other than RESULT_OK, such as a cancelled scan, are ignored and no message is
		// shown.
		if (resultCode == Activity.RESULT_OK) {
			IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
			if (scanResult != null) {
				int index = 0;
				// An empty literal means field 0. For example, a literal of "1" with contents
				// "A|B|C" gives tab {"A","B","C"}, and the attendee is built from "B".
				if(TextUtils.isEmpty(Literal.getLiteralStringByKey("qrCodeAttendeeInfoIndex")))
					index = 0;
				else
					index = Integer.parseInt(Literal.getLiteralStringByKey("qrCodeAttendeeInfoIndex"));
				
				// The pipe is wrapped in a character class because a bare | in a regex means
				// alternation, which would split between every character.
				String[] tab = scanResult.getContents().split("[|]");
			
				Attendee attendee = null;
				// An index past the last field leaves attendee null, which leads to the not-found
				// toast.
				if (index < tab.length)
					attendee = new Attendee(tab[index]);
				
				if (attendee != null && attendee.exists()) {
					// The lookup key is the attendee id, the current user's attendee id and the
					// type name. Scanning the same code again therefore finds the existing
					// favourite and creates no duplicate.
					MyFavourite myAttendee = new MyFavourite(attendee.getString("attendeeId"), User.getUserAttendeeId(), Attendee.class.getSimpleName());
					if(!myAttendee.exists()){
						MyFavourite favourite = MyFavourite.create(attendee, User.getUserAttendeeId());
						try {
							favourite.save();
						} catch (Exception e) {
							// A failed save is only logged, so the list still refreshes and the
							// details still open.
							e.printStackTrace();
						}	
					}
					// The refresh runs before the simulated click so the list reflects the newly
					// added favourite.
					refresh();
					// Open the details of the scanned attendee
					mListView.performItemClick(null, 0, attendee.getLong("_id"));
					
				} else {
					ActivityUtility.showShortToastMessage(this, "Sorry it's impossible to find this attendee, could you please try again.");
				}
			}else if (requestCode == ACTIVITY_CODE_QR_CODE_SCANNER) {
				String currentBarCode = intent.getStringExtra("SCAN_RESULT");
				ActivityUtility.showShortToastMessage(this, "Sorry it's impossible to find this attendee, could you please try again.");
			}
		} 
	}

	@Override
	public void onRightMiddleBarButtonClick(Context c, String title) {
		IntentIntegrator.initiateScan(this);
	}

	@Override
	protected void bindListViewContents(int layout) {
		// The adapter reads its rows from the cursor, so the cursor stays open while the activity
		// manages it.
		Cursor mCursor = MyFavourite.getFavourites(Attendee.class.getSimpleName(), "sortOrder", "lastName", "firstName");		mAttendeeRowCursorAdapter = new AttendeeMessageRowCursorAdapter(this, mCursor, layout, true, true,true);
		mListView.setAdapter(mAttendeeRowCursorAdapter);
		mListView.setOnItemClickListener(onListClick);
		// Managing the cursor ties its lifecycle to the activity's lifecycle.
		startManagingCursor(mCursor);
	}

}
