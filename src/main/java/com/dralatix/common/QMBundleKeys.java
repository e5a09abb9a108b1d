package com.dralatix.common;

/**
 * String keys shared by intents, bundles and preferences; each value must stay unique for its use,
 * since equal values overwrite each other in one bundle.
 */
public class QMBundleKeys {

	/**
	 * Bundle KEY for the background of a component.
	 */
	public static final String COMPONENT_BACKGROUND = "componentBackground";

    /**
     * Bundle KEY to represent the arguments of the component in the app.xml
     */
	public static final String COMPONENT_ARGUMENT = "componentArgument";

    /**
     * Bundle KEY to represent the table name for the string extra for a component in the app.xml
     * Value stored for this bundle is the table to be used for another component in the app.xml
     */
	public static String TABLE_NAME = "tableName";

    /**
     * Bundle KEY to represent the table field for the string extra for a component in the app.xml
     * Value stored for this bundle is the table field to be used for another component in the app.xml
     */
	public static String TABLE_FIELD = "tableField";

    /**
     * Bundle KEY to represent the table field id for the string extra for a component in the app.xml
     */
	public static String TABLE_FIELD_ID = "tableFieldId";

	/**
	 * Bundle KEY for the position of a row in a list.
	 */
	public static final String ROW_POSITION = "rowPosition";

    /**
     * Bundle KEY used to keep track the position of the row a user last launched
     * Value stored for this bundle is the int position of the row last launched
     */
	public static final String LISTITEM_KEY = "com.dralatix.genericListActivity.listItemIndex";

    /**
     * Bundle KEY used to keep track the key of the row a user last launched
     * Value stored for this bundle is the String key of the row last launched
     */
	public static final String DETAIL_KEY = "detail_key";

    /**
     * Bundle KEY used to keep track the key of the QComponent a user last launched
     * Value stored for this bundle is the String key of the QComponent last launched
     */
	public static final String COMPONENT_KEY = "com.dralatix.applicationstart.componentIndex";

    /**
     * Bundle KEY used to keep track the key of the QComponent's extra a user last launched
     * Value stored for this bundle is the String key of the QComponent's extra last launched
     */
	public static final String LAUNCH_SETTING = "com.dralatix.applicationstart.launchSetting";
	/**
	 * Bundle KEY for whether content is being cached.
	 */
	public static final String IS_CACHING = "isCaching";
	/**
	 * Bundle KEY for whether the header logo button returns to the home screen.
	 */
	public static String MAIN_SCREEN_RETURN_HOME_IND = "returnToHomeScreenFromHeaderLogoButton";
	/**
	 * Bundle KEY for the page position on the main screen.
	 */
	public static String MAIN_SCREEN_PAGE_POSITION = "mainScreenPosition";
	/**
	 * Bundle KEY for the title of an event tab.
	 */
	public static String EVENT_TAB_TITLE = "eventTabTitle";
	/**
	 * Bundle KEY for the total number of event tabs.
	 */
	public static String EVENT_TOTAL_TAB_NUMBER = "eventTotalNumberOfTabs";
	/**
	 * Bundle KEY for the index of an event tab.
	 */
	public static String EVENT_TAB_INDEX = "eventTabIndex";
	/**
	 * Bundle KEY for whether application start requests a login.
	 */
	public static String APPLICATION_START_REQUEST_FOR_LOGIN = "applicationStartRequestForLogin";
	/**
	 * Bundle KEY for the event chosen at application start.
	 */
	public static String APPLICATION_START_EVENT_CHOSEN = "applicationStartEventChosen";

    /**
     * Bundle KEY used to keep track the table id of a record the user last launched
     * Value stored for this bundle is the table name of the record last launched
     */
	public static String TABLE_ID = "tableId";

    /**
     * Bundle KEY used to keep track the table title of a record the user last launched
     * Value stored for this bundle is the table title of the record last launched
     */
	public static String TABLE_TITLE = "tableTitle";


    /**
     * Bundle KEY used to keep track the table position of where the user last clicked
     * Value stored for this bundle is the table position of the record last launched
     */
	public static String TABLE_POSITION = "tablePosition";

    /**
     * Bundle KEY used to keep track the id of where the gallery item the user last clicked
     * Value stored for this bundle is the id of the gallery item last launched
     */
	public static final String GALLERY_ID = "galleryId";

    /**
     * Bundle KEY used to keep track the record id of where the gallery item the user last clicked
     * Value stored for this bundle is the record id of the gallery item last launched
     */
	public static final String RECORD_ID = "ID";

