/*
 * Event home screen whose icons open components by index. Each icon's tag is an index into
 * Globals.components, and a tap starts that component's class with the index and title as extras,
 * which QMCommon.getComponent reads back on the new screen through component_index.
 */
package com.dralatix.conference.start;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.configuration.QMComponent;

/**
 * The home screen of an event (details type MainEventHome): a tap on an icon opens its component.
 */
public class MainEventActivity extends ParentActivity {

	private static final String TAG = MainEventActivity.class.getSimpleName();

	@Override
	protected View.OnClickListener buttonResponder() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tag must hold an Integer index into Globals.components; the cast and the
				// lookup rely on it.
				int index = (Integer) v.getTag();
				QMComponent component = Globals.components.get(index);
				try {
					Intent intent = new Intent(MainEventActivity.this, Class.forName(component.className));
					intent.putExtra("component_index", index);
					intent.putExtra("activity_title", component.title);
					startActivity(intent);
				} catch (ClassNotFoundException e) {
					// An unknown class name is only logged, so the tap does nothing.
					Log.e(TAG, "Component class not found: " + component.className, e);
				}
			}
		};
	}
}
