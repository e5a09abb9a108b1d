package com.dralatix.qmactivity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.Button;

import com.dralatix.ihg2012.R;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMHeader;

/**
 * Base of the screens built from fragments: the component the screen was started for, its header
 * bar, and launching other screens by their details type.
 */
public abstract class QMFragmentActivity extends FragmentActivity implements QMCommon.HeaderBarListener {

	protected QMComponent qComponent;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read first so that setupActivity and the subclasses find the screen's component.
		qComponent = QMCommon.getComponent(this);
	}

	/**
	 * Call after setContentView, since the header buttons are looked up in the current layout.
	 */
	protected void setupActivity() {
		QMCommon.setupHeaderBar(this, qComponent, (Button) findViewById(R.id.leftMiddleBarButton),
				(Button) findViewById(R.id.centerMiddleBarButton), (Button) findViewById(R.id.rightMiddleBarButton), this);
	}

	@Override
	public void onHeaderButtonClick(Button button, QMHeader header) {
		QMCommon.launchHeaderAction(this, header);
	}

	protected void styleViews() {
	}

	protected void bindContents() {
	}

	/**
	 * Refreshing only rebinds; subclasses put their binding in bindContents.
	 */
	public void refresh() {
		bindContents();
	}

	protected void launchDetailsActivity(Bundle extras, String detailType) {
		QMCommon.launchDetailsActivity(this, extras, detailType);
	}
}
