/*
 * Base activity that resolves its component in onCreate, from the intent or from a
 * QMDetailsTabActivity parent. Once a subclass has set its layout and called setupActivity, it
 * wires the header bar. Header clicks are routed to the left, center and right handlers, which
 * look up the header by key and launch its action. When shouldReportAnalytics allows, it reports
 * an event named after the class on start and a matching disappear event on stop. It also wraps
 * QMCommon's launching of details screens.
 */
package com.dralatix.qmactivity;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.ProgressBar;

import com.dralatix.analytics.QuickAnalytics;
import com.dralatix.ihg2012.R;
import com.dralatix.qmactivity.details.QMDetailsTabActivity;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMDetailComponent;
import com.dralatix.quickstart.configuration.QMHeader;

/**
 * Base of the application's screens: the component the screen was started for, its header bar
 * and analytics, and launching other screens by their details type.
 */
public abstract class QMActivity extends Activity implements QMCommon.HeaderBarListener {

	/**
	 * Null when the intent names no component and the parent is not a details tab; getHeader then
	 * returns null, so header actions do nothing.
	 */
	protected QMComponent qComponent;
	protected Button rightMiddleBarButton, centerMiddleBarButton, leftMiddleBarButton;
	protected ProgressBar loadingProgressBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		qComponent = QMCommon.getComponent(this);
		// The intent is checked first; the tab parent's component is used only when the intent
		// gives none.
		if (qComponent == null && getParent() instanceof QMDetailsTabActivity) {
			// A tab shows part of its details screen, whose component configures it.
			qComponent = ((QMDetailsTabActivity) getParent()).getComponent();
		}
	}

	/** Finds the header bar views of the layout just set, and applies the component's headers. */
	protected void setupActivity() {
		// Must run after setContentView, because findViewById searches the current layout; views
		// missing from it come back null.
		leftMiddleBarButton = (Button) findViewById(R.id.leftMiddleBarButton);
		centerMiddleBarButton = (Button) findViewById(R.id.centerMiddleBarButton);
		rightMiddleBarButton = (Button) findViewById(R.id.rightMiddleBarButton);
		loadingProgressBar = (ProgressBar) findViewById(R.id.loadingProgressBar);
		QMCommon.setupHeaderBar(this, qComponent, leftMiddleBarButton, centerMiddleBarButton, rightMiddleBarButton, this);
	}

	protected void styleViews() {
	}

	protected void bindContents() {
	}

	public void refresh() {
		bindContents();
	}

	@Override
	public void onHeaderButtonClick(Button button, QMHeader header) {
		// Buttons are compared by identity; any button that is neither left nor center goes to the
		// right handler.
		if (button == leftMiddleBarButton) {
			onLeftMiddleBarButtonClick(this, header.titleOfActionClass);
		} else if (button == centerMiddleBarButton) {
			onCenterMiddleBarButtonClick(this, header.titleOfActionClass);
		} else {
			onRightMiddleBarButtonClick(this, header.titleOfActionClass);
		}
	}

	public void onRightMiddleBarButtonClick(Context c, String title) {
		// The header is looked up again by key instead of using the clicked one; with no match,
		// launchHeaderAction gets null and does nothing.
		QMCommon.launchHeaderAction(this, getHeader("rightMiddleBarButton"));
	}

	public void onCenterMiddleBarButtonClick(Context c, String title) {
		QMCommon.launchHeaderAction(this, getHeader("centerMiddleBarButton"));
	}

	public void onLeftMiddleBarButtonClick(Context c, String title) {
		QMCommon.launchHeaderAction(this, getHeader("leftMiddleBarButton"));
	}

	/**
	 * Returns the first header whose key matches, or null when there is no component, no header
	 * list or no match.
	 */
	private QMHeader getHeader(String key) {
		if (qComponent != null && qComponent.headers != null) {
			for (QMHeader header : qComponent.headers) {
				if (key.equals(header.key)) {
					return header;
				}
			}
		}
		return null;
	}

	protected void launchDetailsActivity(Bundle extras, String detailType) {
		QMCommon.launchDetailsActivity(this, extras, detailType);
	}

	public static void launchDetailsActivityForResult(Activity caller, Bundle extras, String detailType, int requestCode) {
		QMCommon.launchDetailsActivityForResult(caller, extras, detailType, requestCode);
	}

	/** Opens universal search when the application allows it and a search view is configured. */
	protected void launchSearchView() {
		// Both the global switch and a configured UNIVERSAL_SEARCH_TYPE are required; otherwise
		// nothing opens.
		if (Globals.SETTINGS.SEARCH_UNIVERSAL_ENABLED && hasDetailsComponent(QMDetailComponent.UNIVERSAL_SEARCH_TYPE)) {
			launchDetailsActivity(new Bundle(), QMDetailComponent.UNIVERSAL_SEARCH_TYPE);
		}
	}

	public static boolean hasDetailsComponent(String type) {
		return QMCommon.hasDetailsComponent(type);
	}

	protected int getComponentIndex() {
		// -1 when the intent carries no component_index.
		return getIntent().getIntExtra("component_index", -1);
	}

	protected void startAnalytics() {
		QuickAnalytics.getInstance().startSession(this, "");
	}

	protected void reportAnalytics(String event, String... params) {
		QuickAnalytics.getInstance().reportEvent(event, params);
	}

	protected void reportEventAnalytics() {
		reportAnalytics(getAnalyticsEventName(), getAnalyticsParams());
	}

	protected void reportAnalyticsDisappear() {
		// The disappear event is the start event's name plus a fixed suffix, so the two events of
		// one screen pair up by name.
		reportAnalytics(getAnalyticsEventName() + QuickAnalytics.ANALYTICS_EVENT_SESSION_DISAPPEAR, getAnalyticsParams());
	}

	private String getAnalyticsEventName() {
		// getClass gives the runtime subclass, so each screen reports under its own name.
		return getClass().getSimpleName();
	}

	public String[] getAnalyticsParams() {
		return new String[0];
	}

	public boolean shouldReportAnalytics() {
		return true;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// A subclass returns false from shouldReportAnalytics to suppress both the start and the
		// stop report.
		if (shouldReportAnalytics()) {
			reportEventAnalytics();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (shouldReportAnalytics()) {
			reportAnalyticsDisappear();
		}
	}

	@SuppressWarnings("deprecation")
	protected void manageCursor(Cursor c, String tag) {
		Log.d(tag, "Managing cursor of " + (c == null ? 0 : c.getCount()) + " rows");
		if (c != null) {
			// startManagingCursor ties the cursor to the activity lifecycle: deactivated on stop,
			// requeried on restart and closed on destroy.
			startManagingCursor(c);
		}
	}
}
