/*
 * Lists the nested application's event databases from a local query, and replaces them with the
 * server's list when that arrives. A tap opens the event's details for a result. A returned event
 * becomes the current context, goes through login first if required, and then the screen finishes
 * with APPLICATION_START_EVENT_CHOSEN. mCursor is owned here and closed on every rebind and on
 * destroy.
 */
package com.dralatix.conference.databaseInfo;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.databaseInfo.adpater.ParentRowCursorAdapter;
import com.dralatix.ihg2012.R;
import com.dralatix.qmactivity.QMListActivity;
import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.model.DatabaseInfo;
import com.dralatix.quickstart.model.NestedEvent;
import com.dralatix.quickstart.model.User;
import com.dralatix.webservice.JSONRPCWebService;
import com.dralatix.webservice.WebServiceCallback;
import com.dralatix.webservice.module.ApplicationModule;

import java.util.ArrayList;

/**
 * The event databases of a nested application (details types NestedAppHome and DatabaseInfo),
 * refreshed from the server. A tap opens an event's details; when those return, the event is
 * chosen (after its login, where it needs one): it becomes the current context and
 * applicationStartEventChosen goes back.
 */
public class DatabaseInfoActivity extends QMListActivity {

	private static final String TAG = DatabaseInfoActivity.class.getSimpleName();
	/**
	 * Request codes that tell the two results apart in onActivityResult.
	 */
	private static final int REQUEST_DETAILS = 1;
	private static final int REQUEST_LOGIN = 10914;

	private Cursor mCursor;
	private String mChosenContext;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupActivity();
		// For a cursor adapter the item id is the row's _id, and it is sent to the details screen
		// as RECORD_ID.
		onListClick = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle bundle = new Bundle();
				bundle.putLong(QMBundleKeys.RECORD_ID, id);
				launchDetailsActivityForResult(DatabaseInfoActivity.this, bundle, "DatabaseInfoDetails", REQUEST_DETAILS);
			}
		};
		setRowContentView(R.layout.database_info_row);
		ApplicationModule.getDatabasesList(new JSONRPCWebService(new WebServiceCallback() {
			@Override
			public void webServiceCallback(ArrayList<? extends ActiveRecord> databases, Bundle extras) {
				// Each database is saved on its own, so one failed save is logged and the rest are
				// still stored.
				for (ActiveRecord database : databases) {
					try {
						database.save();
					} catch (Exception e) {
						Log.e(TAG, "Unable to store an event database", e);
					}
				}
				// refresh rebuilds the list views, so it is posted to the UI thread whatever
				// thread delivers the callback.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						refresh();
					}
				});
			}

			@Override
			public void webServiceFail(String reason, Bundle extras) {
				// On failure only a log line is written; the list keeps showing what is stored
				// locally.
				Log.d(TAG, "Unable to refresh the event databases: " + reason);
			}
		}), "");
	}

	@Override
	protected void bindListViewContents(int layout) {
		// The previous cursor is closed before it is replaced.
		if (mCursor != null) {
			mCursor.close();
		}
		// Queries the nested-application database, not the default one.
		mCursor = new ActiveRecord.QueryBuilder(Globals.context, Database.NESTED_APP_DB_NAME)
			.setSelect("*")
			.setFrom(DatabaseInfo.TABLE_NAME)
			.setWhereClause("qmActive", "1")
			.setOrderBy("fullName")
			.execute();
		setListAdapter(new ParentRowCursorAdapter(this, mCursor, layout, false, true), getString(R.string.DatabaseInfo_none));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled details or login screen is ignored and this screen stays open.
		if (resultCode != RESULT_OK) {
			return;
		}
		if (requestCode == REQUEST_DETAILS) {
			// A missing RECORD_ID reads as 0.
			DatabaseInfo chosen = new DatabaseInfo(data.getLongExtra(QMBundleKeys.RECORD_ID, 0));
			mChosenContext = chosen.getString("shortName");
			chosen.invalidate();
			// The context is switched before the login check, so it stays set even if the login is
			// then cancelled.
			DatabaseInfo.setCurrentContextName(mChosenContext);
			// The login returns as REQUEST_LOGIN. It skips this block and, on RESULT_OK, reaches
			// the finishing code below.
			if (NestedEvent.requiresEventLogin() && !User.getUserLoggedIn(mChosenContext)) {
				launchDetailsActivityForResult(this, new Bundle(), "LoginDetails", REQUEST_LOGIN);
				return;
			}
		}
		// Reached after details when no login is needed, or after a successful login.
		Intent result = new Intent();
		result.putExtra(QMBundleKeys.APPLICATION_START_EVENT_CHOSEN, true);
		setResult(RESULT_OK, result);
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mCursor != null) {
			mCursor.close();
		}
	}
}
