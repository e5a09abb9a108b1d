-- Schema of the bundled NestedAppDB.db: the event databases of a nested application.
CREATE TABLE android_metadata (locale TEXT);
INSERT INTO android_metadata VALUES ('en_US');
CREATE TABLE QMDatabases (_id INTEGER PRIMARY KEY AUTOINCREMENT, shortName TEXT UNIQUE, fullName TEXT, description TEXT, category TEXT, qmActive INTEGER);
