package com.dralatix.conference.start;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dralatix.conference.login.LoginActivity;

import com.dralatix.ihg2012.R;
import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.model.User;
import com.dralatix.server.ConferenceServer;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.utility.QMSharePreferenceUtility;

import org.robolectric.Robolectric;

import java.util.concurrent.Callable;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Test helper: starts the app as a user does, opens home components, and puts rows into the app's
 * databases.
 */
public final class App {

	private App() {
	}

	/**
	 * Starts the app after its first launch, with no content or user data, and returns the home
	 * screen it opens.
	 */
	public static MainEventActivity startHome() {
		// Only created here, so the first-launch flag and the databases are set before start and
		// resume decide between splash and home.
		ActivityController<ApplicationStart> start = Robolectric.buildActivity(ApplicationStart.class).create();
		QMSharePreferenceUtility.putBooleanSharedPreferences(start.get(), "applicationFirstLaunch", false);
		clear(Database.CONFERENCE_DB_NAME);
		clear(Database.USER_DB_NAME);
		// Past first launch, start and resume go straight on to the home screen.
		start.start().resume();
		Intent home = shadowOf(start.get()).getNextStartedActivity();
		return Robolectric.buildActivity(MainEventActivity.class, home).setup().get();
	}

	/** Taps the home icon with the title and returns the intent it starts. */
	public static Intent tapIcon(MainEventActivity home, String title) {
		// Icons are matched by their visible label, not by position.
		for (ViewGroup icon : home.mainIconViews) {
			if (title.equals(((TextView) icon.findViewById(R.id.main_icon_name)).getText().toString())) {
				icon.findViewById(R.id.main_icon_image).performClick();
				Intent intent = shadowOf(home).getNextStartedActivity();
				assertNotNull(intent);
				return intent;
			}
		}
		throw new AssertionError("No home icon " + title);
	}

	/** Opens the home component with the title and returns its screen, set up. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T open(MainEventActivity home, String title) {
		return (T) start(tapIcon(home, title));
	}

	/** Runs the activity that the intent names, set up. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T start(Intent intent) {
		try {
			// The intent must name its component explicitly; the class is loaded from that name.
			Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
			T activity = Robolectric.buildActivity(cls, intent).setup().get();
			// Runs posted work so the screen is filled in before it is returned.
			idle();
			return activity;
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Forgets the activities started so far, so that the next one started is the first left. */
	public static void clearStarted(Activity any) {
		// Drains the queue; a later getNextStartedActivity returns only activities started after
		// this call.
		while (shadowOf(any).getNextStartedActivity() != null) {
			// dropped
		}
	}

	/** The next service started (by any part of the app) of the class. */
	public static Intent startedService(Activity from, Class<?> service) {
		// Non-matching services are consumed along the way, so a later call will not see them.
		Intent intent;
		while ((intent = shadowOf(from).getNextStartedService()) != null) {
			if (intent.getComponent() != null && intent.getComponent().getClassName().equals(service.getName())) {
				return intent;
			}
		}
		throw new AssertionError("Nothing started " + service.getSimpleName());
	}

	/** Turns the device's network off or on, as the app's connectivity checks see it. */
	public static void setOnline(boolean online) {
		// Globals.context is the context through which the app reads connectivity.
		ConnectivityManager cm = (ConnectivityManager) Globals.context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo.State state = online ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED;
		NetworkInfo info = ShadowNetworkInfo.newInstance(online ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, state);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, info);
		// Mobile is removed so that only the Wi-Fi state decides.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		// Offline leaves no active network at all.
		shadowOf(cm).setActiveNetworkInfo(online ? info : null);
	}

	/** Logs the user in on the stand-in server through the login screen; returns the attendee's id. */
	public static String logIn(String userName, String password) {
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.loginUserName)).setText(userName);
		((EditText) login.findViewById(R.id.loginPassword)).setText(password);
		login.findViewById(R.id.loginButton).performClick();
		// The login screen finishes only once the server has answered.
		waitUntil("the login", login::isFinishing);
		return User.getUserAttendeeId();
	}

	/** Starts the stand-in server with its seed, at the address application.xml names. */
	public static ConferenceServer startServer() {
		try {
			// One fixed port, so only one server can run at a time; each test stops its own.
			return ConferenceServer.start(ConferenceServer.DEFAULT_PORT, ConferenceServer.readSeed(ConferenceServer.DEFAULT_SEED));
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Runs the main looper until the condition holds (background work included), or fails after 20 s. */
	public static void waitUntil(String what, Callable<Boolean> condition) {
		// A 20000 ms wall-clock deadline; each pass sleeps 50 ms for background threads and then
		// idles the main looper, about 400 passes at most.
		long end = System.currentTimeMillis() + 20000;
		try {
			while (!condition.call()) {
				if (System.currentTimeMillis() > end) {
					throw new AssertionError("Timed out waiting until " + what);
				}
				Thread.sleep(50);
				idle();
			}
		} catch (AssertionError e) {
			throw e;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** The count of the query's rows on one of the current event's databases. */
	public static int count(String dbName, String query, String... args) {
		// Opened read-only; a query with no rows gives 0.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(Database.getDbPath(dbName, ""), null, SQLiteDatabase.OPEN_READONLY);
		Cursor c = db.rawQuery(query, args);
		int count = c.getCount();
		c.close();
		db.close();
		return count;
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Empties every table of the database but the bundled Literals (the app's databases live on between tests of a class). */
	private static void clear(String dbName) {
		// Opened through the app first, since openDatabase below is given no create flag.
		Database.getInstance(Globals.context, dbName);
		SQLiteDatabase db = SQLiteDatabase.openDatabase(Database.getDbPath(dbName, ""), null, SQLiteDatabase.OPEN_READWRITE);
		// Android's metadata, SQLite's own tables and Literals are kept; every other table is
		// emptied.
		Cursor tables = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name NOT LIKE 'android%' AND name NOT LIKE 'sqlite%' AND name <> 'Literals'", null);
		while (tables.moveToNext()) {
			db.execSQL("DELETE FROM " + tables.getString(0));
		}
		tables.close();
		if (dbName.equals(Database.USER_DB_NAME)) {
			// The user database is left with exactly one LastServerUpdate row, value 0.
			db.execSQL("INSERT INTO LastServerUpdate VALUES (0)");
		}
		db.close();
	}

	/** Runs SQL with its arguments on one of the current event's databases. */
	public static void sql(String dbName, String statement, Object... args) {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(Database.getDbPath(dbName, ""), null, SQLiteDatabase.OPEN_READWRITE);
		// The args are bound in the statement's placeholders in order.
		db.execSQL(statement, args);
		db.close();
	}
}
