package com.dralatix.conference.start;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.view.Window;
import android.widget.TabHost;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.Map;

/**
 * Lets TabHost, its TabSpec and TabActivity run their own code in tests (Robolectric's default
 * shadows keep tabs out of the TabWidget), so tab screens show their tabs as on a device. Tab
 * activities are started by Robolectric in place of the device's activity thread.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	/**
	 * Replaces the default TabActivity shadow, so its real code runs.
	 */
	@Implements(TabActivity.class)
	public static class RealTabActivity extends ShadowActivityGroup {
	}

	@Implements(LocalActivityManager.class)
	public static class RealLocalActivityManager {

		@RealObject
		private LocalActivityManager manager;
		/**
		 * One child per tab id; a repeated id returns the same activity without starting it again.
		 */
		private final Map<String, Activity> activities = new HashMap<String, Activity>();

		@Implementation
		protected Window startActivity(String id, Intent intent) throws ClassNotFoundException {
			Activity child = activities.get(id);
			if (child == null) {
				// Built directly, since there is no device activity thread to create it.
				child = ReflectionHelpers.callConstructor(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class));
				ActivityController<Activity> controller = ActivityController.of(child, intent);
				// The parent comes from the manager's private mParent field, so getParent works in
				// the tab's activity.
				org.robolectric.Shadows.shadowOf(child).setParent((Activity) ReflectionHelpers.getField(manager, "mParent"));
				// Taken through the lifecycle to resumed, as a tab shown on a device would be.
				controller.create().start().postCreate(null).resume();
				activities.put(id, child);
			}
			return child.getWindow();
		}

		@Implementation
		protected Activity getActivity(String id) {
			return activities.get(id);
		}
	}
}
