/*
 * Lists string constants for the type values that detail components carry. parseDetailComponent
 * stores each component under its type attribute, so a key written in the XML matches one of these
 * strings only when they are equal character for character, case included.
 */
package com.dralatix.quickstart.configuration;

/**
 * Declares no fields or methods of its own; the parser fills every value it sets through fields
 * inherited from QMComponent, which lets both parse methods use the same attribute chain.
 */
public class QMDetailComponent extends QMComponent{
	
	/**
	 * START_TYPE and APPLICATION_START hold the same string, so both name one key in the detail
	 * table.
	 */
	public static final String START_TYPE = "ApplicationStart";
	public static final String APPLICATION_START = "ApplicationStart";
	public static final String ATTENDEE_TYPE = "AttendeeDetails";
	public static final String EVENT_TYPE = "EventDetails";
	public static final String EXHIBITOR_TYPE = "ExhibitorDetails";
	public static final String SPONSOR_TYPE = "SponsorDetails";
	public static final String SPEAKER_TYPE = "SpeakerDetails";
	public static final String ARTICLE_TYPE = "ArticleDetails";
	public static final String FORGET_PASSWORD_TYPE = "ForgetPasswordDetails";
	public static final String LOGIN_TYPE = "LoginDetails";
	public static final String SPLASH_TYPE = "SplashDetails";
	public static final String WEB_VIEW_TYPE = "WebView";
	public static final String TWITTER_HASH_TAGS_TYPE = "TwitterHashTagsDetails";
	/**
	 * The value ends in "Listing" rather than "Details"; here and in other constants the name does
	 * not predict the string, so the XML must use the value exactly as written.
	 */
	public static final String QUESTION_AND_ANSWER_TYPE = "QuestionAndAnswerListing";
	public static final String QUESTION_AND_ANSWER_DETAILS_TYPE = "QuestionAndAnswerDetails";
	public static final String PHOTO_UPLOAD_TYPE = "PhotoUploadDetails";
	public static final String ATTENDEE_LIST_TYPE = "AttendeeListDetails";
	public static final String DOWNLOAD_NEW_DATABSE_TYPE = "DownloadDatabaseDetails";
	public static final String SOCIAL_TYPE = "SocialDetails";
	public static final String TWITTER_POST_TYPE = "TwitterPostDetails";
	public static final String SPEAKOUT_POST_TYPE = "SpeakOutPost";
	public static final String MESSAGE_BOX_TYPE = "MessageBox";
	public static final String MESSAGE_COMPOSE_TYPE = "MessageComposeView";

	public static final String MESSAGE_CONVERSATION_LISTING_TYPE = "MessageConversationListing";
	public static final String MESSAGE_DETAILS_TYPE = "MessageDetails";
	public static final String DOCUMENT_TYPE = "DocumentDetails";
	public static final String DOCUMENT_VIEWER_TYPE = "DocumentViewer";
	
	public static final String SPEAKER_SEARCH_TYPE = "SpeakerSearch";
	public static final String ATTENDEE_SEARCH_TYPE = "AttendeeSearch";
	
	public static final String EVENT_SEARCH_TYPE = "EventSearch";
	
	public static final String SPONSOR_SEARCH_TYPE = "SponsorSearch";
	
	public static final String SETTING_TYPE = "SettingsDetails";
	public static final String MYSCHEDULE_TYPE = "MyScheduleDetails";
	public static final String QUICK_MEETING_DETAILS_TYPE = "QuickMeetingDetails";
	public static final String QUICK_MEETING_RESPONSE_DETAILS_TYPE = "QuickMeetingResponseDetails";
	public static final String VIDEO_TYPE = "VideoDetails";
	public static final String GALLERY_TYPE = "GalleryDetails";
	public static final String VENUE_TYPE 	= "VenueDetails";
	public static final String SURVEY_TYPE = "SurveyDetails";
	
	public static final String INTERACTIVE_MAP_TYPE = "InteractiveMapDetails";
	/**
	 * EVENTS_LISTING, DATABASE_INFO_ACTIVITY, DATABASE_INFO_DETAIL_ACTIVITY and QUICK_MEETING_NEW
	 * lack the _TYPE suffix but hold the same kind of type string.
	 */
	public static final String EVENTS_LISTING = "EventsListing";
	public static final String INFOBOOTHS_TYPE = "InfoBoothDetails";
	public static final String EXHIBITOR_SEARCH_TYPE = "ExhibitorSearch";
	public static final String EXHIBITOR_LANDMARK_SEARCH_TYPE = "ExhibitorLandmarkSearch";
	
	public static final String UNIVERSAL_SEARCH_TYPE = "UniversalSearch";
	public static final String TRACK_TYPE = "TracksDetails";
	public static final String MAIN_EVENT_HOME_TYPE = "MainEventHome";
	public static final String NESTED_APP_HOME_TYPE = "NestedAppHome";
	public static final String NESTED_TYPE = "Nested";
	
	public static final String MYNOTES_TYPE = "MyNotesListing";
	public static final String MYNOTE_TYPE = "MyNoteDetails";
	public static final String MYNOTE_EDIT_TYPE = "MyNoteEditDetails";
	
	public static final String THUMBNAILS_TYPE = "ThumbnailsDetails";
	
	public static final String DATABASE_INFO_ACTIVITY = "DatabaseInfo";
	public static final String DATABASE_INFO_DETAIL_ACTIVITY = "DatabaseInfoDetails";
	
	public static final String QUICK_MEETING_NEW = "QuickMeetingNew";

}
