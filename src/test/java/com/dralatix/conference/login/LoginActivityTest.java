/*
 * Runs the start screen with a global login type against a local ConferenceServer. It checks that
 * the start screen asks for the login screen for a result. Empty and refused credentials keep that
 * screen open. Accepted ones log the user in, set an attendee id and token, and finish with
 * RESULT_OK. Restarting the start screen afterwards goes on to the home screen.
 */
package com.dralatix.conference.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.dralatix.conference.start.App;
import com.dralatix.conference.start.ApplicationStart;
import com.dralatix.conference.start.MainEventActivity;
import com.dralatix.ihg2012.R;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.model.NestedEvent;
import com.dralatix.quickstart.model.User;
import com.dralatix.server.ConferenceServer;
import com.dralatix.utility.QMSharePreferenceUtility;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	/**
	 * A field initializer, so each test instance starts its own server; stopServer stops it after
	 * each test.
	 */
	private final ConferenceServer server = App.startServer();

	@After
	public void stopServer() {
		server.stop();
	}

	private static void logIn(LoginActivity login, String userName, String password) {
		((EditText) login.findViewById(R.id.loginUserName)).setText(userName);
		((EditText) login.findViewById(R.id.loginPassword)).setText(password);
		login.findViewById(R.id.loginButton).performClick();
	}

	private static String message(LoginActivity login) {
		return ((TextView) login.findViewById(R.id.loginMessage)).getText().toString();
	}

	/** With a global login the start asks for it; empty and wrong entries stay; the right one goes on home. */
	@Test
	public void theStartAsksForLoginThenGoesOnToTheHomeScreen() {
		ActivityController<ApplicationStart> start = Robolectric.buildActivity(ApplicationStart.class).create();
		// The first-launch flag is cleared and the login type set before start and resume. Both
		// must be in place before the start screen decides where to go.
		QMSharePreferenceUtility.putBooleanSharedPreferences(start.get(), "applicationFirstLaunch", false);
		Globals.APPLICATION.LOGIN_TYPE = NestedEvent.LOGIN_TYPE.global;
		start.start().resume();
		Intent loginIntent = shadowOf(start.get()).getNextStartedActivityForResult().intent;
		assertEquals(LoginActivity.class.getName(), loginIntent.getComponent().getClassName());
		LoginActivity login = App.start(loginIntent);

		// An empty password is checked on the screen itself: the message is read at once, with no
		// wait.
		logIn(login, "ann", "");
		assertEquals("Please enter your user name and password.", message(login));
		logIn(login, "ann", "wrong");
		// A wrong password goes to the server, so the test waits for the refusal message instead
		// of reading it at once.
		App.waitUntil("the refusal", () -> message(login).startsWith("The login was refused."));
		assertFalse(login.isFinishing());
		assertFalse(User.getUserLoggedIn());

		logIn(login, "ann", "secret1");
		App.waitUntil("the login", login::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertTrue(User.getUserLoggedIn());
		assertEquals("a1", User.getUserAttendeeId());
		assertFalse(User.getUserAuthenticationToken().isEmpty());

		// Coming back to the start screen after a successful login starts MainEventActivity.
		start.pause().stop().restart();
		assertEquals(MainEventActivity.class.getName(), shadowOf(start.get()).getNextStartedActivity().getComponent().getClassName());
	}
}
