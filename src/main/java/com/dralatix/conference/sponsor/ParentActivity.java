/*
 * Sponsor list base that, after QMListActivity's onCreate, installs the row click listener, which
 * opens the tapped sponsor's details screen.
 */
package com.dralatix.conference.sponsor;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.qmactivity.QMListActivity;
import com.dralatix.quickstart.configuration.QMDetailComponent;

/**
 * Base sponsor list: a tap on a sponsor row opens its details.
 */
public class ParentActivity extends QMListActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		onListClick = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle bundle = new Bundle();
				// The adapter's row id is passed on as RECORD_ID for the details screen to load.
				bundle.putLong(QMBundleKeys.RECORD_ID, id);
				launchDetailsActivity(bundle, QMDetailComponent.SPONSOR_TYPE);
			}
		};
	}
}
