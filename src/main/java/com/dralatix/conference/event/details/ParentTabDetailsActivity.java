/*
 * Shows one event as a tabbed detail screen. The event is loaded from the "ID" extra of the
 * launching intent, and its title, date, time and location fill a header. Each configured tab is
 * built from the activity class named in its argument. Tabs whose model returns no rows for the
 * event are hidden. The right-middle action bar button is wired from the "TypeActionBar" component
 * argument: it can open a popup with My Schedule and device calendar choices, open only the
 * calendar, or switch schedule membership directly. Schedule changes run through confirm and login
 * dialogs and are then written either to the local store or through a JSON-RPC call, whose
 * callback updates the buttons on the UI thread.
 */
package com.dralatix.conference.event.details;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import com.dralatix.common.DateTimeExtensions;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.questionAndAnswer.QuestionAndAnswerActivity;
import com.dralatix.ihg2012.R;
import com.dralatix.qmactivity.QMActivity;
import com.dralatix.qmactivity.details.QMDetailsTabActivity;
import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.configuration.QMTab;
import com.dralatix.quickstart.model.Event;
import com.dralatix.quickstart.model.MyNote;
import com.dralatix.quickstart.model.MySchedule;
import com.dralatix.quickstart.model.User;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;
import com.dralatix.webservice.JSONRPCWebService;
import com.dralatix.webservice.WebService;
import com.dralatix.webservice.WebServiceCallback;
import com.dralatix.webservice.module.MySchedulesModule;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

@SuppressWarnings("rawtypes")
public class ParentTabDetailsActivity extends QMDetailsTabActivity implements TabHost.OnTabChangeListener, View.OnTouchListener {

    private static final String TAG = "Event_ParentTabDetailsActivity";
    /**
     * Holds the name of a TYPE_ACTION_BAR_EVENT constant, and the code compares it by name, never
     * by enum. The NONE default matches none of the branches in onResume, so that button is hidden
     * unless the component argument picks a mode.
     */
    private String typeActionBar = Event.TYPE_ACTION_BAR_EVENT.NONE.name();
    /**
     * A popup shown under the right-middle button in BOTH mode. It is dismissed by tab changes, by
     * touches on the tab host, on pause, and whenever one of its actions is chosen.
     */
    private PopupWindow mPopWin;
    /**
     * Its listener and label are set again each time the popup opens and after each schedule
     * change, so the button always offers the opposite of the current membership.
     */
    private Button mAddToMyScheduleButton;
    private Button mAddToCalendarButton;

    private TabHost mTabHost;
    private TabWidget mTabWidget;

    protected TextView mTitleTextView;
    protected TextView mDateTextView;
    protected TextView mDateLabelTextView;
    protected TextView mTimeTextView;
    protected TextView mTimeLabelTextView;
    protected TextView mLocationLabelTextView;
    protected TextView mLocationTextView;
    /**
     * Ids passed to showDialog and mapped to builders in onCreateDialog; each value must stay
     * distinct from the others and from any id the base class handles.
     */
    protected final static int DIALOG_ADD_TO_MY_SCHEDULE = 233;
    protected final static int DIALOG_REMOVE_FROM_MY_SCHEDULE = 234;
    protected final static int DIALOG_LOGIN_ALERT_SCHEDULE = 235;
    protected final static int DIALOG_LOGIN_ALERT_MY_NOTE = 239;
    protected final static int DIALOG_LOGIN_ALERT_Q_AND_A = 240;

