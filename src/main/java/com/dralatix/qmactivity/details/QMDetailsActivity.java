package com.dralatix.qmactivity.details;

import com.dralatix.qmactivity.QMActivity;
import com.dralatix.quickstart.activerecord.ActiveRecord;

/**
 * Base of the screens that show one record, mDetailObject, which the subclass loads.
 */
public abstract class QMDetailsActivity extends QMActivity {

	protected ActiveRecord mDetailObject;

	@Override
	protected void onDestroy() {
		// Ties the record's cursor to the screen's life; there is nothing to close when no record
		// was loaded.
		super.onDestroy();
		if (mDetailObject != null) {
			mDetailObject.invalidate();
		}
	}
}
