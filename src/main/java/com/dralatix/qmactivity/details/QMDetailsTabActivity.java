/*
 * Base screen for a record shown above tabs. onCreate fetches the component through QMCommon and
 * inflates event_details. onPostCreate then runs setupActivity, setTabs, styleViews and
 * bindContents in that order; it runs after the subclass's onCreate has returned, so mDetailObject
 * is already loaded when these hooks run. Header bar clicks come back through onHeaderButtonClick,
 * which routes them to three handlers that do nothing until a subclass overrides them. Analytics
 * events are named after the concrete class, and onDestroy closes the record's cursor through
 * invalidate.
 */
package com.dralatix.qmactivity.details;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dralatix.analytics.QuickAnalytics;
import com.dralatix.ihg2012.R;
import com.dralatix.qmactivity.QMCommon;
import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMHeader;

/**
 * Base of the details screens that show their record above tabs (layout event_details): the
 * component, the header bar and analytics as in QMActivity. Once the subclass has loaded
 * mDetailObject in onCreate, the screen is set up, its tabs added, styled and bound.
 */
@SuppressWarnings("deprecation")
public abstract class QMDetailsTabActivity extends TabActivity implements QMCommon.HeaderBarListener {

	/**
	 * Null until onCreate; setupActivity passes it to the header bar and getComponent returns it.
	 */
	protected QMComponent qComponent;
	protected ActiveRecord mDetailObject;
	protected Button rightMiddleBarButton, centerMiddleBarButton, leftMiddleBarButton;
	protected ProgressBar loadingProgressBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		qComponent = QMCommon.getComponent(this);
		setContentView(R.layout.event_details);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		// setupActivity must come first because it fills the button fields that
		// onHeaderButtonClick compares against and the later hooks may style.
		setupActivity();
		setTabs();
		styleViews();
		bindContents();
		super.onPostCreate(savedInstanceState);
	}

	/** The component that configures this screen and its tabs. */
	public QMComponent getComponent() {
		return qComponent;
	}

	protected void setupActivity() {
		leftMiddleBarButton = (Button) findViewById(R.id.leftMiddleBarButton);
		centerMiddleBarButton = (Button) findViewById(R.id.centerMiddleBarButton);
		rightMiddleBarButton = (Button) findViewById(R.id.rightMiddleBarButton);
		loadingProgressBar = (ProgressBar) findViewById(R.id.loadingProgressBar);
		QMCommon.setupHeaderBar(this, qComponent, leftMiddleBarButton, centerMiddleBarButton, rightMiddleBarButton, this);
	}

	protected void setTabs() {
	}

	protected void styleViews() {
	}

	protected void bindContents() {
	}

	/** A tab's indicator: its icon (none for 0) over its title. */
	protected View buildIndicator(String title, int iconResId) {
		// Inflated against the tab widget to get its layout parameters, but not attached to it.
		View indicator = LayoutInflater.from(this).inflate(R.layout.tab_indicator, getTabWidget(), false);
		((TextView) indicator.findViewById(R.id.tabIndicatorTitle)).setText(title);
		ImageView icon = (ImageView) indicator.findViewById(R.id.tabIndicatorIcon);
		if (iconResId != 0) {
			icon.setImageResource(iconResId);
		} else {
			// With iconResId 0, for example buildIndicator("Info", 0), only the title is shown and
			// it takes the icon's space.
			icon.setVisibility(View.GONE);
		}
		return indicator;
	}

	@Override
	public void onHeaderButtonClick(Button button, QMHeader header) {
		// Buttons are matched by identity; any button that is neither the left nor the center one
		// falls through to the right-hand handler.
		if (button == leftMiddleBarButton) {
			onLeftMiddleBarButtonClick(this, header.titleOfActionClass);
		} else if (button == centerMiddleBarButton) {
			onCenterMiddleBarButtonClick(this, header.titleOfActionClass);
		} else {
			onRightMiddleBarButtonClick(this, header.titleOfActionClass);
		}
	}

	public void onRightMiddleBarButtonClick(Context c, String title) {
	}

	public void onCenterMiddleBarButtonClick(Context c, String title) {
	}

	public void onLeftMiddleBarButtonClick(Context c, String title) {
	}

	protected int getComponentIndex() {
		// Gives -1 when the intent carries no "component_index" extra.
		return getIntent().getIntExtra("component_index", -1);
	}

	protected void launchDetailsActivity(Bundle extras, String detailType) {
		QMCommon.launchDetailsActivity(this, extras, detailType);
	}

	public static void launchDetailsActivityForResult(Activity caller, Bundle extras, String detailType, int requestCode) {
		QMCommon.launchDetailsActivityForResult(caller, extras, detailType, requestCode);
	}

	protected void reportAnalytics(String event, String... params) {
		QuickAnalytics.getInstance().reportEvent(event, params);
	}

	protected void reportEventAnalytics() {
		// The event is the runtime subclass's simple name, so each details screen reports under
		// its own name.
		reportAnalytics(getClass().getSimpleName(), getAnalyticsParams());
	}

	protected void reportAnalyticsDisappear() {
		// The same name with the disappear suffix appended, and with the same parameters.
		reportAnalytics(getClass().getSimpleName() + QuickAnalytics.ANALYTICS_EVENT_SESSION_DISAPPEAR, getAnalyticsParams());
	}

	protected String[] getAnalyticsParams() {
		// Empty by default; a subclass overrides this to add parameters to both analytics reports.
		return new String[0];
	}

	@Override
	protected void onDestroy() {
		// mDetailObject stays null if the subclass never loaded it, so the check avoids a
		// NullPointerException.
		super.onDestroy();
		if (mDetailObject != null) {
			mDetailObject.invalidate();
		}
	}
}