    /**
     * Bundle KEY used to keep track the category id of where the gallery item the user last clicked
     * Value stored for this bundle is the category id of the gallery item last launched
     */
	public static final String CATEGORY = "category";

    /**
     * Bundle KEY used to pass the booth of an exhibitor
     */
	public static final String EXHIBITOR_BOOTH = "exhibitor_booth";

    /**
     * Bundle KEY
     * Value stored for this bundle is the String of the webview object last launched
     */
	public static String QM_WEBVIEW_LOAD_FROM_WEB = "load_from_web";

    /**
     * Bundle KEY used to launch a webview object in the app
     * Value stored for this bundle is the String url of the webview object last launched
     */
	public static String QM_WEBVIEW_URL = "url";

    /**
     * Bundle KEY
     * Value stored for this bundle is the int value of what the content of the webview last launched
     */
	public static String QM_WEBVIEW_CONTENT = "content";

    /**
     * Bundle KEY used to set the state for the webview's zooming functionally and navigating bar visibility
     * Value stored for this bundle is the boolean value of the webview's visibility state
     */
	public static String QM_WEBVIEW_ENABLE_ZOOMING = "enableZooming";

    /**
     * Bundle KEY
     * Value stored for this bundle is the boolean of whether or not the javascript is enabled
     */
	public static String QM_WEBVIEW_ENABLE_JAVASCRIPT = "enableJavascript";

    /**
     * Bundle KEY used to set the state of when to launch in the default device browser
     * Value stored for this bundle is the boolean of whether or not to launch in the default device browser
     */
	public static String QM_WEBVIEW_LAUNCH_IN_DEFAULT_BROWSER = "launchDefaultBrowser";

    /**
     * Bundle KEY to pass the component argument key to the text based fragment
     * Value stored for this bundle is the String that holds the web view settings key to read in the qsettings table
     */
	public static final String SETTING_KEY = "settingsKey";

    /**
     * Bundle KEY for the web view's home page button
     */
	public static String QM_WEBVIEW_BUTTON_HOME = "homePageButton";

    /**
     * Bundle KEY used to keep track the track id of an event track a user last launched
     * Value stored for this bundle is the track id of the event track last launched
     */
	public static String EVENT_TRACKS_TRACK_ID = "track";

	/**
	 * Bundle KEY for whether the add-to-schedule option is shown.
	 */
	public static final String SHOW_ADD_TO_SCHEDULE = "showAddToSchedule";
	/**
	 * Bundle KEY for the title of an activity.
	 */
	public static final String ACTIVITY_TITLE_NAME = "activity_title";

    /**
     * Bundle KEY used to keep track the event id of a conference/event a user last launched
     * Value stored for this bundle is the event id of the conference/event last launched
     */
	public static String EVENT_ID = "eventId";

    /**
     * Bundle KEY for when a user attempted to log in with a specific username
     * Value stored for this bundle is the entered username to log in with
     */
	public static String TWITTER_LOGIN_USER_NAME = "username";

    /**
     * Bundle KEY for when a user attempted to log in with a specific username
     * Value stored for this bundle is the entered password to log in with
     */
	public static String TWITTER_LOGIN_PASSWORD = "password";

    /**
     * Bundle KEY used to keep track of the compose tweet
     * Value stored for this bundle is the boolean value whether the compose tweet is after the user logs in
     */
	public static String TWITTER_LOGIN_COMPOSE_TWEET_AFTER_LOGIN = "composeAfterLogin";

    /**
     * Bundle KEY for the composed Twitter message
     * Value stored for this bundle is the String message of the composed tweet
     */
	public static String TWITTER_POST_TEXT = "post";

    /**
     * Bundle KEY for the composed Twitter hastag message
     * Value stored for this bundle is the String hashtag message of the composed tweet
     */
	public static String TWITTER_HASH_TAG = "hashtag";

    /**
     * Bundle KEY used to launch the Twitter web view
     * Value stored for this bundle is the boolean on whether the user is logged into Twitter or not
     */
	public static String TWITTER_LOGIN_IS_LOGIN = "login";

    /**
     * Bundle KEY used to pass the dialog id of a String
     * Value stored for this bundle is the String of the dialog id
     */
	public static String DIALOG_ID = "dialogId";

    /**
     * Bundle KEY used to pass the dialog title of a String
     * Value stored for this bundle is the String of the dialog title
     */
	public static String DIALOG_TITLE = "dialogTitle";

    /**
     * Bundle KEY used to pass the mesage of a String inside the dialog
     * Value stored for this bundle is the String of the mesage inside the dialog
     */
	public static String DIALOG_MESSAGE = "dialogMessage";

