-- Schema of the bundled ConferenceDB.db: the event's content, updated from the server.
CREATE TABLE android_metadata (locale TEXT);
INSERT INTO android_metadata VALUES ('en_US');
CREATE TABLE Events (_id INTEGER PRIMARY KEY AUTOINCREMENT, eventId TEXT UNIQUE, title TEXT, description TEXT, location TEXT, eventDate TEXT, startTime INTEGER, endTime INTEGER, additional1 TEXT, length INTEGER, sortOrder INTEGER, allowSessionQA INTEGER, qmActive INTEGER);
CREATE TABLE EventTrackLinks (eventTrackLinkId TEXT UNIQUE, eventId TEXT, trackId TEXT, qmActive INTEGER);
CREATE TABLE EventSpeakerLinks (eventSpeakerLinkId TEXT UNIQUE, eventId TEXT, speakerId TEXT, speakerCategory TEXT, qmActive INTEGER);
CREATE TABLE EventVenueLinks (eventVenueLinkId TEXT UNIQUE, eventId TEXT, venueId TEXT, qmActive INTEGER);
CREATE TABLE Speakers (_id INTEGER PRIMARY KEY AUTOINCREMENT, speakerId TEXT UNIQUE, firstName TEXT, lastName TEXT, title TEXT, company TEXT, smallImageUrl TEXT, qmActive INTEGER);
CREATE TABLE Venues (_id INTEGER PRIMARY KEY AUTOINCREMENT, venueId TEXT UNIQUE, name TEXT, qmActive INTEGER);
CREATE TABLE Documents (_id INTEGER PRIMARY KEY AUTOINCREMENT, documentId TEXT UNIQUE, categoryType TEXT, categoryTypeOrder INTEGER, title TEXT, description TEXT, documentUrl TEXT, eventId TEXT, smallImageUrl TEXT, sortOrder INTEGER, publish INTEGER, qmActive INTEGER);
CREATE TABLE Surveys (_id INTEGER PRIMARY KEY AUTOINCREMENT, surveyId TEXT UNIQUE, title TEXT, isPoll INTEGER, qmActive INTEGER);
CREATE TABLE SurveySessions (_id INTEGER PRIMARY KEY AUTOINCREMENT, surveySessionId TEXT UNIQUE, surveyTemplateEventLinkId TEXT, surveyId TEXT, eventId TEXT, startTime TEXT, endTime TEXT, sortOrder INTEGER, url TEXT, multipleSubmission INTEGER, publish INTEGER, qmActive INTEGER);
CREATE TABLE Sponsors (_id INTEGER PRIMARY KEY AUTOINCREMENT, sponsorId TEXT UNIQUE, company TEXT, sponsorType TEXT, sponsorTypeOrder INTEGER, sortOrder INTEGER, boothNumber TEXT, imageUrl TEXT, description TEXT, url TEXT, contactFirstName TEXT, contactLastName TEXT, contactTitle TEXT, contactEmail TEXT, contactPhone TEXT, contactStreet TEXT, contactCity TEXT, contactState TEXT, contactPostalCode TEXT, contactCountry TEXT, qmActive INTEGER);
CREATE TABLE Attendees (_id INTEGER PRIMARY KEY AUTOINCREMENT, attendeeId TEXT UNIQUE, firstName TEXT, lastName TEXT, title TEXT, company TEXT, email TEXT, city TEXT, state TEXT, smallImageUrl TEXT, mediumImageUrl TEXT, allowEmail INTEGER, allowMessage INTEGER, allowPhone INTEGER, sortOrder INTEGER, qmActive INTEGER);
CREATE TABLE Exhibitors (_id INTEGER PRIMARY KEY AUTOINCREMENT, exhibitorId TEXT UNIQUE, company TEXT, boothNumber TEXT, description TEXT, address TEXT, city TEXT, state TEXT, country TEXT, zipCode TEXT, url TEXT, logoUrl TEXT, mainContactFirstName TEXT, mainContactLastName TEXT, mainContactTitle TEXT, mainContactEmail TEXT, mainContactPhone TEXT, documentUrl TEXT, sortOrder INTEGER, qmActive INTEGER);
CREATE TABLE Landmarks (_id INTEGER PRIMARY KEY AUTOINCREMENT, landmarkId TEXT UNIQUE, tableReference TEXT, tableIdentifier TEXT, qmActive INTEGER);
CREATE TABLE Literals (_id INTEGER PRIMARY KEY AUTOINCREMENT, literalId TEXT UNIQUE, literalKey TEXT, WebSiteStr TEXT, AndroidStr TEXT, iPhoneStr TEXT, BlackBerryStr TEXT, WP7Str TEXT);
-- The setting literals that application.xml's components name (an empty value: the component's own default), in every download that the stand-in server builds from this file too
INSERT INTO Literals (literalId, literalKey, AndroidStr, iPhoneStr) VALUES ('floorPlanUrl', 'floorPlanUrl', '', '');
CREATE TABLE Photos (_id INTEGER PRIMARY KEY AUTOINCREMENT, photoId TEXT UNIQUE, galleryId TEXT, status TEXT, comment TEXT, smallImageUrl TEXT, mediumImageUrl TEXT, largeImageUrl TEXT, description TEXT, qmActive INTEGER);
CREATE TABLE Videos (_id INTEGER PRIMARY KEY AUTOINCREMENT, videoId TEXT UNIQUE, title TEXT, description TEXT, imageUrl TEXT, duration TEXT, AndroidUrl TEXT, iPhoneUrl TEXT, BlackBerryUrl TEXT, WP7Url TEXT, websiteUrl TEXT, categoryType TEXT, categoryOrder INTEGER, sortOrder INTEGER, qmActive INTEGER);
CREATE TABLE Ads (_id INTEGER PRIMARY KEY AUTOINCREMENT, adId TEXT UNIQUE, caption TEXT, company TEXT, smallMediaUrl TEXT, mediumMediaUrl TEXT, largeMediaUrl TEXT, rotateInterval INTEGER, sortOrder INTEGER, engagementUrl TEXT, adtypeId TEXT, Resources_id TEXT, qmActive INTEGER);
CREATE TABLE AdTypes (_id INTEGER PRIMARY KEY AUTOINCREMENT, addTypeId TEXT UNIQUE, company TEXT, caption TEXT, smallMediaUrl TEXT, sortOrder INTEGER);
