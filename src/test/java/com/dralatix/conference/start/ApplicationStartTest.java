/*
 * Follows the app's launch path without App.startHome, so this run is a first launch. The start
 * screen launches the splash for a result. The splash finishes with RESULT_OK once the looper has
 * run three seconds. The start screen, brought back through pause, stop and restart, then launches
 * the home screen, which has one icon view per configured component. A second start screen then
 * goes straight to home. Back presses on it show a toast and then move the task to the back.
 */
package com.dralatix.conference.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.TextView;

import com.dralatix.conference.message.MessagesActivity;
import com.dralatix.conference.splash.SplashActivity;
import com.dralatix.ihg2012.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ApplicationStartTest {

	/** First launch: splash, then the home screen with one icon per component, which opens it. */
	@Test
	public void firstLaunchShowsSplashThenHomeScreenWhoseIconsOpenTheirComponents() {
		// setup runs create, start and resume. On a first launch the splash is started for a
		// result, so it is read with getNextStartedActivityForResult.
		ActivityController<ApplicationStart> start = Robolectric.buildActivity(ApplicationStart.class).setup();
		Intent splash = shadowOf(start.get()).getNextStartedActivityForResult().intent;
		assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());

		Activity splashScreen = Robolectric.buildActivity(SplashActivity.class, splash).setup().get();
		// Advancing the main looper three seconds runs the splash's delayed work, after which it
		// must be finishing with RESULT_OK.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
		assertTrue(splashScreen.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(splashScreen).getResultCode());

		// Taking the start screen through stop and restart is the return from the splash, and
		// after it the next started activity is the home screen.
		start.pause().stop().restart();
		Intent home = shadowOf(start.get()).getNextStartedActivity();
		assertEquals(MainEventActivity.class.getName(), home.getComponent().getClassName());

		MainEventActivity homeScreen = Robolectric.buildActivity(MainEventActivity.class, home).setup().get();
		// The home screen builds one icon view for each entry in Globals.components.
		assertEquals(com.dralatix.quickstart.configuration.Globals.components.size(), homeScreen.mainIconViews.size());
		// Each icon's image is a Button with a background set. The first icon is Messages.
		Button icon = (Button) homeScreen.mainIconViews.get(0).findViewById(R.id.main_icon_image);
		assertEquals("Messages", ((TextView) homeScreen.mainIconViews.get(0).findViewById(R.id.main_icon_name)).getText().toString());
		assertNotNull(icon.getBackground());
		StringBuilder icons = new StringBuilder();
		for (android.view.ViewGroup view : homeScreen.mainIconViews) {
			icons.append(" [").append(((TextView) view.findViewById(R.id.main_icon_name)).getText()).append("]");
		}
		// Prints the icon titles to the test output, so the home screen's order can be seen when a
		// check fails.
		System.out.println("Home screen reached: " + homeScreen.getClass().getSimpleName() + ", icons:" + icons);
		// Clicking the icon's image, not its title, starts MessagesActivity.
		icon.performClick();
		assertEquals(MessagesActivity.class.getName(), shadowOf(homeScreen).getNextStartedActivity().getComponent().getClassName());

		// A second launch skips the splash.
		ApplicationStart again = Robolectric.buildActivity(ApplicationStart.class).setup().get();
		assertEquals(MainEventActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());

		// Back twice shows the toast; the third time sends the task to the back.
		again.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("Press back again to exit the app.", ShadowToast.getTextOfLatestToast());
		again.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// After two presses the task is still in front, so only the third press moves it back.
		assertTrue(!shadowOf(again).isTaskMovedToBack());
		again.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(shadowOf(again).isTaskMovedToBack());
	}
}