    /**
     * The event id comes from the "ID" extra, so the intent must carry extras; getExtras returns
     * null when there are none. A missing key gives 0.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = this.getIntent().getExtras();
        long _id = bundle.getLong("ID");
        mDetailObject = new Event(_id);
        // The value falls back to NONE when the component has no "TypeActionBar" argument.
        typeActionBar = qComponent.getArgument("TypeActionBar", Event.TYPE_ACTION_BAR_EVENT.NONE.name());
    }

    /**
     * Finds the header views and builds the schedule/calendar popup. The listeners and onResume
     * read these fields, so they must be set before the screen is used.
     */
    protected void setupActivity(){
        super.setupActivity();
        mTabHost = this.getTabHost();
        mTabWidget = this.getTabWidget();

        this.mTitleTextView = (TextView) this.findViewById(R.id.eventDetailsTitle);
        this.mDateTextView = (TextView) this.findViewById(R.id.eventDetailsDate);
        this.mDateLabelTextView = (TextView) this.findViewById(R.id.eventDetailsDateLabel);
        this.mTimeTextView = (TextView) this.findViewById(R.id.eventDetailsTime);
        this.mTimeLabelTextView = (TextView) this.findViewById(R.id.eventDetailsTimeLabel);
        this.mLocationLabelTextView = (TextView) this.findViewById(R.id.eventDetailsLocationLabel);
        this.mLocationTextView = (TextView) this.findViewById(R.id.eventDetailsLocation);

        mPopWin = new PopupWindow(this);
        // Both dimensions wrap the inflated option buttons, so the popup is sized by its layout
        // and not by the screen.
        mPopWin.setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
        ViewGroup contentView = (ViewGroup) inflater.inflate(R.layout.event_details_add_to_calendar_options, null);
        mPopWin.setContentView(contentView);
        mAddToMyScheduleButton = (Button) contentView.findViewById(R.id.my_schedule_button);
        mAddToCalendarButton = (Button) contentView.findViewById(R.id.calendar_button);

        // Any touch on the tab host closes an open popup; onTouch returns false, so the tabs still
        // receive the event.
        mTabHost.setOnTouchListener(this);
        
    }

    /**
     * The title uses the primary color, bold, at two units above the default size; for example, a
     * default of 14 gives 16. The six date, time and location views all use the secondary color,
     * the default size and normal weight.
     */
    protected void styleViews(){
        this.mTitleTextView.setTextColor(QMDefaultStyleSheet.getPrimaryColor());
        this.mTimeTextView.setTextColor(QMDefaultStyleSheet.getSecondaryColor());
        this.mTimeLabelTextView.setTextColor(QMDefaultStyleSheet.getSecondaryColor());
        this.mDateTextView.setTextColor(QMDefaultStyleSheet.getSecondaryColor());
        this.mDateLabelTextView.setTextColor(QMDefaultStyleSheet.getSecondaryColor());
        this.mLocationLabelTextView.setTextColor(QMDefaultStyleSheet.getSecondaryColor());
        this.mLocationTextView.setTextColor(QMDefaultStyleSheet.getSecondaryColor());

        TextUtility.setTextSize(this.mTitleTextView, QMDefaultStyleSheet.getDefaultTextSize() + 2);
        TextUtility.setTextSize(this.mTimeTextView, QMDefaultStyleSheet.getDefaultTextSize());
        TextUtility.setTextSize(this.mTimeLabelTextView, QMDefaultStyleSheet.getDefaultTextSize());
        TextUtility.setTextSize(this.mDateTextView, QMDefaultStyleSheet.getDefaultTextSize());
        TextUtility.setTextSize(this.mDateLabelTextView, QMDefaultStyleSheet.getDefaultTextSize());
        TextUtility.setTextSize(this.mLocationLabelTextView, QMDefaultStyleSheet.getDefaultTextSize());
        TextUtility.setTextSize(this.mLocationTextView, QMDefaultStyleSheet.getDefaultTextSize());

        this.mTitleTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        this.mTimeTextView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        this.mTimeLabelTextView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        this.mDateTextView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        this.mDateLabelTextView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        this.mLocationLabelTextView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        this.mLocationTextView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
    }

    protected void bindContents(){
        String startTimeString = DateTimeExtensions.formatTime(mDetailObject.getLong("startTime"), "h:mm a");
        String endTimeString = DateTimeExtensions.formatTime(mDetailObject.getLong("endTime"), "h:mm a");
        TextUtility.setText(mTitleTextView, mDetailObject.getString("title"));
        // The date shown is taken from the start time only, so an event that runs past midnight
        // still shows its first day.
        TextUtility.setText(mDateTextView, DateTimeExtensions.formatTime(mDetailObject.getLong("startTime"), "EEEE, MMM d, yyyy"));
        TextUtility.setText(mTimeTextView, new StringBuilder(String.valueOf(startTimeString)).append(" - ").append(endTimeString).toString());
        TextUtility.setText(mLocationTextView, Event.getEventLocationWithVenue((Event) mDetailObject));

        // Only the label is hidden when there is no location; the value view has already been set
        // with the empty text. The label is never made visible again here.
        if (TextUtils.isEmpty(Event.getEventLocationWithVenue((Event) mDetailObject))) {
            mLocationLabelTextView.setVisibility(View.GONE);
        }
    }

