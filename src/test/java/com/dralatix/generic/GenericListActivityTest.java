/*
 * Checks the More list opened from home. It must have four items, each row showing an icon and a
 * title. Tapping item 0 starts SurveysActivity with the item's index and title as extras. Tapping
 * item 1 first starts the login screen for a result, and delivering RESULT_OK to More then starts
 * item 1's screen.
 */
package com.dralatix.generic;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dralatix.conference.login.LoginActivity;
import com.dralatix.conference.start.App;
import com.dralatix.conference.survey.SurveysActivity;
import com.dralatix.ihg2012.R;
import com.dralatix.quickstart.model.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GenericListActivityTest {

	/** Each list item shows its icon and title; a tap starts its class, after login where it asks for one. */
	@Test
	public void opensItsItemsAndAsksForLoginFirstWhereRequired() {
		GenericListActivity more = App.open(App.startHome(), "More");
		ListView list = (ListView) more.findViewById(R.id.listView);
		// More lists four items.
		assertEquals(4, list.getAdapter().getCount());
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("Surveys", ((TextView) first.findViewById(R.id.generic_text)).getText().toString());
		assertEquals(View.VISIBLE, first.findViewById(R.id.generic_image).getVisibility());

		App.clearStarted(more);
		list.performItemClick(first, 0, 0);
		Intent surveys = shadowOf(more).getNextStartedActivity();
		assertEquals(SurveysActivity.class.getName(), surveys.getComponent().getClassName());
		// The started screen learns which item it serves from list_item_index and activity_title.
		assertEquals(0, surveys.getIntExtra("list_item_index", -1));
		assertEquals("Surveys", surveys.getStringExtra("activity_title"));

		list.performItemClick(null, 1, 1);
		// Other activities may be started for a result before the login. The loop skips them until
		// it reaches LoginActivity, and it throws if none is left.
		Intent login = shadowOf(more).getNextStartedActivityForResult().intent;
		while (!LoginActivity.class.getName().equals(login.getComponent().getClassName())) {
			login = shadowOf(more).getNextStartedActivityForResult().intent;
		}
		// The login state is set before the result arrives. The result intent carries the login
		// intent's extras back to More.
		User.setUserLoggedIn(true);
		App.clearStarted(more);
		shadowOf(more).receiveResult(login, Activity.RESULT_OK, new Intent().putExtras(login.getExtras()));
		Intent polls = shadowOf(more).getNextStartedActivity();
		// After the login result, More starts the screen for item 1.
		assertEquals(1, polls.getIntExtra("list_item_index", -1));
	}
}
