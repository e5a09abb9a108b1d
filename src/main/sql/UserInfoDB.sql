-- Schema of the bundled UserInfoDB.db: what belongs to the user, in every event's folder.
CREATE TABLE android_metadata (locale TEXT);
INSERT INTO android_metadata VALUES ('en_US');
CREATE TABLE LastServerUpdate (LastServerUpdate INTEGER);
INSERT INTO LastServerUpdate VALUES (0);
CREATE TABLE MySchedules (myScheduleId TEXT UNIQUE, objectId TEXT, attendeeId TEXT, date TEXT, userAdded INTEGER, qmActive INTEGER);
CREATE TABLE Meetings (_id INTEGER PRIMARY KEY AUTOINCREMENT, meetingId TEXT UNIQUE, ownerType TEXT, ownerId TEXT, attendeeId TEXT, title TEXT, meetingDate TEXT, startTime INTEGER, endTime INTEGER, status TEXT, location TEXT, description TEXT, sortOrder INTEGER, additional1 TEXT, qmActive INTEGER);
CREATE TABLE AttendeeMeetingLinks (attendeeMeetingLinkId TEXT UNIQUE, meetingId TEXT, attendeeId TEXT, status TEXT, ownerHasViewedResponse INTEGER, qmActive INTEGER);
CREATE TABLE SpeakOuts (_id INTEGER PRIMARY KEY AUTOINCREMENT, speakOutId TEXT UNIQUE, tableReference TEXT, tableIdentifier TEXT, content TEXT, sentTime INTEGER, attendeeId TEXT, sortOrder INTEGER, qmActive INTEGER);
CREATE TABLE MyNotes (_id INTEGER PRIMARY KEY AUTOINCREMENT, attendeeId TEXT, objectId TEXT, objectType TEXT, note TEXT, time INTEGER, qmActive INTEGER);
CREATE TABLE MyFavourites (_id INTEGER PRIMARY KEY AUTOINCREMENT, attendeeId TEXT, objectId TEXT, objectType TEXT, qmActive INTEGER);
CREATE TABLE Messages (_id INTEGER PRIMARY KEY AUTOINCREMENT, messageId TEXT UNIQUE, senderId TEXT, senderName TEXT, recipientId TEXT, recipientName TEXT, subject TEXT, body TEXT, sentTime INTEGER, isRead INTEGER DEFAULT 0, qmActive INTEGER DEFAULT 1);
CREATE TABLE CompletedSurveys (_id INTEGER PRIMARY KEY AUTOINCREMENT, surveySessionId TEXT, attendeeId TEXT, qmActive INTEGER);
