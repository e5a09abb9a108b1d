/*
 * Launcher activity that decides, each time it becomes visible, which screen to open next: a
 * first-run splash, a login screen, a list of nested events, an intro video or the main event
 * home. onCreate reads whether the caller asked for login, sets up analytics and push only for the
 * task's root instance, and styles the page. onStart then runs redirectApplicationStart. Child
 * screens report back through onActivityResult, which records outcomes in shared preferences and
 * User state that the next redirect reads. Back presses are counted so that the task moves to the
 * background only on the third press in a row.
 */
package com.dralatix.conference.start;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.dralatix.analytics.QuickAnalytics;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.ihg2012.R;
import com.dralatix.push.MyGCM;
import com.dralatix.qmactivity.QMActivity;
import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.model.DatabaseInfo;
import com.dralatix.quickstart.model.NestedEvent;
import com.dralatix.quickstart.model.User;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.QMSharePreferenceUtility;
import com.dralatix.utility.TextUtility;

public class ApplicationStart extends QMActivity{

	private static final String TAG = ApplicationStart.class.getSimpleName();
	
	public static final int INTENT_INITIAL_SPLASH = 53;
	
	private static final int GLOBAL_LOGIN = 987;
	
	public static final int INTENT_NESTED_APP_RETRIEVAL = 55;
	
	public static final int INTENT_LOGIN_EVENT_COMPONENT_REQUEST = 56;
	
	public static final int INTENT_INITIAL_VIDEO = 57;
	
	private TextView mLoadingText;

	/**
	 * Counts back presses in a row that are not key repeats. Any other key, onPause, or moving the
	 * task back sets it to zero again.
	 */
	private int backCounter = 0;

