/*
 * Provides a screen for scheduling a quick meeting: it collects a title, a location, attendees
 * picked by name through comma-separated autocomplete, and start and end dates and times, then
 * sends a create-meeting request to the web service. The date and time pickers write into four
 * shared strings, mStartDate, mStartTime, mEndDate and mEndTime, which createMeeting and
 * isSelectedTimeValid join and parse. The autocomplete adapter fills a name-to-attendee-id map as
 * suggestions become text, and prepareAttendeeIdsForSend uses that map to turn the typed names
 * into ids. The service callback saves the returned meetings locally and then swaps the progress
 * dialog for a confirmation that closes the screen.
 */
package com.dralatix.conference.quickmeeting;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.MultiAutoCompleteTextView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.dralatix.adapter.QMCursorAdapter;
import com.dralatix.common.DateTimeExtensions;
import com.dralatix.ihg2012.R;
import com.dralatix.qmactivity.QMActivity;
import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.model.Attendee;
import com.dralatix.quickstart.model.Meeting;
import com.dralatix.quickstart.model.User;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;
import com.dralatix.webservice.JSONRPCWebService;
import com.dralatix.webservice.WebService;
import com.dralatix.webservice.WebServiceCallback;
import com.dralatix.webservice.module.MeetingsModule;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class NewQuickMeetingActivity extends QMActivity {

	private static final String TAG = NewQuickMeetingActivity.class.getSimpleName();
	/**
	 * Ids passed to showDialog and matched in onCreateDialog; the first four open the pickers and
	 * the last two are the invite progress and confirmation dialogs.
	 */
	private final static int FROM_DATE_DIALOG = 1;
	private final static int FROM_TIME_DIALOG = 2;
	private final static int TO_DATE_DIALOG = 3;
	private final static int TO_TIME_DIALOG = 4;
	private final static int DIALOG_INVITE_PROGRESS = 897;
	private final static int DIALOG_INVITE_SENT = 898;
	private Button mFromDateButton, mToDateButton, mFromTimeButton, mToTimeButton, mSendMeetingInviteButton;
	private TextView mFromLabelTextView, mToLabelTextView;
	private MultiAutoCompleteTextView mWhoMultiAutoCompleteTextView;
	/**
	 * Grows each time a suggestion is turned into text, and is keyed by full name, so two
	 * attendees with the same full name share one entry and the later id wins.
	 */
	private Map<String, String> mNamesToAttendeeIdsMap = new HashMap<String, String>();
	private EditText mTitleEditText, mLocationEditText;
	/**
	 * Dates are held as "year-month-day " with a trailing space and times as "h:mm a", so joining
	 * a date and a time gives a string that the "yyyy-MM-dd hh:mm aa" pattern can parse.
	 */
	private String mStartDate, mStartTime, mEndDate, mEndTime;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_quickmeeting);
		setupActivity();
		styleViews();
		bindContents();
	}

	@Override
	protected void setupActivity() {
		super.setupActivity();
		mFromLabelTextView = (TextView) findViewById(R.id.fromLabel);
		mToLabelTextView = (TextView) findViewById(R.id.toLabel);
		mFromDateButton = (Button) findViewById(R.id.fromDateButton);
		mFromTimeButton = (Button) findViewById(R.id.fromTimeButton);
		mToDateButton = (Button) findViewById(R.id.toDateButton);
		mToTimeButton = (Button) findViewById(R.id.toTimeButton);
		mSendMeetingInviteButton = (Button) findViewById(R.id.meetingSendButton);
		mTitleEditText = (EditText) findViewById(R.id.titleEditText);
		mLocationEditText = (EditText) findViewById(R.id.locationEditText);
		mWhoMultiAutoCompleteTextView = (MultiAutoCompleteTextView) findViewById(R.id.whoMultiAutoCompleteTextView);
		setLoadingProgressBarVisible(false);
	}

	@Override
	protected void bindContents() {
		Cursor attendeeCursor = Attendee.getSearchFragment("");

		AutoCompleteAdapter autoCompleteAdapter = new AutoCompleteAdapter(
			this, attendeeCursor, R.layout.auto_complete_text, true);

		mWhoMultiAutoCompleteTextView.setAdapter(autoCompleteAdapter);
		mWhoMultiAutoCompleteTextView.setTokenizer(new MultiAutoCompleteTextView.CommaTokenizer());

		// When the screen is opened with a local attendee record id under "ID", that attendee is
		// filled in and registered in the map. The trailing ", " lets the comma tokenizer begin a
		// fresh token for the next name.
		Bundle initialBundle = getIntent().getExtras();
		if (initialBundle != null) {
			long attendeeRecordId = initialBundle.getLong("ID");
			Attendee qAttendee = new Attendee(attendeeRecordId);
			if (qAttendee.exists()) {
				String attendeeFullName = qAttendee.getFullName();
				mWhoMultiAutoCompleteTextView.setText(attendeeFullName + ", ");
				mNamesToAttendeeIdsMap.put(attendeeFullName, qAttendee.getString("attendeeId"));
			}
		}

		// The defaults are now plus 30 and plus 45 minutes: at 10:40 they give 11:10 AM and 11:25
		// AM. Each date comes from its own Calendar, so a range that crosses midnight lands on the
		// next day.
		Calendar fromCalendar = Calendar.getInstance();
		fromCalendar.add(Calendar.MINUTE, 30);
		Date fromDate = fromCalendar.getTime();
		Calendar toCalendar = Calendar.getInstance();
		toCalendar.add(Calendar.MINUTE, 45);
		Date toDate = toCalendar.getTime();
		SimpleDateFormat sdf = new SimpleDateFormat("h:mm a");
		mStartTime = sdf.format(fromDate);
		mEndTime = sdf.format(toDate);

		setDate(mFromDateButton, fromCalendar.get(Calendar.YEAR), fromCalendar.get(Calendar.MONTH), fromCalendar.get(Calendar.DAY_OF_MONTH), true);
		setTime(mFromTimeButton, fromCalendar.get(Calendar.HOUR_OF_DAY), fromCalendar.get(Calendar.MINUTE), true);

		setDate(mToDateButton, toCalendar.get(Calendar.YEAR), toCalendar.get(Calendar.MONTH), toCalendar.get(Calendar.DAY_OF_MONTH), false);
		setTime(mToTimeButton, toCalendar.get(Calendar.HOUR_OF_DAY), toCalendar.get(Calendar.MINUTE), false);

		setTimeClickListener();

		mSendMeetingInviteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				createMeeting();
			}
		});
	}

	private void setTimeClickListener() {
		mFromDateButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog(FROM_DATE_DIALOG);
			}
		});

		mFromTimeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog(FROM_TIME_DIALOG);
			}
		});

		mToDateButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog(TO_DATE_DIALOG);
			}
		});

		mToTimeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog(TO_TIME_DIALOG);
			}
		});
	}

	/**
	 * Android builds a managed dialog once per id and reuses it on later showDialog calls. The
	 * date pickers therefore open on the date this method first runs, while the time pickers open
	 * on whatever time the shared strings hold at that moment.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		int year = Calendar.getInstance().get(Calendar.YEAR);
		int month = Calendar.getInstance().get(Calendar.MONTH);
		int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
		int hours = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		int minutes = Calendar.getInstance().get(Calendar.MINUTE);
		
		SimpleDateFormat sdf = new SimpleDateFormat("h:mm a");
		Date date;
		switch (id) {
		case FROM_DATE_DIALOG:
			return new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
					setDate(mFromDateButton, year, monthOfYear, dayOfMonth, true);
				}
			}, year, month, day);

		case FROM_TIME_DIALOG:
			try {
				// "h:mm a" parsing yields a Date whose getHours is already 0–23, for example 2 for
				// "2:05 AM" and 14 for "2:05 PM", which is what TimePickerDialog expects.
				date = sdf.parse(mStartTime);
				return new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(TimePicker view, int hourOfDay, int minute) { 
						setTime(mFromTimeButton, hourOfDay, minute, true);
					}
				}, date.getHours(), date.getMinutes(), false);
			} catch (Exception e) { 
				Log.e(TAG, "NewMeeting-StartTime", e);
			}
			// on a parse failure this falls through to the next case
		
		case TO_DATE_DIALOG:
			return new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
					setDate(mToDateButton, year, monthOfYear, dayOfMonth, false);
				}
			}, year, month, day);

		case TO_TIME_DIALOG:
			try {
				date = sdf.parse(mEndTime);
				return new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(TimePicker view, int hourOfDay, int minute) { 
						setTime(mToTimeButton, hourOfDay, minute, false);
					}
				}, date.getHours(), date.getMinutes(), false);
			} catch (Exception e) {
				Log.e(TAG, "NewMeeting-EndTime", e);
			}
			// on a parse failure this falls through to the next case

		case DIALOG_INVITE_PROGRESS:
			ProgressDialog progressDialog = ActivityUtility.getProgressDialog(this, true, "", "Inviting attendee(s)...");
			return progressDialog;

		case DIALOG_INVITE_SENT:
			AlertDialog.Builder builder = ActivityUtility.getAlertDialogBuilder(this);
			builder.setMessage("Invitation Sent")
				.setCancelable(false)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						setLoadingProgressBarVisible(false);
						finish();
					}
				});
			AlertDialog alert = builder.create();
			return alert;

		default:
			return null;
		}
	}

	/**
	 * Adds one to monthOfYear because picker and Calendar months start at zero. For example, month
	 * 2 and day 5 give "year-3-5 ", which the lenient "yyyy-MM-dd" parse accepts and which
	 * displays as a weekday followed by "Mar 5".
	 */
	private void setDate(Button dateButton, int year, int monthOfYear, int dayOfMonth, boolean isStartDate) {
		String date = (year + "-" + (monthOfYear + 1) + "-" + dayOfMonth + " ");
		String dateForDisplay = getFormattedDateString(date, "yyyy-MM-dd", "EEE, MMM d");
		if (isStartDate) {
			mStartDate = date;
			dateButton.setText(dateForDisplay);
		} else {
			mEndDate = date;
			dateButton.setText(dateForDisplay);
		}
	}

	private void setTime(Button timeButton, int hourOfDay, int minute, boolean isStartTime) {
		// The hour and minute are joined without padding, so 14 and 5 give "14:5", which is passed
		// with the patterns "k:mm" and "h:mm a". The result is both stored and shown, and later
		// parsing depends on that stored text.
		String time = DateTimeExtensions.convertDateStringFormat(hourOfDay + ":" + minute, "k:mm", "h:mm a");
		if (isStartTime) {
			mStartTime = time;
		} else {
			mEndTime = time;
		}
		timeButton.setText(time);
	}

	@Override
	public void onRightMiddleBarButtonClick(Context c, String title) {
		createMeeting();
	}

	/**
	 * The callback methods may run off the main thread, so each one moves its view and dialog work
	 * onto the UI thread with runOnUiThread.
	 */
	private void createMeeting() {
		WebServiceCallback cb = new WebServiceCallback() {

			@Override
			public void webServiceFail(String errorMessage, Bundle savedData) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						setLoadingProgressBarVisible(false);
						NewQuickMeetingActivity.this.dismissDialog(DIALOG_INVITE_PROGRESS);
						TextUtility.showToast(NewQuickMeetingActivity.this, TextUtility.getTextFromResource(NewQuickMeetingActivity.this, R.string.QuickMeeting_unableToInvite));
					}
				});
			}

			@Override
			public void webServiceCallback(ArrayList<? extends ActiveRecord> modules, Bundle savedData) {
				// Each returned record is cast to Meeting and saved on its own. A failed save is
				// only printed, so the confirmation still appears.
				for (int i = 0; i < modules.size(); i ++) {
					Meeting meeting = (Meeting)modules.get(i);
					try {
						meeting.save();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						NewQuickMeetingActivity.this.dismissDialog(DIALOG_INVITE_PROGRESS);
						NewQuickMeetingActivity.this.showDialog(DIALOG_INVITE_SENT);
						setLoadingProgressBarVisible(false);
					}
				});
			}
		};

		// The checks run in this order: required fields and at least one attendee that resolves to
		// an id, then the time range, then connectivity. Only the first failing check shows its
		// toast.
		if (!TextUtils.isEmpty(mTitleEditText.getText().toString()) &&
			!TextUtils.isEmpty(mLocationEditText.getText().toString()) &&
			prepareAttendeeIdsForSend().size() != 0) {
			if (isSelectedTimeValid()) {
				if (Globals.isOnline(this)) {
					WebService ws = new JSONRPCWebService(cb);
					// The start and end are sent as the joined date and time strings, for example
					// "year-3-5 2:05 PM".
					MeetingsModule.createMeeting(
						ws,
						mTitleEditText.getText().toString(),
						mStartDate + mStartTime,
						mEndDate + mEndTime,
						"",
						mLocationEditText.getText().toString(),
						"Activated",
						prepareAttendeeIdsForSend(),
						User.getUserAttendeeId(),
						Meeting.MEETING_TYPE.Attendee.name());
					// The progress dialog is shown after the request is issued; both callback
					// paths dismiss it with the same id.
					setLoadingProgressBarVisible(true);
					showDialog(DIALOG_INVITE_PROGRESS);
				} else {
					ActivityUtility.showShortToastMessage(this, getResources().getString (R.string.missing_required_internet_prefix)+" create meetings");
				}
			} else {
				ActivityUtility.showShortToastMessage(this, "The proposed start and end time are not possible.");
			}
		} else {
			ActivityUtility.showShortToastMessage(this, "Title, Location and Attendees are required to create a meeting");
		}
	}

	@Override
	protected void styleViews() {
		TextUtility.setTextColor(mFromLabelTextView, QMDefaultStyleSheet.getSecondaryColor());
		TextUtility.setTextColor(mToLabelTextView, QMDefaultStyleSheet.getSecondaryColor());
	}

	/**
	 * The range passes only when the start is no later than the end (equal is allowed) and no
	 * earlier than midnight today. A start earlier today therefore still passes, and any parse
	 * failure leaves the result false.
	 */
	private boolean isSelectedTimeValid() {
		boolean isValid = false;
		String dateFormat = "yyyy-MM-dd hh:mm aa";
		String startTime = mStartDate+mStartTime;
		String endTime = mEndDate+mEndTime;
		SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);
		Date currentDateTime = new Date();
		// Clearing hours, minutes and seconds moves the current time back to the start of today,
		// though milliseconds are kept.
		currentDateTime.setHours(0);
		currentDateTime.setMinutes(0);
		currentDateTime.setSeconds(0);
		try {
			Date startTimeDate = formatter.parse(startTime);
			Date endTimeDate = formatter.parse(endTime);
			if (startTimeDate.compareTo(endTimeDate) <= 0) {
				if (currentDateTime.compareTo(startTimeDate) <= 0) {
					isValid = true;
				}
			}

		} catch (Exception e) {
		}
		return isValid;
	}

	/**
	 * A stored name is included when the field text contains it anywhere as a substring. Names
	 * that the user deleted drop out, while a name that appears inside a longer typed name would
	 * also match.
	 */
	private ArrayList<String> prepareAttendeeIdsForSend() {
		String listOfNamesInTextView = mWhoMultiAutoCompleteTextView.getText().toString();
		ArrayList<String> attendeeIdsForSend = new ArrayList<String>();
		Iterator<String> iter = mNamesToAttendeeIdsMap.keySet().iterator();
		while(iter.hasNext()) {
			String fullName = iter.next();
			if (listOfNamesInTextView.contains(fullName)) {
				attendeeIdsForSend.add(mNamesToAttendeeIdsMap.get(fullName));
			}
		}	    
		return attendeeIdsForSend;
	}
	
	/**
	 * Either flag hides the right middle bar button. Only the spinner alternates between visible
	 * and invisible, and the change is posted to the UI thread.
	 */
	private void setLoadingProgressBarVisible ( final boolean flag )
	{
	  runOnUiThread ( new Runnable ()
	  {
	    @Override
	    public void run ()
	    {
	      if ( flag )
	      {
	        loadingProgressBar.setVisibility ( View.VISIBLE );
	        rightMiddleBarButton.setVisibility(View.GONE);
	      }
	      else
	      {
	        loadingProgressBar.setVisibility ( View.INVISIBLE );
	        rightMiddleBarButton.setVisibility(View.GONE);
	      }
	    }
	  } );
	}
	
	/**
	 * Returns an empty string when the input does not match fromFormat, and that empty string then
	 * appears as the button text.
	 */
	private String getFormattedDateString(String dateOrTime, String fromFormat, String toFormat) {
		SimpleDateFormat beforeFormat = new SimpleDateFormat(fromFormat);
		SimpleDateFormat toDateFormat = new SimpleDateFormat(toFormat);
		Date aDate;
		String formattedDate = "";
		try {
			aDate = beforeFormat.parse(dateOrTime);
			formattedDate = toDateFormat.format(aDate);
		} catch (Exception e) { }
		return formattedDate;
	}

	/**
	 * Supplies attendee rows to the autocomplete field and shows each row as a full name.
	 */
	private class AutoCompleteAdapter extends QMCursorAdapter {

		public AutoCompleteAdapter(Context context, Cursor c, int layout,
				boolean allowListItemClick) {
			super(context, c, layout, allowListItemClick);
		}

		@Override
		protected void bindContents(View view, Context context, Cursor cursor) {
			Attendee attendee = new Attendee(cursor);
			TextView autoTextSuggestion = (TextView)view.findViewById(R.id.autoCompleteTextView);
			TextUtility.setText(autoTextSuggestion, attendee.getFullName());
		}

		@Override
		protected void styleContents() {}

		/**
		 * A query provider that has been set takes precedence. Otherwise the typed text filters
		 * attendees by name, leaving out the current user.
		 */
		@Override
		public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
			Cursor cursor = null;
			if (getFilterQueryProvider() != null)
			{ 
				cursor = getFilterQueryProvider().runQuery(constraint);
			}
			else
			{ 
				cursor = Attendee.getAttendeesListFilterByNameWithoutCurrentUser(constraint.toString());
			}
			return cursor;
		}

		/**
		 * Runs when a suggestion is turned into field text. Recording the name and id here is what
		 * later lets prepareAttendeeIdsForSend send that attendee.
		 */
		@Override
		public CharSequence convertToString(Cursor cursor) {
			Attendee attendee = new Attendee(cursor);
			String attendeeFullName = attendee.getFullName();
			mNamesToAttendeeIdsMap.put(attendeeFullName, attendee.getString("attendeeId"));
			return attendeeFullName;
		}
	}
}
