/*
 * Static holder of app-wide state: the application context, the parsed components, detail
 * components and analytics table, and nested classes of settings whose field defaults hold until
 * application.xml is parsed. setContext stores the context and then starts QMGlobalsXMLParser, so
 * it must run before any code reads these values. The helpers use the stored context when passed
 * null, build the RPC URL from the base URL and the RPC version, and find components by class
 * name.
 */
package com.dralatix.quickstart.configuration;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;

import com.dralatix.quickstart.model.DatabaseInfo;
import com.dralatix.quickstart.model.Document;
import com.dralatix.quickstart.model.Message;
import com.dralatix.quickstart.model.MySchedule;
import com.dralatix.quickstart.model.NestedEvent;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Application-wide settings read from assets/application.xml by QMGlobalsXMLParser.
 */
public class Globals {

	private static final String TAG = Globals.class.getSimpleName();

	/**
	 * Null until setContext runs. It then holds the application context rather than an activity,
	 * so keeping it in a static field does not hold on to a screen.
	 */
	public static Context context;
	/**
	 * Kept in the order they were parsed; getComponentsWithClass scans the whole list each time.
	 */
	public static ArrayList<QMComponent> components = new ArrayList<QMComponent>();
	public static Hashtable<String, QMDetailComponent> detailComponents = new Hashtable<String, QMDetailComponent>();
	public static Hashtable<String, String> analytics = new Hashtable<String, String>();

	/**
	 * Empty until setBaseUrl runs, so getRpcUrl then gives "" or "/" followed by the version.
	 */
	private static String baseUrl = "";

	public static class APPLICATION {
		public static String APP_SHORT_NAME = "";
		public static String APP_KEY = "";
		public static String ANALYTICS_URL = "";
		public static String TRUSTED_HOST = "";
		public static NestedEvent.LOGIN_TYPE LOGIN_TYPE = NestedEvent.LOGIN_TYPE.none;
		public static String TIMEZONE = "";
		public static boolean IS_CONFERENCE = true;
		public static String APP_XML_URL = "";
		public static String RELEASE = "";
		public static float VERSION = 0;
		public static String RPC_VERSION = "";
		public static String PUSH_URL = "";
		public static String EVENT_LOCATION = "";
		public static String EVENT_DATE = "";
	}

	public static class STYLE {
		/**
		 * Strings for Color.parseColor; QMDefaultStyleSheet falls back to a fixed colour when one
		 * does not parse.
		 */
		public static String PRIMARY_RGB_COLOR = "#1F4E79";
		public static String SECONDARY_RGB_COLOR = "#9DC3E6";
		public static String TERTIARY_RGB_COLOR = "#FFFFFF";
		public static String QUATERNARY_RGB_COLOR = "#000000";
		public static String QUINARY_RGB_COLOR = "#404040";
		public static String BAR_TINT_RGB_COLOR = "#1F4E79";
	}

	public static class SETTINGS {
		public static String HOME_VERTICAL_BACKGROUND = "";
		public static String HOME_HORIZONTAL_BACKGROUND = "";
		public static boolean SETTINGS_RECEIVE_MESSAGES = false;
		public static boolean SETTINGS_SHOW_EMAIL = false;
		public static boolean SETTINGS_SHOW_PHONE = false;
		public static Message.MESSAGING_TYPE MESSAGING_TYPE_OPTION = Message.MESSAGING_TYPE.InApp;
		public static MySchedule.MYSCHEDULE_TYPE MYSCHEDULE_TYPE_OPTION = MySchedule.MYSCHEDULE_TYPE.local;
		public static long DB_POLL_TIME = 300;
		public static long DB_POLL_TIME_INFREQUENT = 3600;
		public static int DB_UPDATE_THRESHOLD = 500;
		public static String NESTED_FIRST_CLASS_LAUNCH;
		public static boolean NESTED_SHOW_EVENT_DETAILS = false;
		public static boolean NESTED_IS_NESTED_APP = false;
		public static int HOME_NUMBER_OF_COLUMNS = 3;
		public static int HOME_NUMBER_OF_ROWS = 3;
		public static int HOME_TABLET_NUMBER_OF_COLUMNS = 4;
		public static int HOME_TABLET_NUMBER_OF_ROWS = 4;
		public static int SPLASH_DURATION = 2;
		public static boolean BANNER_AD_ENABLED = false;
		public static boolean SEARCH_UNIVERSAL_ENABLED = false;
		public static boolean INTERACTIVE_MAP_ENABLED = false;
		public static String VIDEO_INTRO_NAME;
		public static CUSTOM.HOME_MENU_TYPE HOME_MENU_TYPE_OPTION = CUSTOM.HOME_MENU_TYPE.setting;
	}

	public static class CUSTOM {
		public enum HOME_MENU_TYPE { setting }

		public static String PACKAGE_NAME = "";
		public static String DB_LOCATION = "";
		public static String DB_DOWNLOAD_URL = "";
		public static Document.DOCUMENT_VIEW_TYPE DOCUMENT_VIEW_TYPE_OPTION = Document.DOCUMENT_VIEW_TYPE.DOWNLOAD_NOW;
		public static Integer DB_UPDATE_TIME = 0;
		public static boolean DB_IS_ENCRYPTED = false;
		public static boolean HOME_COMPONENT_SORT = false;
		public static int SPLASH_COUNT = 0;
		public static int SCREEN_WIDTH;
		public static int SCREEN_HEIGHT;
	}

	public static void setContext(Context ctx) {
		// getApplicationContext is used so the static reference outlives whatever activity or
		// service called this.
		context = ctx.getApplicationContext();
		QMGlobalsXMLParser.start(context);
		// The user's settings are kept under the current context's name, so there always is one.
		if (DatabaseInfo.getCurrentContextName(null) == null) {
			DatabaseInfo.setCurrentContextName("Default");
		}
	}

	public static boolean isRunningDebugMode(Context ctx) {
		// When both the argument and the stored context are null, the result is false rather than
		// an exception.
		Context c = ctx != null ? ctx : context;
		return c != null && (c.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}

	public static boolean isOnline(Context ctx) {
		Context c = ctx != null ? ctx : context;
		ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// False when there is no active network, or when the active one is not connected.
		return info != null && info.isConnected();
	}

	public static void killAppInDebug() {
		if (isRunningDebugMode(context)) {
			Log.e(TAG, "Killing the app in debug mode");
			// Ends this app's own process, and only in debuggable builds; in release builds the
			// method does nothing.
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}

	/** The base URL without its trailing '/'; each event's full database download lives under it. */
	public static void setBaseUrl(String url) {
		baseUrl = url;
		// The same value also becomes the database download URL, so the two always change
		// together.
		CUSTOM.DB_DOWNLOAD_URL = url;
	}

	public static String getRpcUrl() {
		// For example, a base "B" with RPC_VERSION "v2" gives "B/v2"; an empty RPC_VERSION gives
		// "B".
		return TextUtils.isEmpty(APPLICATION.RPC_VERSION) ? baseUrl : baseUrl + "/" + APPLICATION.RPC_VERSION;
	}

	public static boolean componentsContain(Class<?> c) {
		// True when at least one parsed component names this class.
		return !getComponentsWithClass(c).isEmpty();
	}

	public static ArrayList<QMComponent> getComponentsWithClass(Class<?> c) {
		ArrayList<QMComponent> found = new ArrayList<QMComponent>();
		for (QMComponent comp : components) {
			// Compares with Class.getName(), so className in the XML must be fully qualified, with
			// '$' before a nested class's name.
			if (c.getName().equals(comp.className)) {
				found.add(comp);
			}
		}
		return found;
	}
}