	/**
	 * True when the launching intent asked for login. The redirect then opens LoginDetails with
	 * the caller's extras, and onActivityResult passes that login result back to the caller.
	 */
	private boolean mCalledForLogin = false;

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.start);

		Bundle callingBundle = getIntent().getExtras();
		if(callingBundle != null){
			mCalledForLogin = callingBundle.getBoolean(QMBundleKeys.APPLICATION_START_REQUEST_FOR_LOGIN, false);
		}

		// Analytics, the Globals context and push registration run only for the task's root
		// instance, so an extra instance started for login does not repeat them. onDestroy stops
		// the analytics session under the same check.
		if(isTaskRoot()){
			startAnalytics();

			Globals.setContext(this);
			MyGCM.register(this);
		}

        View mainLayout = findViewById(R.id.layout);

        // getIdentifier returns 0 when no drawable has that name, and setBackgroundResource(0)
        // then leaves the layout with no background.
        int mainBg = getResources().getIdentifier(Globals.SETTINGS.HOME_VERTICAL_BACKGROUND, "drawable", getPackageName());

        mainLayout.setBackgroundResource(mainBg);

		setupActivity();
		styleViews();
		bindContents();

	}
	/**
	 * The branches are checked in priority order, and the whole method runs on every onStart, so
	 * coming back from any child screen decides again. The first-launch flag is cleared as soon as
	 * the splash is started, so the splash shows only once.
	 */
	private void redirectApplicationStart() {
		if (QMSharePreferenceUtility.getBooleanSharedPreferences(this,"applicationFirstLaunch", true)) {

			launchDetailsActivityForResult(this, new Bundle(), "SplashDetails", INTENT_INITIAL_SPLASH);
			QMSharePreferenceUtility.putBooleanSharedPreferences(this, "applicationFirstLaunch", false);

		} else if (mCalledForLogin){
			launchDetailsActivityForResult(this, getIntent().getExtras(), "LoginDetails", INTENT_LOGIN_EVENT_COMPONENT_REQUEST);
		} else {
			Bundle bundle = new Bundle();


			//if not logged into global app, launch login
			if(Globals.APPLICATION.LOGIN_TYPE.equals(NestedEvent.LOGIN_TYPE.global) && !User.getUserLoggedIn()){
				bundle.putBoolean("loginIsGlobalLogin", true);
			    launchDetailsActivityForResult(this, bundle, "LoginDetails", 10914);
			} else if (Globals.SETTINGS.NESTED_IS_NESTED_APP && !User.getUserHasChosenEvent()) {
				//SHOW LIST OF AVAILABLE EVENTS TO GO TO
				launchDetailsActivityForResult(this, bundle, "NestedAppHome", INTENT_NESTED_APP_RETRIEVAL);
			}else if(Globals.APPLICATION.LOGIN_TYPE.equals(NestedEvent.LOGIN_TYPE.event) && !Globals.SETTINGS.NESTED_IS_NESTED_APP && !User.getUserLoggedIn()){
				bundle.putBoolean("loginIsGlobalLogin", false);
				launchDetailsActivityForResult(this, bundle, "LoginDetails", 10914);
			} else if(checkShouldShowIntroVideo()){
				int videoURI = getResources().getIdentifier(Globals.SETTINGS.VIDEO_INTRO_NAME, "raw", getPackageName());
				bundle.putInt(QMBundleKeys.VIDEOS_URI, videoURI);
				bundle.putBoolean(QMBundleKeys.VIDEOS_SHOW_CONTROLS, false);

				launchDetailsActivityForResult(this, bundle, "VideoDetails", INTENT_INITIAL_VIDEO);
			} else if(isCalledForNestedAppViewing() && TextUtils.isEmpty(QMSharePreferenceUtility.getStringSharedPreferences(this,"nestedAppLoggedIntoAnotherEvent")) 
					&& !QMSharePreferenceUtility.getBooleanSharedPreferences(this,"nestedAppSuccessfullyChosenEvent",false)) {
				QMSharePreferenceUtility.putStringSharedPreferences(this,"nestedAppLoggedIntoAnotherEvent", DatabaseInfo.getCurrentContextName(null));
				launchDetailsActivityForResult(this, new Bundle(), Globals.SETTINGS.NESTED_FIRST_CLASS_LAUNCH, INTENT_NESTED_APP_RETRIEVAL);
			} 
			
			else {
				// This may switch DatabaseInfo's context back to an earlier event, so it must run
				// before the database is opened and home is shown.
				checkIfPreviousDBWasSelectedFromDifferentSession();
				Database.getInstance(this,"ConferenceDB.db");
				launchDetailsActivity(bundle, "MainEventHome");
			}
		}
	}
	/**
	 * It only acts once the user has chosen an event. If no choice finished in this session, the
	 * flag is false and the context saved by the nested-viewing branch is restored. If a choice
	 * did finish, the flag is used up. In both cases the saved name is cleared, so the restore
	 * happens at most once.
	 */
	private void checkIfPreviousDBWasSelectedFromDifferentSession() {
		if(User.getUserHasChosenEvent()){
			if(!QMSharePreferenceUtility.getBooleanSharedPreferences(this,"nestedAppSuccessfullyChosenEvent",false)){
				String previousDBSelected = QMSharePreferenceUtility.getStringSharedPreferences(this,"nestedAppLoggedIntoAnotherEvent");
				if(!TextUtils.isEmpty(previousDBSelected)){
					DatabaseInfo.setCurrentContextName(previousDBSelected);
				}
			}else{
				QMSharePreferenceUtility.putBooleanSharedPreferences(this,"nestedAppSuccessfullyChosenEvent", false);
			}
            QMSharePreferenceUtility.putStringSharedPreferences(this,"nestedAppLoggedIntoAnotherEvent", "");
        }
    }
	
	@Override
	protected void setupActivity(){
		super.setupActivity();
		mLoadingText = (TextView) findViewById(R.id.loadingPageText);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The splash result is ignored; onStart redirects anyway. A non-OK result matters only for
		// the login relay, which cancels back to the caller.
		if (requestCode != INTENT_INITIAL_SPLASH && android.app.Activity.RESULT_OK == resultCode) {
			Bundle returningBundle = data.getExtras();
			switch (requestCode) {
			case INTENT_INITIAL_VIDEO:
				QMSharePreferenceUtility.putBooleanSharedPreferences(this, "hasViewedIntroVideo", true);
				redirectApplicationStart();
				break;
			case GLOBAL_LOGIN:
				
				break;
			case INTENT_NESTED_APP_RETRIEVAL:
				boolean hasChosenEvent = returningBundle.getBoolean(QMBundleKeys.APPLICATION_START_EVENT_CHOSEN);
				if(hasChosenEvent){
					User.setUserHasChosenEvent(hasChosenEvent);
				}
				// This is set even when no event was returned. The next home redirect then skips
				// the context restore and resets the flag.
				QMSharePreferenceUtility.putBooleanSharedPreferences(this, "nestedAppSuccessfullyChosenEvent", true);
				break;
			case INTENT_LOGIN_EVENT_COMPONENT_REQUEST:
				// Passes the login screen's data to whoever started this activity for login, then
				// closes this instance.
				setResult(RESULT_OK, data);
				finish();
			}
		} else if (INTENT_INITIAL_SPLASH != requestCode) {
			if (requestCode == INTENT_LOGIN_EVENT_COMPONENT_REQUEST) {
				setResult(RESULT_CANCELED);
				finish();
			}
		}
	}

	@Override
	public void onRestart() {
		super.onRestart();
		bindContents();
	}

	@Override
	public void onStart() {
		super.onStart();
		redirectApplicationStart();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		boolean onKeyDownHandled = false;
		
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			onKeyDownHandled = true;
			// Post-increment compares the old value. Presses one and two see 0 and 1 and show the
			// toast; press three sees 2 and sends the task to the background.
			if(backCounter++ == 2){
				resetBackButtonCounter();
				moveTaskToBack(true);
			} else {
				ActivityUtility.showShortToastMessage(this, "Press back again to exit the app.");
			}
		} else if(keyCode == KeyEvent.KEYCODE_SEARCH ){
			ActivityUtility.showDebugMessage(this, "Search clicked");
			launchSearchView();
			onKeyDownHandled = true;
			resetBackButtonCounter();
		} else {
			resetBackButtonCounter();
		}
		
		return onKeyDownHandled;
	}
	
	private void resetBackButtonCounter(){
		backCounter = 0;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Presses made before leaving the screen do not count toward the next exit.
		resetBackButtonCounter();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(isTaskRoot()){
			QuickAnalytics.getInstance().stopSession("");
		}
		
	}
	
	@Override
	protected void bindContents() {
	}

	@Override
	protected void styleViews() {
	
		TextUtility.setTextColor(mLoadingText, QMDefaultStyleSheet.getPrimaryColor());
		
	
	}
	
	private boolean checkShouldShowIntroVideo(){
		// The video shows only when a name is set, a raw resource with that name exists (its id is
		// not zero) and the viewed flag is unset. The flag is set after the video returns
		// RESULT_OK.
		return !TextUtils.isEmpty(Globals.SETTINGS.VIDEO_INTRO_NAME) && getResources().getIdentifier(Globals.SETTINGS.VIDEO_INTRO_NAME, "raw",getPackageName()) != 0 && !QMSharePreferenceUtility.getBooleanSharedPreferences(this, "hasViewedIntroVideo");
	}

	private boolean isCalledForNestedAppViewing(){

		boolean isCalledForNestedAppViewingFromQMComponent = false, isCalledForNestedAppViewingFromBundle = false;

		Bundle bundle = getIntent().getExtras();

		// Either source is enough: the component's extra is exactly "nestedAppViewing", or the
		// intent carries NestedAppViewListRequest set to true.
		if(qComponent != null && !TextUtils.isEmpty(qComponent.extra) && qComponent.extra.equals("nestedAppViewing")){
			isCalledForNestedAppViewingFromQMComponent = true;
		}
		if(bundle != null){
			isCalledForNestedAppViewingFromBundle = bundle.getBoolean("NestedAppViewListRequest", false);
		}

		if(isCalledForNestedAppViewingFromBundle || isCalledForNestedAppViewingFromQMComponent){
			return true;
		} else {
			return false;
		}
	}
}