    /**
     * Bundle KEY used to pass the positive button inside the dialog of a String
     * Value stored for this bundle is the String of the positive button inside the dialog
     */
	public static String DIALOG_POSSITIVE_BUTTON = "dialogPositiveButton";

    /**
     * Bundle KEY used to pass the negative button inside the dialog of a String
     * Value stored for this bundle is the String of the negative button inside the dialog
     */
	public static String DIALOG_NEGATIVE_BUTTON = "dialogNegativeButton";

    /**
     * Bundle KEY to pass the URL of a PDF
     */
	public static String DOCUMENT_VIEWER_DOC_URL = "pdfURL";

    /**
     * Bundle KEY to pass the URL of a video
     */
	public static String VIDEOS_URI = "videoURI";

    /**
     * Bundle KEY to pass if the video controls are showing or not
     */
	public static String VIDEOS_SHOW_CONTROLS = "videoShowControlsInd";

	/**
	 * Bundle KEY for the event link id of a survey.
	 */
	public static String SURVEY_EVENT_LINK_ID = "surveyEventLinkId";
	/**
	 * Bundle KEY for the template id of a survey.
	 */
	public static String SURVEY_TEMPLATE_ID = "surveyTemplateId";
	/**
	 * Bundle KEY for the title of a survey.
	 */
	public static String SURVEY_TITLE = "surveyTitle";

	/**
	 * Bundle KEY for the id of a survey question.
	 */
	public static String SURVEY_QUESTION_ID = "com.dralatix.surveydetailsview.surveyQuestionId";
	/**
	 * Bundle KEY for whether a survey question is open ended.
	 */
	public static String SURVEY_QUESTION_IS_OPEN_ENDED = "com.dralatix.surveydetailsview.openEndedQuestion";
	/**
	 * Bundle KEY for whether a survey question allows multiple answers.
	 */
	public static String SURVEY_ALLOW_MULTIPLE = "com.dralatix.surveydetailsview.allMultiple";
	/**
	 * Bundle KEY for the position of a survey question.
	 */
	public static String SURVEY_QUESTION_POSITION = "com.dralatix.surveydetailsview.questionPosition";
	/**
	 * Bundle KEY for the answer choices of a survey question.
	 */
	public static String SURVEY_ANSWER_CHOICES = "com.dralatix.surveydetailsview.choices";
	/**
	 * Bundle KEY for the comment on an open-ended survey question.
	 */
	public static String SURVEY_OPEN_QUESTION_COMMENT = "com.dralatix.conference.surveyopenendedquestionview.surveyComment";

	/**
	 * Bundle KEY for the URL that receives a contributed photo.
	 */
	public static String PHOTO_CONTRIBUTE_URL = "photoContributeUrl";
	/**
	 * Bundle KEY for the rotation of a photo.
	 */
	public static String PHOTO_ROTATION = "photoRotation";
	/**
	 * Bundle KEY for the comments on a photo.
	 */
	public static String PHOTO_COMMENTS = "photoComments";
	/**
	 * Bundle KEY for the bytes of a photo.
	 */
	public static String PHOTO_BYTE_ARRAY = "photoBytes";

    /**
     * Bundle KEY for an image using bytes from the phone
     * Value stored for the bundle is the byte array of an image
     */
	public static String PHOTO_IMAGE_BYTES = "imageBytes";

    /**
     * Bundle KEY for an image using camera from the phone
     * Value stored for the bundle is the byte array of an image
     */
	public static String PHOTO_IMAGE_PATH = "imagePath";

    /**
     * Bundle KEY for an image using the camera from the phone
     * Value stored for the bundle is the byte array of an image
     */
	public static String PHOTO_CAMERA = "imageCamera";

    /**
     * Bundle KEY used when a user is to enable quick meeting
     * Value stored for the bundle is a boolean value on whether to show quick meeting or not
     */
	public static String MEETING_ENABLE_QUICK_MEETING = "EnableQuickMeeting";

    /**
     * Bundle KEY used to the search type of an attendee
     * Value stored for the bundle is the selected search type of an attendee
     */
	public static String MEETING_SEARCH_ATTENDEE_TYPE = "attendeeSearchType";

    /**
     * Bundle KEY used to pass the response to a meeting
     * Value stored for the bundle is the enum meeting response
     */
	public static String MEETING_RESPONSE = "meetingResponse";

    /**
     * Bundle KEY used to pass the search industry type of an attendee
     * Value stored for the bundle is the search industry type of an attendee
     */
	public static String SEARCH_INDEX = "searchIndex";

