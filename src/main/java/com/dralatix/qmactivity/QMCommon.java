/*
 * Central helper for the screen bases. getDetailsIntent maps a details type through
 * Globals.detailComponents to an activity class and builds an intent whose extras copy the
 * caller's and add the type and a default title; the launch methods start that intent.
 * getComponent reads the same extras back on the new screen to find its component. setupHeaderBar
 * uses that component's headers to show and wire the header buttons, whose clicks go to a
 * HeaderBarListener.
 */
package com.dralatix.qmactivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.ihg2012.R;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMDetailComponent;
import com.dralatix.quickstart.configuration.QMHeader;

/**
 * Launching screens by their details type, and the parts that every screen base shares: the
 * component a screen was started for and its header bar.
 */
public class QMCommon {

	private static final String TAG = QMCommon.class.getSimpleName();

	public static void launchDetailsActivity(Context ctx, Bundle extras, String detailType) {
		// A flag value of 0 adds no flags.
		launchDetailsActivity(ctx, extras, detailType, 0);
	}

	public static void launchDetailsActivity(Context ctx, Bundle extras, String detailType, int intentFlags) {
		Intent intent = getDetailsIntent(ctx, extras, detailType);
		if (intent == null) {
			return;
		}
		intent.addFlags(intentFlags);
		// Starting an activity from a context that is not an activity, such as the application
		// context, requires FLAG_ACTIVITY_NEW_TASK or startActivity throws.
		if (!(ctx instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		ctx.startActivity(intent);
	}

	public static void launchDetailsActivityForResult(Activity caller, Bundle extras, String detailType, int requestCode) {
		Intent intent = getDetailsIntent(caller, extras, detailType);
		// For an unconfigured type nothing starts, so the caller gets no result for this request
		// code.
		if (intent != null) {
			caller.startActivityForResult(intent, requestCode);
		}
	}

	/** The intent for a configured details type, or null (logged) when the type is not configured. */
	private static Intent getDetailsIntent(Context ctx, Bundle extras, String detailType) {
		// A null type is not looked up in the map at all.
		QMDetailComponent dc = detailType == null ? null : Globals.detailComponents.get(detailType);
		if (dc == null || TextUtils.isEmpty(dc.className)) {
			Log.w(TAG, "No details view configured for type " + detailType);
			return null;
		}
		try {
			Intent intent = new Intent(ctx, Class.forName(dc.className));
			// Copying keeps the caller's bundle unchanged when the type and title are added.
			Bundle bundle = extras == null ? new Bundle() : new Bundle(extras);
			// DETAIL_KEY is the extra that getComponent reads on the new screen to find its
			// component.
			bundle.putString(QMBundleKeys.DETAIL_KEY, detailType);
			// A title given by the caller wins; the configured title fills in only when none is
			// set.
			if (!bundle.containsKey(QMBundleKeys.ACTIVITY_TITLE_NAME) && dc.title != null) {
				bundle.putString(QMBundleKeys.ACTIVITY_TITLE_NAME, dc.title);
			}
			intent.putExtras(bundle);
			return intent;
		} catch (ClassNotFoundException e) {
			Log.e(TAG, "Details view class not found: " + dc.className, e);
			return null;
		}
	}

	public static boolean hasDetailsComponent(String type) {
		// True for any configured key, whether or not its class name is set.
		return type != null && Globals.detailComponents.containsKey(type);
	}

	/**
	 * Readies the application's settings for a screen, and returns the component the screen was
	 * started for: its details type, else the home component (and list item) by index.
	 */
	public static QMComponent getComponent(Activity activity) {
		if (Globals.context == null) {
			// Globals gets its context once, from the first screen that resolves a component.
			Globals.setContext(activity.getApplicationContext());
		}
		Bundle extras = activity.getIntent().getExtras();
		if (extras == null) {
			return null;
		}
		QMComponent component = null;
		String type = extras.getString(QMBundleKeys.DETAIL_KEY);
		if (type != null) {
			component = Globals.detailComponents.get(type);
		}
		// Precedence: the details type wins, then the home index, and then list_item_index picks
		// an item of the chosen component. For example, component_index 2 with list_item_index 1
		// gives Globals.components.get(2).listItems.get(1); an index out of range is ignored and
		// the earlier match stays.
		int index = extras.getInt("component_index", -1);
		if (component == null && index >= 0 && index < Globals.components.size()) {
			component = Globals.components.get(index);
		}
		int item = extras.getInt("list_item_index", -1);
		if (component != null && component.listItems != null && item >= 0 && item < component.listItems.size()) {
			component = component.listItems.get(item);
		}
		return component;
	}

	/**
	 * Sets the header bar title and shows each button that the component's headers configure,
	 * with its icon and title; the others stay gone.
	 */
	public static void setupHeaderBar(final Activity activity, QMComponent component, Button left, Button center,
			Button right, final HeaderBarListener listener) {
		TextView title = (TextView) activity.findViewById(R.id.headerBarTitle);
		if (title != null) {
			Bundle extras = activity.getIntent().getExtras();
			// Title precedence: the intent's ACTIVITY_TITLE_NAME, then the component's title,
			// otherwise an empty text.
			String text = extras == null ? null : extras.getString(QMBundleKeys.ACTIVITY_TITLE_NAME);
			if (text == null && component != null) {
				text = component.title;
			}
			title.setText(text == null ? "" : text);
		}
		// Without a component or headers, the buttons are left as the layout defines them.
		if (component == null || component.headers == null) {
			return;
		}
		for (final QMHeader header : component.headers) {
			// Header keys select the buttons by name; an unknown key, or a button absent from the
			// layout (null), is skipped.
			Button button = "leftMiddleBarButton".equals(header.key) ? left
					: "centerMiddleBarButton".equals(header.key) ? center
					: "rightMiddleBarButton".equals(header.key) ? right : null;
			if (button == null) {
				continue;
			}
			// A gone header hides its button, but the button still gets its text and listener.
			button.setVisibility(header.gone ? View.GONE : View.VISIBLE);
			button.setText(header.titleOfActionClass);
			// getIdentifier resolves the drawable by name and returns 0 when none exists, which
			// leaves the background as it is.
			int icon = header.icon == null ? 0 : activity.getResources().getIdentifier(header.icon, "drawable", activity.getPackageName());
			if (icon != 0) {
				button.setBackgroundResource(icon);
			}
			final Button pressed = button;
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onHeaderButtonClick(pressed, header);
				}
			});
		}
	}

	public interface HeaderBarListener {
		void onHeaderButtonClick(Button button, QMHeader header);
	}

	/** Launches the header's action class, a details type, with the header's title. */
	public static void launchHeaderAction(Context ctx, QMHeader header) {
		// A header with no action class does nothing; its title goes as ACTIVITY_TITLE_NAME, which
		// getDetailsIntent keeps over the configured title.
		if (header != null && !TextUtils.isEmpty(header.actionClass)) {
			Bundle bundle = new Bundle();
			bundle.putString(QMBundleKeys.ACTIVITY_TITLE_NAME, header.titleOfActionClass);
			launchDetailsActivity(ctx, bundle, header.actionClass);
		}
	}
}
