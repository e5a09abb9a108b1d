package com.dralatix.conference.message;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SimpleCursorAdapter;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.qmactivity.QMListActivity;
import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.model.Message;
import com.dralatix.quickstart.model.User;

/**
 * The user's messages of one folder (extra "folder": Inbox, the default, or Sent), newest first; a
 * tap opens the message.
 */
public class MessagesActivity extends QMListActivity {

	private Cursor mCursor;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupActivity();
		onListClick = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle bundle = new Bundle();
				bundle.putLong(QMBundleKeys.RECORD_ID, id);
				bundle.putString("folder", getFolder());
				launchDetailsActivity(bundle, "MessageDetails");
			}
		};
		setRowContentView(android.R.layout.simple_list_item_2);
	}

	@Override
	protected void bindListViewContents(int rowLayoutResId) {
		// Each rebind queries a new cursor, so the previous one is closed first; without this
		// every refresh would leave a cursor open.
		if (mCursor != null) {
			mCursor.close();
		}
		boolean sent = "Sent".equals(getFolder());
		// Only active rows (qmActive = 1). Inbox takes messages to this attendee or to 'ALL'; Sent
		// takes the ones this attendee sent. Both are newest first.
		mCursor = Database.getInstance(Globals.context, Database.USER_DB_NAME).runQuery(
				"SELECT * FROM " + Message.TABLE_NAME + " WHERE qmActive = 1 AND "
						+ (sent ? "senderId = ?" : "recipientId IN (?, 'ALL')") + " ORDER BY sentTime DESC",
				new String[] { User.getUserAttendeeId() });
		// The second line names the other party: the recipient in Sent and the sender in Inbox.
		setListAdapter(new SimpleCursorAdapter(this, rowLayoutResId, mCursor,
				new String[] { "subject", sent ? "recipientName" : "senderName" },
				new int[] { android.R.id.text1, android.R.id.text2 }, 0), "No messages");
	}

	private String getFolder() {
		String folder = getIntent().getStringExtra("folder");
		// A missing extra means Inbox. Any value other than "Sent" also gets the Inbox query.
		return folder == null ? "Inbox" : folder;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mCursor != null) {
			mCursor.close();
		}
	}
}