    /**
     * Runs on every return to the screen, so the button is rebound from the current stored
     * membership after the user comes back from login, notes or Q&A. A button the base class
     * already hid is left alone.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (this.rightMiddleBarButton.getVisibility() != View.GONE) {
            if (typeActionBar.equals(Event.TYPE_ACTION_BAR_EVENT.BOTH.name())) {
                this.rightMiddleBarButton.setOnClickListener(getAddToCalendarOnClickListener());
            } else if (typeActionBar.equals(Event.TYPE_ACTION_BAR_EVENT.ADD_TO_MY_DEVISE_CALANDAR.name())) {
                this.rightMiddleBarButton.setOnClickListener(addToCalendarOnClickListener);
            } else if (typeActionBar.equals(Event.TYPE_ACTION_BAR_EVENT.ADD_TO_MY_SCHEDULE.name())) {
                // In ADD_TO_MY_SCHEDULE mode the button switches directly: a remove icon and
                // action when the event is already scheduled, otherwise an add icon and action.
                if (this.eventIsInMySchedule()) {
                    this.rightMiddleBarButton.setBackgroundResource(R.drawable.button_remove);
                    this.rightMiddleBarButton.setOnClickListener(removeFromMyScheduleOnClickListener);
                } else {
                    this.rightMiddleBarButton.setBackgroundResource(R.drawable.button_add);
                    this.rightMiddleBarButton.setOnClickListener(addToMyScheduleOnClickListener);
                }
            } else {
                this.rightMiddleBarButton.setVisibility(View.GONE);
            }
        }

        // A read-only My Schedule setting hides the button after the mode check, so it overrides
        // every mode chosen above.
        if (Globals.SETTINGS.MYSCHEDULE_TYPE_OPTION.equals(MySchedule.MYSCHEDULE_TYPE.readOnly)) {
            this.rightMiddleBarButton.setVisibility(View.GONE);
        }

        //Set QA button based on if the component is contained in the application
        this.leftMiddleBarButton.setVisibility(View.GONE);
        //Hide if the event doesn't support it
        if (Globals.componentsContain(QuestionAndAnswerActivity.class) && mDetailObject.getBoolean("allowSessionQA")) {
            leftMiddleBarButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each call returns a new listener. A first tap shows the popup and a second tap closes it. On
     * each show, the schedule button is rebound to match the event's membership at that moment.
     */
    private View.OnClickListener getAddToCalendarOnClickListener() {
        View.OnClickListener onClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPopWin.isShowing()) {
                    mPopWin.dismiss();
                } else {
                    mPopWin.showAsDropDown(rightMiddleBarButton);
                    if (eventIsInMySchedule()) {
                        setPopupButtonToRemoveFromMySchedule();
                    } else {
                        setPopupButtonToAddToMySchedule();
                    }
                    setPopupButtonToAddToCalendar();
                }
            }
        };
        return onClick;
    }

    @Override
    protected void setTabs() {
        // Builds one tab per configured QMTab, in config order. Each tab is tagged "tag" followed
        // by its index, and that tag is what getAnalyticsParams later looks up.
        int size = qComponent.tabs.size();

        for (int i = 0; i < size; i++) {
            QMTab aTab = qComponent.tabs.get(i);
            TabHost.TabSpec aSpec = this.mTabHost.newTabSpec("tag" + i);
            // The icon is found by resource name, and getIdentifier returns 0 when no drawable has
            // that name. The catch retries the indicator with 0 if buildIndicator cannot load the
            // id.
            int drawable = this.getResources().getIdentifier(aTab.icon, "drawable", this.getPackageName());
            try {
                aSpec.setIndicator(buildIndicator(aTab.title, drawable));
            } catch (Resources.NotFoundException e) {
                aSpec.setIndicator(buildIndicator(aTab.title, 0));
            }
            Class<?> classToLoad;
            try {
                // The tab's argument must be a fully qualified activity class name; surrounding
                // spaces are trimmed. A name that does not load is logged, and that tab is left
                // out.
                classToLoad = Class.forName(aTab.argument.trim());
                Intent intent = new Intent(this, classToLoad);
                Bundle b = new Bundle();
                // Each tab activity receives the component index and the event's _id, which are
                // enough to load the same event again.
                b.putInt("component_index", getComponentIndex());
                b.putLong("ID", mDetailObject.getLong("_id"));
                intent.putExtras(b);
                aSpec.setContent(intent);
                this.mTabHost.addTab(aSpec);
            } catch (ClassNotFoundException e) {
                Log.d(TAG, "ClassNotFoundException - " + aTab.argument
                        + "Failed to load class from xml");
            }
        }
        // The listener is set after all tabs are added, and hiding runs last because it addresses
        // the tab widget's children by index.
        mTabHost.setOnTabChangedListener(this);
        hideTab();
    }

    protected void hideTab() {
        // Every model's getFragmentContent is queried with the event's eventId string, not with
        // the _id given to the tab intents.
        String eventId = mDetailObject.getString("eventId");
        int size = qComponent.tabs.size();
        for (int i = 0; i < size; i++) {
            QMTab aTab = qComponent.tabs.get(i);
            // Strips the package prefix so only the module name is left. For example,
            // "com.dralatix.conference.speakers.details.SpeakerTab" becomes
            // "speakers.details.SpeakerTab".
            String mClass = aTab.argument.trim().replace("com.dralatix.conference.", "");
            
            // Cuts the name at its first dot to keep only the module. For
            // "speakers.details.SpeakerTab", the dot sits at index 8, so at j = 9 the name becomes
            // "speakers". A name with no dot is kept whole.
            for (int j = 1; j < mClass.length(); j++) {
                if (mClass.subSequence(j - 1, j).equals(".")) {
                    mClass = mClass.substring(0, j - 1);
                    break;
                }
            }
            // Upper-cases the first letter and lower-cases the rest, so "speakers" becomes
            // "Speakers". The model class is then com.dralatix.quickstart.model.Speakers.
            mClass = new StringBuilder(mClass.substring(0, 1).toUpperCase()).append(mClass.substring(1, mClass.length())
                    .toLowerCase()).toString();
            /*Survey tabs use the SurveySession model*/
            if (mClass.equals("Survey")) {
                mClass = "SurveySession";
            }
            try {
                String mName = "com.dralatix.quickstart.model." + mClass;
                // The model needs a public no-argument constructor and a public
                // getFragmentContent(String) that returns a Cursor.
                Object mObject = Class.forName(mName).getConstructor().newInstance();
                Method method = mObject.getClass().getMethod(
                        "getFragmentContent", String.class);
                Cursor mCursor = (Cursor) method.invoke(mObject, eventId);

                // A null or empty cursor hides the tab's indicator at the same index i; a cursor
                // with rows leaves the tab visible.
                if (mCursor == null || mCursor.getCount() == 0) {
                    mTabHost.getTabWidget().getChildAt(i).setVisibility(View.GONE);
                }

                // The cursor is only counted here, so it is closed right away whether or not the
                // tab was hidden.
                if (mCursor != null) {
                    mCursor.close();
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
            	e.printStackTrace();
            }
        }
    }

    @Override
    public void onTabChanged(String tabId) {
        // The disappear report is sent before the event report, so the old tab's view is closed
        // before the new one is counted.
        reportAnalyticsDisappear();
        reportEventAnalytics();
        dismissPopupWindow(); // Dismiss the popup window when selecting the tabbar
    }

    protected void setPopupButtonToAddToCalendar() {
        mAddToCalendarButton.setOnClickListener(addToCalendarOnClickListener);
    }

    protected void setPopupButtonToAddToMySchedule() {
        mAddToMyScheduleButton.setOnClickListener(addToMyScheduleOnClickListener);
        // The popup labels are fixed English text and do not come from string resources.
        mAddToMyScheduleButton.setText("Add to My Schedule");
    }

    protected void setPopupButtonToRemoveFromMySchedule() {
        mAddToMyScheduleButton.setOnClickListener(removeFromMyScheduleOnClickListener);
        mAddToMyScheduleButton.setText("Remove from My Schedule");
    }

    /**
     * Called by the JSON-RPC service after the server has accepted an add or remove. The local
     * store is changed only here, so eventIsInMySchedule still reflects the state before the
     * change when this runs.
     */
    protected WebServiceCallback myScheduleWebserviceCallback = new WebServiceCallback() {

        @Override
        public void webServiceCallback(ArrayList<? extends ActiveRecord> records, Bundle returnData) {
            // The popup is set from the pre-change state, to the opposite action, so it is correct
            // whether the posted Runnable runs before or after the local write on the next line.
            if (eventIsInMySchedule()) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        setPopupButtonToAddToMySchedule();
                        showScheduleButton();
                    }
                });
                // The local write happens on the callback's own thread, while the view changes are
                // posted with runOnUiThread to the main thread.
                removeFromMySchedule();
            } else {
                runOnUiThread(new Runnable() {
                    public void run() {
                        setPopupButtonToRemoveFromMySchedule();
                        showScheduleButton();
                    }
                });
                addToMySchedule();
            }
        }

        @Override
        public void webServiceFail(String errorMessage, Bundle returnEventDetailData) {
            // The change did not happen, so the buttons offer the action of the unchanged state.
            runOnUiThread(new Runnable() {
                public void run() {
                	// Only ADD_TO_MY_SCHEDULE mode shows add/remove icons on the bar button
                	// itself, and the confirm dialog already switched that button before the call.
                	// Here it is set back to match the unchanged membership.
                	boolean toggles = typeActionBar.equals(Event.TYPE_ACTION_BAR_EVENT.ADD_TO_MY_SCHEDULE.name());
                	if (eventIsInMySchedule()) {
                		setPopupButtonToRemoveFromMySchedule();
                		if (toggles) {
                			rightMiddleBarButton.setBackgroundResource(R.drawable.button_remove);
                			rightMiddleBarButton.setOnClickListener(removeFromMyScheduleOnClickListener);
                		}
                	} else {
                		setPopupButtonToAddToMySchedule();
                		if (toggles) {
                			rightMiddleBarButton.setBackgroundResource(R.drawable.button_add);
                			rightMiddleBarButton.setOnClickListener(addToMyScheduleOnClickListener);
                		}
                	}
                	// Both outcomes end by taking down the progress bar that addRemoveToMySchedule
                	// showed.
                	showScheduleButton();
                }
            });
        }
    };

    /** Ends the wait for the server: the action button is back in place of the progress bar. */
    private void showScheduleButton() {
        loadingProgressBar.setVisibility(View.GONE);
        rightMiddleBarButton.setVisibility(View.VISIBLE);
    }

    /**
     * The mode is checked before membership. In CMS mode the server is asked first, and the
     * callback then changes the local store. In local mode the store and popup are changed at
     * once. If neither mode is on, nothing happens.
     */
    private void addRemoveToMySchedule() {
        if (MySchedule.isMyScheduleViaCMS()) {
            if (Globals.isOnline(this)) {
                WebService ws = new JSONRPCWebService(myScheduleWebserviceCallback);
                // The request is chosen by current membership: remove when scheduled, add
                // otherwise. The callback later relies on the same check to mirror it locally.
                if (eventIsInMySchedule()) {
                    MySchedulesModule.removeFromMySchedule(ws, mDetailObject.getObjectId());
                } else {
                    MySchedulesModule.addToMySchedule(ws, mDetailObject.getObjectId());
                }
                // Until the callback's showScheduleButton runs, the progress bar stands in place
                // of the action button, which blocks a second request.
                loadingProgressBar.setVisibility(View.VISIBLE);
                rightMiddleBarButton.setVisibility(View.GONE);
                ActivityUtility.showShortToastMessage(this, "Synchronizing...");
            } else {
                // When offline, the request is dropped with only a toast, and the stored
                // membership is unchanged.
                ActivityUtility.showShortToastMessage(this, getResources().getString(R.string.missing_required_internet_prefix) + " add to My Agenda");
            }
        } else if (MySchedule.isMyScheduleLocal()) {
            if (this.eventIsInMySchedule()) {
                this.removeFromMySchedule();
                this.setPopupButtonToAddToMySchedule();
            } else {
                this.addToMySchedule();
                this.setPopupButtonToRemoveFromMySchedule();
            }
        }
    }

    protected void addToMySchedule() {
        try {
            // Creates a schedule row that links this event to the current attendee id. Any failure
            // is only logged; String.valueOf covers a null message.
            MySchedule ms = (MySchedule) new MySchedule().create((Event) mDetailObject, User.getUserAttendeeId());
            ms.save();
            reportAnalytics("MyScheduleAdd", mDetailObject.getObjectId());
        } catch (Exception e) {
            Log.e("Failed to add to MySchedule: ", String.valueOf(e.getMessage()));
        }
    }

    protected void removeFromMySchedule() {
        try {
            MySchedule ms = new MySchedule(mDetailObject.getString("eventId"), User.getUserAttendeeId());
            // Removal inactivates the record found by eventId and attendee instead of deleting it.
            // That record must count as absent for eventIsInMySchedule to report false afterwards.
            ms.inactivate();
            reportAnalytics("MyScheduleDelete", mDetailObject.getObjectId());
        } catch (Exception e) {
            // A failure is shown through the debug message helper as well as logged, and no
            // exception reaches the caller.
            ActivityUtility.showDebugMessage(this, e.getMessage(), Toast.LENGTH_SHORT);
            Log.e("Failed to add to MySchedule: ", e.getMessage());
        }
    }

    /**
     * An event counts as scheduled when a record for its eventId and the current attendee has a
     * non-empty objectId. The record is released with invalidate after reading. Any exception
     * yields false, so an error shows the add action.
     */
    protected boolean eventIsInMySchedule() {
        boolean isMyScheduleEvent = false;
        try {
            MySchedule mMySchedule = new MySchedule(mDetailObject.getString("eventId"), User.getUserAttendeeId());
            String eventId = mMySchedule.getString("objectId");
            mMySchedule.invalidate();
            if (!TextUtils.isEmpty(eventId)){
            	isMyScheduleEvent = true;
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return isMyScheduleEvent;
    }

    protected boolean isLoginRequiredForMySchedule() {
        boolean isLoginRequired = false;
        // Login is checked only when a schedule mode, CMS or local, is on. When it is required,
        // the login dialog is shown here as a side effect, and the return value tells the caller
        // to stop.
        if ((MySchedule.isMyScheduleViaCMS() || MySchedule.isMyScheduleLocal())
                && !User.getUserLoggedIn()) {
            this.showDialog(DIALOG_LOGIN_ALERT_SCHEDULE);
            isLoginRequired = true;
        }
        return isLoginRequired;
    }

    protected View.OnClickListener addToMyScheduleOnClickListener = new View.OnClickListener() {

        public void onClick(View v) {
            // The popup is closed only after the confirm dialog opens; when login is needed, it
            // stays open behind the login alert.
            if (!isLoginRequiredForMySchedule()) {
                showDialog(DIALOG_ADD_TO_MY_SCHEDULE);
                mPopWin.dismiss();
            }
        }
    };
    
    protected View.OnClickListener addToCalendarOnClickListener = new View.OnClickListener() {
        public void onClick(View view) {    
            // The device event gets an empty description and the raw "location" field, not the
            // location with venue shown in the header.
            ActivityUtility.createCalendarEventOnDevice(ParentTabDetailsActivity.this, mDetailObject.getString("title"), 
                    "", mDetailObject.getLong("startTime"), mDetailObject.getLong("endTime"),
                    mDetailObject.getString("location"));
            mPopWin.dismiss();
        }
    };
    
    protected View.OnClickListener removeFromMyScheduleOnClickListener = new View.OnClickListener() {

        public void onClick(View v) {
            if (!isLoginRequiredForMySchedule()) {
                showDialog(DIALOG_REMOVE_FROM_MY_SCHEDULE);
                mPopWin.dismiss();
            }
        }
    };
    
    
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        switch (id) {
            case DIALOG_ADD_TO_MY_SCHEDULE:
                dialog = ActivityUtility.getAlertDialogBuilder(this)
                .setMessage(TextUtility.getTextFromResource(this, R.string.MySchedule_addToMyScheduleMessage)).setCancelable(false)
                .setTitle("Add to Schedule")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface _dialog, int id) {
                        // The button background and action are switched before the change finishes,
                        // in both CMS and local mode.
                        if (typeActionBar.equals(Event.TYPE_ACTION_BAR_EVENT.ADD_TO_MY_SCHEDULE.name())) {
                            rightMiddleBarButton.setBackgroundResource(R.drawable.button_remove);
                            rightMiddleBarButton.setOnClickListener(removeFromMyScheduleOnClickListener);
                        }
                        addRemoveToMySchedule();
                    }
                }).setNegativeButton("No", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                }).create();
                break;
            case DIALOG_REMOVE_FROM_MY_SCHEDULE:
                dialog = ActivityUtility.getAlertDialogBuilder(this)
                .setMessage(TextUtility.getTextFromResource(this, R.string.MySchedule_RemoveFromMyScheduleMessage)).setCancelable(false)
                .setTitle("Remove from Schedule")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface _dialog, int id) {
                        // The same early switch happens for removal, to the add icon and action.
                        if (typeActionBar.equals(Event.TYPE_ACTION_BAR_EVENT.ADD_TO_MY_SCHEDULE.name())) {
                            rightMiddleBarButton.setBackgroundResource(R.drawable.button_add);
                            rightMiddleBarButton.setOnClickListener(addToMyScheduleOnClickListener);
                        }
                        addRemoveToMySchedule();

                    }
                }).setNegativeButton("No", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                }).create();
                break;
            case DIALOG_LOGIN_ALERT_SCHEDULE:
                // Cannot be cancelled with back, so the user must pick. "Yes" opens the login
                // screen with request code 10914, which onActivityResult watches; "Later" does
                // nothing.
                dialog = ActivityUtility.getAlertDialogBuilder(this)
                .setMessage("You must be logged in to use My Schedule. Would you like to login now?").setCancelable(false)
                .setTitle("Login Required")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface _dialog, int id) {
                        Bundle bundle = new Bundle();
                        bundle.putBoolean(QMBundleKeys.APPLICATION_START_REQUEST_FOR_LOGIN,true);
                        launchDetailsActivityForResult(ParentTabDetailsActivity.this, bundle, "LoginDetails", 10914);
                    }
                }).setNegativeButton("Later", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int id) {

                    }
                }).create();
                break;
            // Same flow as the schedule alert, reached when notes are opened without a login.
            case DIALOG_LOGIN_ALERT_MY_NOTE:
                dialog = ActivityUtility.getAlertDialogBuilder(this)
                .setMessage("You must be logged in to use My Note. Would you like to login now?").setCancelable(false)
                .setTitle("Login Required")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface _dialog, int id) {
                        Bundle bundle = new Bundle();
                        bundle.putBoolean(QMBundleKeys.APPLICATION_START_REQUEST_FOR_LOGIN,true);
                        launchDetailsActivityForResult(ParentTabDetailsActivity.this, bundle, "LoginDetails", 10914);
                    }
                }).setNegativeButton("Later", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int id) {

                    }
                }).create();
                break;
            // Same flow again, for the Q&A button; all three alerts share request code 10914.
            case DIALOG_LOGIN_ALERT_Q_AND_A:
                dialog = ActivityUtility.getAlertDialogBuilder(this)
                .setMessage("You must be logged in to use Q&A. Would you like to login now?").setCancelable(false)
                .setTitle("Login Required")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface _dialog, int id) {
                        Bundle bundle = new Bundle();
                        bundle.putBoolean(QMBundleKeys.APPLICATION_START_REQUEST_FOR_LOGIN,true);
                        launchDetailsActivityForResult(ParentTabDetailsActivity.this, bundle, "LoginDetails", 10914);
                    }
                }).setNegativeButton("Later", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                }).create();
                break;
            default:
                dialog = super.onCreateDialog(id);
                break;
        }
        return dialog;
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a successful login started from any of the three alerts, this only refreshes the
        // popup's schedule button for the logged-in attendee. It does not perform the action that
        // was blocked.
        if (requestCode == 10914 && resultCode == RESULT_OK) {
            onRightMiddleBarButtonClick(this, "");
        }
    }

    /**
     * Returns no values when the event is not loaded. Otherwise it returns the event's objectId
     * plus the first analytics value of the active tab activity, or "" when the tab gives none. If
     * the tab throws, only the objectId is returned.
     */
    protected String[] getAnalyticsParams() {
        String[] params;
        if (mDetailObject == null) {
           params = new String[]{}; 
        } else {
            String selectedTabTag = mTabHost.getCurrentTabTag();
            // The tab is looked up by its "tag" + index tag. The cast requires each tab activity
            // to be a QMActivity, and a tab not yet started gives null.
            QMActivity currentTab = (QMActivity) getLocalActivityManager().getActivity(selectedTabTag);
            
            if (currentTab != null) {
                String tabAnalytics = "";
                try {
                    String[] tabParams = currentTab.getAnalyticsParams();
                    if (tabParams != null && tabParams.length > 0) {
                        tabAnalytics = tabParams[0];
                    }
                } catch (Exception e) {
                    params = new String[]{mDetailObject.getObjectId()};
                    return params;
                }
                params = new String[]{mDetailObject.getObjectId(), tabAnalytics};
            } else {
                params = new String[]{mDetailObject.getObjectId()}; 
            }
        }
        return params;
    }
    
    
    @Override
    public void onRightMiddleBarButtonClick(Context c, String title) {
        // Repeats the eventIsInMySchedule lookup without its exception handling or invalidate, and
        // only rebinds the popup's schedule button.
        MySchedule idMySchedule = new MySchedule(mDetailObject.getString("eventId"), User
        .getUserAttendeeId());
        String objectId = idMySchedule.getString("objectId");
        if(TextUtils.isEmpty(objectId)){
            this.setPopupButtonToAddToMySchedule();
        }else{
            this.setPopupButtonToRemoveFromMySchedule();
        }
    }
    
    
    public void onCenterMiddleBarButtonClick(Context c, String title){
        // Opens the notes list for this event, tagged as EVENT_TYPE, when logged in; otherwise it
        // shows the My Note login alert.
        if (User.getUserLoggedIn()) {
            Bundle bundle = new Bundle();
            // _id is read as a string and parsed, so a non-numeric value would throw
            // NumberFormatException.
            bundle.putLong("ID", Long.parseLong(mDetailObject.getString("_id")));
            bundle.putString("activity_title", title);
            bundle.putString("myNotesObjectType", MyNote.FROM_TYPE.EVENT_TYPE.name());
            launchDetailsActivity(bundle, "MyNotesListing");
        }else{
            showDialog(ParentTabDetailsActivity.DIALOG_LOGIN_ALERT_MY_NOTE);
        }
        
    }
    /**
     * Opens Q&A for this event's _id when logged in; otherwise it shows the Q&A login alert.
     * onResume shows this button only for events that allow it.
     */
    public void onLeftMiddleBarButtonClick(Context c, String title){
        if (User.getUserLoggedIn()) {
            Bundle bundle = new Bundle();
            bundle.putLong("ID", Long.parseLong(mDetailObject.getString("_id")));
            launchDetailsActivity(bundle, "QuestionAndAnswerDetails");
        }else{
            showDialog(ParentTabDetailsActivity.DIALOG_LOGIN_ALERT_Q_AND_A);
        }
    }

    private void dismissPopupWindow() {
        // The null check lets the touch, tab and pause paths call this before setupActivity has
        // built the popup.
        if( mPopWin != null && mPopWin.isShowing()){
            mPopWin.dismiss();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        dismissPopupWindow();
        return false; //returning true will absorb the event
    }
    
    @Override
    public void onPause() {
      super.onPause();
      // Closes the popup so it is not left open after the activity leaves the foreground.
      dismissPopupWindow();        
    }
    

}