    /**
     * Bundle KEY used to pass the search enum type
     * Value stored for the bundle is the search enum type
     */
	public static String SEARCH_MESSAGE_FOLDER = "searchMessageFolder";

	/**
	 * Bundle KEY for the text of a note.
	 */
	public static final String MY_NOTES_COMMNENT_NOTE = "com.dralatix.conference.mynotesadding.notes";

	/**
	 * Bundle KEY for whether a note is new.
	 */
	public static final String MY_NOTES_IS_NEW_NOTE = "myNoteIsNewNote";
	/**
	 * Bundle KEY for the type name of the object a note belongs to.
	 */
	public static final String MY_NOTES_ENUM_FROM_TYPE_NAME = "myNotesObjectType";
	/**
	 * Bundle KEY for the event id a note belongs to.
	 */
	public static final String MY_NOTES_EVENT_ID = "myNotesEventId";

	/**
	 * Bundle KEY for the short name of the database info.
	 */
	public static final String DATABASE_INFO_SHORTNAME = "databaseInfoShowName";

    /**
     * Bundle KEY used to specify the activity is called for return
     * Value stored for the bundle is the boolean value of whether the specified activity is called for return to
     */
	public static final String ACTIVITY_CALLED_FOR_RETURN = "activityIsCalledForReturn";

	/**
	 * Bundle KEY for the last known position in a list.
	 */
	public static final String ACTIVITY_LIST_LAST_POSITION = "activityListLastKnownPosition";

	/**
	 * Bundle KEY for the pixel offset at the last known list position.
	 */
	public static final String ACTIVITY_LIST_LAST_POSITION_OFFSET = "activityListLastKnownPositionPixelOffset";

    /**
     * Bundle KEY used to specify the login type of a user
     * Value stored for the bundle is the boolean value that specifies whether the user is logged in as a guest or a "real" user
     */
	public static final String LOGIN_TYPE = "appLoginType";

    /**
     * Bundle KEY used to specify when the user chooses to enable a global login on the list screen
     * Value stored for the bundle is whether or not the user allowed a global login on the list screen
     */
	public static final String LOGIN_IS_GLOBAL_LOGIN = "loginIsGlobalLogin";

	/**
	 * Bundle KEY for an error message.
	 */
	public static final String ERROR_MESSAGE = "errorMessage";
	/**
	 * Bundle KEY for syncing the user's schedule.
	 */
	public static final String SYNC_MY_SCHEDULE = "SyncMySchedule";

	/**
	 * Bundle KEY for a message.
	 */
	public static final String MESSAGE = "message";

    /**
     * Bundle KEY to pass the formatted folder into a Message Thread
     */
	public static final String MESSAGE_FOLDER = "folder";
	/**
	 * Folder names and message fields passed along with MESSAGE_FOLDER.
	 */
	public static final String MESSAGE_INBOX = "Inbox";
	public static final String MESSAGE_SENT = "Sent";	
	public static final String MESSAGE_REPLY = "reply";
	public static final String MESSAGE_FROM_ATTENDEE_ID = "fromAttendeeId";
	public static final String MESSAGE_TO_ATTENDEE_ID = "toAttendeeId";	
	public static final String MESSAGE_TO = "to";	
	public static final String MESSAGE_CC = "cc";	
	public static final String MESSAGE_BCC = "bcc";		
	public static final String MESSAGE_SUBJECT = "subject";	
	public static final String MESSAGE_BODY = "body";
	
	/**
	 * Bundle KEY for a request to view the list of nested apps.
	 */
	public static final String NESTED_APP_VIEW_LIST_REQUEST = "NestedAppViewListRequest";
	/**
	 * Bundle KEY for the download progress of a nested app.
	 */
	public static final String NESTED_APP_DOWNLOAD_PROGRESS = "NestedAppDownloadProgress";
    /**
     * Bundle KEY for the listing type of the user's schedule.
     */
    public static final String MYSCHEDULE_LISTING_TYPE = "myScheduleListingType";
	/**
	 * Bundle KEY for whether the schedule also shows meetings.
	 */
	public static final String MYSCHEDULE_SHOW_SCHEDULE_AND_MEETINGS = "myScheduleShowScheduleAndMeetings";
	/**
	 * Bundle KEY for whether the schedule shows meeting invites and notifications.
	 */
	public static final String MYSCHEDULE_SHOW_MEETING_INVITES_AND_NOTIFICATIONS = "myScheduleShowMeetingInvitesAndNotifications";

	/**
	 * Bundle KEY for the text of a tweet.
	 */
	public static final String TWITTER_TWEET_MESSAGE = "tweet_msg";
}
