/*
 * Opens, caches and switches between SQLCipher databases kept in per-context folders under a
 * configured root, and copies bundled asset databases into place when files are missing.
 * Unencrypted files are encrypted in place with a per-context key held in shared preferences.
 * Handles are cached in DATABASES under context name plus file name, and every getInstance returns
 * the shared defaultDB, whose handle points at the database selected last. runQuery, delete and
 * getTable read through defaultDB, while insert, replace, update and the transaction calls use the
 * instance's own handle. A downloaded conference database is registered by markReadyToSwap and
 * later put in place by swapDatabase, which closes all handles, replaces the file and reopens it.
 */
package com.dralatix.quickstart.activerecord;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.dralatix.qmactivity.QMCommon;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.model.AttendeeMeetingLink;
import com.dralatix.quickstart.model.DatabaseInfo;
import com.dralatix.quickstart.model.Meeting;
import com.dralatix.utility.QMSharePreferenceUtility;
import com.dralatix.utility.TextUtility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import net.sqlcipher.database.SQLiteDatabase;

public class Database {

	/**
	 * NESTED_APP_DB_NAME is resolved against the root folder by getDbPath; the other names resolve
	 * inside a context subfolder.
	 */
	public static final String CONFERENCE_DB_NAME = "ConferenceDB.db";
	public static final String USER_DB_NAME = "UserInfoDB.db";
    public static final String NESTED_APP_DB_NAME = "NestedAppDB.db";
    public static final String SNAP_APP_DB_NAME = "SnapAppDB.db";

    /**
     * Attach aliases; they must match the names in the two detach statements below.
     */
    public static final String CONFERENCE_DB_ALIAS = "ConferenceDB";
    public static final String USER_DB_ALIAS = "UserInfoDB";

	/**
	 * getInstance overwrites this field on the shared defaultDB when it selects a cached handle,
	 * so it is not fixed per instance.
	 */
	private SQLiteDatabase SQL_DB;

	private static Database defaultDB;
	private static final String TAG = Database.class.getSimpleName();

	/**
	 * Root folder. getCurrentDbFolder and getDefaultDbFolder call charAt on its last index, so it
	 * must not be empty.
	 */
	private static String DB_PATH = Globals.CUSTOM.DB_LOCATION;

	public static final String SQL_DETACH_CONFERENCEDB = "detach database ConferenceDB";
	public static final String SQL_DETACH_USERINFODB = "detach database UserInfoDB";

	/**
	 * Keys join context and file name with no separator, e.g. "Default" + "ConferenceDB.db" gives
	 * "DefaultConferenceDB.db". TABLES caches table definitions by table name only, and
	 * ATTACHED_DATABASES flags handle keys that currently have a counterpart attached.
	 */
	private static Hashtable<String, SQLiteDatabase> DATABASES = new Hashtable<String, SQLiteDatabase>();
	private static Hashtable<String, Hashtable<String, String>> TABLES = new Hashtable<String, Hashtable<String, String>>();
	private static Hashtable<String, Boolean> ATTACHED_DATABASES = new Hashtable<String, Boolean>();

    /**
     * A cached key reuses its handle and reopens it if it was closed. An unknown key closes every
     * cached handle, makes sure the file exists, and then constructs a new instance, which
     * encrypts the file if needed and opens it.
     */
    public static Database getInstance(Context context, String dbName, String dbContextName) {
		String currentDBContextName = dbContextName;
        if(DATABASES.containsKey(currentDBContextName + dbName)) {
			defaultDB.SQL_DB = DATABASES.get(currentDBContextName + dbName);
			// Reopen the database if the cached handle has been closed
			if(!defaultDB.SQL_DB.isOpen()) {
				try {
					// Construction registers a fresh handle under the same key and becomes the new
					// default.
					defaultDB = new Database(context, dbName, dbContextName);
				} catch (Exception e) {
					// If reopening fails, the download screen is launched and defaultDB keeps the
					// closed handle.
					reInitializeDatabase(context);
					e.printStackTrace();
				}
			}
		} else {
			// The closed handles stay in DATABASES, so a later request for one of them takes the
			// reopen path above.
			closeAllDB(context);

            File dbFile = new File(getDbPath(dbName, dbContextName));
			if (!dbFile.exists()) {
				// Only the Default context, the user database and the nested-app database are
				// seeded from the bundled asset of the same name. A missing file in another
				// context starts the download screen instead, and construction below still runs.
				if(dbContextName.equals("Default") || dbName.equals(USER_DB_NAME) || dbName.equals(NESTED_APP_DB_NAME)) {
					try {
						copyDataBase(context, dbName, getDbPath(dbName, dbContextName));
					} catch (IOException e) {
						e.printStackTrace();
					}
				} else {
					reInitializeDatabase(context);
				}
			}

            // The Default folder copy is ensured for every context. For context "X" and
            // ConferenceDB.db, both X/ConferenceDB.db and Default/ConferenceDB.db end up in place.
            if(!new File(getDefaultDbFolder() + dbName).exists()) {
                try {
                    copyDataBase(context, dbName, getDefaultDbFolder() + dbName);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

			defaultDB = new Database(context, dbName, dbContextName);
        }
        return defaultDB;
    }
    
    /**
     * Reports true only when the file exists and checkDatabase can open it with an empty key.
     */
    public static boolean isDatabaseAvailable(String dbName, String context) {
    	String path = getDbPath(dbName, context);
	    return new File(path).exists()? checkDatabase(path, ""): false;
    }
    
    public static boolean isCurrentDatabaseAvailable(String dbName) {
    	String context = DatabaseInfo.getCurrentContextName("Default");
    	return isDatabaseAvailable(dbName, context);
    }

	public static Database getInstance(Context context, String dbName) {
		return getInstance(context, dbName, DatabaseInfo.getCurrentContextName("Default"));
	}

	/**
	 * Detaching comes first because it issues SQL through the cached handles, which must still be
	 * open. As a side effect, defaultDB.SQL_DB is left pointing at the last handle closed.
	 */
	private static void closeAllDB(Context context) {
		detachDatabases(context, DatabaseInfo.getCurrentContextName("Default"));

		Enumeration<String> listKeys = DATABASES.keys();
		SQLiteDatabase currentDB = null;

		while(listKeys.hasMoreElements()) {
			String key = listKeys.nextElement();
			defaultDB.SQL_DB = DATABASES.get(key);
			 currentDB = defaultDB.SQL_DB;
			 currentDB.close();
		}
	}

	/**
	 * Throws SQLiteException when the file cannot be opened with the context key; getInstance
	 * catches this only on its reopen path.
	 */
	@SuppressWarnings("deprecation")
	private Database(Context context, String dbName, String dbContextName) throws SQLiteException {

		String dbPath = getDbPath(dbName, dbContextName);

		//encrypt database if necessary
		if(!Globals.isRunningDebugMode(context)) {
            // An encryption failure is only logged. The open below then uses the key anyway and
            // may throw.
            if(!encryptDatabase(context, new File(dbPath), dbName, dbContextName)) {
				Log.e(TAG, "Fatal error: Failed to encrypt database.");
			}
		}

		//open encrypted database
		String code = KeyUtility.retrieveEncryptionCode(context, dbContextName);

        SQL_DB = SQLiteDatabase.openDatabase(dbPath, code, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);

		// Any older handle under the same key is closed before being replaced, so the map holds
		// one handle per key.
		String key = dbContextName + dbName;
		if(DATABASES.containsKey(key)) {
			SQLiteDatabase old = DATABASES.get(key);
			old.close();
		}
		DATABASES.put(dbContextName + dbName, SQL_DB);
	}
	
	/**
	 * Keys are stored per context under "<package>.<context>". A key is generated lazily on its
	 * first retrieval, and later calls return the stored value.
	 */
	private static class KeyUtility {	
		private static String generateEncryptionCode(Context ctx, String key) {
			String code = TextUtility.generateRandomString();

			QMSharePreferenceUtility.putEncryptedStringSharedPreferences(ctx, postProcessKey(ctx, key), code);	

			return code;
		}
	
		/**
		 * A null context yields an empty preference key rather than failing on getPackageName.
		 */
		private static String postProcessKey(Context ctx, String key) {
            if(ctx == null) {
                return "";
            }
			return ctx.getPackageName() + "." + key;
		}
		
		/**
		 * Outside debug mode, a missing stored key generates and saves a new random one. Both the
		 * encryption path and the open path call this, so they receive the same key for a context.
		 */
		public static String retrieveEncryptionCode(Context ctx, String key) {

            //no encryption code for debugging
			String code = "";

            if(!Globals.isRunningDebugMode(ctx)) {

                code = QMSharePreferenceUtility.getEncryptedStringSharedPreferences(ctx, postProcessKey(ctx, key), "");

                if (TextUtils.isEmpty(code)) {
                    code = generateEncryptionCode(ctx, key);
                }
            }
			
			return code;
		}
	}
	
	/**
	 * Returns false only when an exception escapes the outer try. The catch branch below encrypts
	 * the file only when opening with the context key fails.
	 */
	private static boolean encryptDatabase(Context context, File dbFile, String dbName, String contextName) {
		boolean success = false;

		try {
			String code = KeyUtility.retrieveEncryptionCode(context, contextName);

            try {
                //If the database password is incorrect, SQLCipher will fire off an SQLiteException
                SQLiteDatabase test = SQLiteDatabase.openOrCreateDatabase(dbFile, code, null);

                // Reading sqlite_master forces the key to be checked, so a wrong key raises the
                // exception here.
                Cursor cursor = test.rawQuery("select * from sqlite_master", new String[] {});
                //close resources in case we need to relock database
                cursor.close();
                test.close();
            } catch(net.sqlcipher.database.SQLiteException e) {
                //Database isn't encrypted or has incorrect password. Let's attempt to encrypt.

                SQLiteDatabase.upgradeDatabaseFormatFromVersion1To2(dbFile, "");

                //Target file for the encrypted copy of the database
                File encryptedFile = context.getDatabasePath("encrypted_" + dbName);

                //open unencrypted database
                SQLiteDatabase unencryptedDatabase = SQLiteDatabase.openOrCreateDatabase(dbFile, "", null);

                //attach the new encrypted database with the key we specified
                unencryptedDatabase.rawExecSQL(String.format("ATTACH DATABASE '%s' AS encrypted KEY '%s'",
                        encryptedFile.getAbsolutePath(), code));

                //export the unencrypted contents into the encrypted database
                unencryptedDatabase.rawExecSQL("select sqlcipher_export('encrypted')");

                // Detaching and closing must finish before the plain file is deleted, because the
                // export writes through the open attachment.
                unencryptedDatabase.rawExecSQL("DETACH DATABASE encrypted");
                unencryptedDatabase.close();

                //replace the original file with the encrypted copy
                if(dbFile.delete()) {
                    // If the delete fails, the original file stays in place and the encrypted copy
                    // stays under the encrypted_ name.
                    encryptedFile.renameTo(dbFile);
                }
            }

            success = true;

		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return success;
	}

    /**
     * Attachment flags are cleared because the handles will be replaced. The download screen opens
     * single-top, so repeated calls reuse a running instance.
     */
    private static void reInitializeDatabase(Context context) {
		ATTACHED_DATABASES.clear();
		Bundle bundle = new Bundle();
		QMCommon.launchDetailsActivity(context, bundle, "DownloadDatabaseDetails", Intent.FLAG_ACTIVITY_SINGLE_TOP);

	}

	/**
	 * Detaching clears ATTACHED_DATABASES, so the attach below runs on every call. The conference
	 * database gets the user database as UserInfoDB, and any other database gets the conference
	 * database as ConferenceDB.
	 */
	public static Database getInstanceWithAttachedDB(Context context, String dbName) {
		getInstance(context, dbName);
		detachDatabases(context, DatabaseInfo.getCurrentContextName("Default"));

		//attach
		String currentContext = getDBContextName();
		if(!ATTACHED_DATABASES.containsKey(currentContext + dbName) || !ATTACHED_DATABASES.get(currentContext + dbName)) {
			defaultDB.SQL_DB.execSQL(getAttachDBSQL(dbName));
			// Re-registers the same handle so its key matches the one just flagged as attached.
			DATABASES.put(currentContext + dbName, defaultDB.SQL_DB);
			ATTACHED_DATABASES.put(currentContext + dbName, true);
		}

		return defaultDB;
	}

	/**
	 * Keys are matched with contains, so "DefaultConferenceDB.db" takes the conference branch and
	 * detaches UserInfoDB. Exceptions, such as detaching an alias that is not attached, are
	 * printed and skipped, and the flags are cleared afterwards.
	 */
	public static void detachDatabases(Context context, String dbContextName) {
		String code = KeyUtility.retrieveEncryptionCode(context, dbContextName);
		SQLiteDatabase db;

        for(String dbName : ATTACHED_DATABASES.keySet()) {
			db = DATABASES.get(dbName);
			if(db != null) {
				try {
					if(dbName.contains(CONFERENCE_DB_NAME)) {
						if(!db.isOpen()) {
							SQLiteDatabase.openDatabase(getDbPath(CONFERENCE_DB_NAME, dbContextName), code, null, SQLiteDatabase.OPEN_READWRITE);
						}
						db.execSQL(SQL_DETACH_USERINFODB);
					} else if (dbName.contains(USER_DB_NAME)){
						if(!db.isOpen()) {
							SQLiteDatabase.openDatabase(getDbPath(USER_DB_NAME, dbContextName), code, null, SQLiteDatabase.OPEN_READWRITE);
						}
						db.execSQL(SQL_DETACH_CONFERENCEDB);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		ATTACHED_DATABASES.clear();
	}

	/**
	 * The empty context makes getCurrentDbFolder fall back to the current context. ConferenceDB.db
	 * yields "attach database '<root>/<ctx>/UserInfoDB.db' as UserInfoDB;".
	 */
	private static String getAttachDBSQL(String dbName) {
		return (dbName.equals(Database.CONFERENCE_DB_NAME))?
				"attach database '" + getDbPath(Database.USER_DB_NAME, "") + "' as " + USER_DB_ALIAS + ";":
				"attach database '" + getDbPath(Database.CONFERENCE_DB_NAME, "") + "' as " + CONFERENCE_DB_ALIAS + ";";

	}

	/**
	 * Replaces the whole cache with definitions parsed from the current default handle; entries
	 * are not separated by database.
	 */
	public void parseTables() {
		TABLES = DatabaseParser.parseTables(defaultDB.SQL_DB);
	}

	/**
	 * Parses a table on first request and serves later requests from TABLES.
	 */
	public Hashtable<String, String> getTable(String table){
		Hashtable<String, String> tableDef;

		if(TABLES.containsKey(table))
			tableDef = TABLES.get(table);
		else {
			tableDef = DatabaseParser.parseTable(defaultDB.SQL_DB, table);
			TABLES.put(table, tableDef);
		}

		return tableDef;

	}
	
	public Cursor runQuery(String query)  {
		return runQuery(query, null);
	}

	/**
	 * A non-empty result is positioned on its first row, so callers can read columns at once. The
	 * caller owns the cursor and must close it.
	 */
	public Cursor runQuery(String query, String[] args)  {
		Cursor c = defaultDB.SQL_DB.rawQuery(query, args);
		if(c.getCount() > 0)
            c.moveToFirst();
		return c;
	}

	/**
	 * Returns -1 on failure after logging it, without throwing, unlike replace.
	 */
	public long insert(String table, Object object, ContentValues cv) throws Exception {

		long id = SQL_DB.insert(table, null, cv);

		if(id == -1) {
			Log.d(TAG, "Failed to insert " + table + " " + cv.toString());
		}

		return id;
	}

	public long replace(String table, Object object, ContentValues cv) throws Exception {

		long id = SQL_DB.replace(table, null, cv);

		if(id == -1) {
			Log.w(TAG, "Failed to replace " + table + " " + cv.toString());
			throw new Exception("Error trying to insert/replace row into " + table);
		}

		return id;
	}

	/**
	 * Returns the number of rows changed. An SQLException is logged and gives -1, and a result of
	 * 0 is only logged.
	 */
	public long update(String table, ContentValues cv, String whereClause, String[] object) throws Exception {

		long result = -1;

		try {
			result = SQL_DB.update(table, cv, whereClause, object);

			if(result < 1) {
				Log.d(TAG, "Failed to update " + table + " " + cv.toString());
			}
		} catch (android.database.SQLException e) {
		    Log.d(TAG,e.getMessage());
		}
		return result;
	}

    public void delete(String table, String keyColumnName, String key) throws Exception {
    	try {
        	// Only the key is bound as a parameter; the table and column names are concatenated
        	// into the statement.
        	String sql = "DELETE FROM " + table + " WHERE " + keyColumnName + "= ?";
        	defaultDB.SQL_DB.execSQL(sql, new Object[] {key});
    	} catch (android.database.SQLException e) {
		    Log.d(TAG,e.getMessage());
		}

    }

	/**
	 * Callers pair these calls as begin, setTransactionSuccessful, end on the same instance.
	 * Ending without marking success rolls the work back.
	 */
	public void beginTransaction() {
		SQL_DB.beginTransaction();
	}

	public void setTransactionSuccessful() {
		SQL_DB.setTransactionSuccessful();
	}

	public void endTransaction() {
		SQL_DB.endTransaction();
	}

	/**
	 * The new file is checked with the context key before anything is closed, so a file that will
	 * not open leaves the current database untouched. The result is the rename outcome.
	 */
	public static boolean swapDatabase(String newDbPath, String dbContext) {
		boolean swapped = false;
		File newDb = new File(newDbPath);

		if (newDb.exists()	&& checkDatabase(newDbPath, KeyUtility.retrieveEncryptionCode(Globals.context, dbContext))) {
			closeAllDB(Globals.context);

			deleteDatabase(CONFERENCE_DB_NAME, dbContext);
			File f = new File(getDbPath(CONFERENCE_DB_NAME, dbContext));
			// The old file is deleted before the rename, so if the rename fails there is no
			// conference database at the final path, and the swap reports failure.
			boolean renamed = newDb.renameTo(f);

			// Reopens only when the file at the final path opens with the context key.
			if(checkDatabase(getDbPath(CONFERENCE_DB_NAME, dbContext), KeyUtility.retrieveEncryptionCode(Globals.context, dbContext))) {
				// Reopening registers the new handle in DATABASES; the instance becomes the default
				// one, which the cached handle is read through.
				defaultDB = new Database(Globals.context, CONFERENCE_DB_NAME, dbContext);
			}

			// The reopened handle has nothing attached, so stale flags are dropped.
			ATTACHED_DATABASES.clear();
			Log.d(TAG, "Finished Swapping !!!!!!!!!!!!!!!!!!!!");
			swapped = renamed;
		}
		return swapped;
	}
	
	/**
	 * Returns true when there is nothing to swap or when the swap fails. It returns false only
	 * when reading the swapped-in database throws.
	 */
	public static boolean swapDatabase() {
		String contextName = DatabaseInfo.getCurrentContextName("Default");
		
		if(TextUtils.isEmpty(contextName)) {
			Log.d(TAG, "Cannot find current context name.  Abort swapDatabase.");
			return true;
		}
		
		String path = getReadyToSwapFilePath(contextName);
		if(TextUtils.isEmpty(path)) {
			Log.d(TAG, "No new database path found.  No swapping performed.");
			return true;
		}
		
		if(swapDatabase(path, contextName)) {
			unmarkReadyToSwap(contextName);
			try {
				// Reading one row from events confirms the new file is usable; the cursor is
				// closed at once.
				getInstance(Globals.context, Database.CONFERENCE_DB_NAME).runQuery("select eventId from events limit 1").close();
			} catch (Exception e) {
				return false;
			}
		} else {
			Log.d(TAG, "Failed to swap database.");
		}
		return true;
	}
	
	/**
	 * The pending path is stored under a preference key equal to the context name.
	 */
	private static String getReadyToSwapFilePath(String dbContextName) {		
		String path = QMSharePreferenceUtility.getStringSharedPreferences(Globals.context, dbContextName, "");
		return path;
	}
	
	/**
	 * The file is encrypted before it is recorded, so the check in swapDatabase with the context
	 * key can open it. For "/a/b/ConferenceDB.db", dbName becomes "ConferenceDB.db", which names
	 * the temporary encrypted_ copy.
	 */
	public static void markReadyToSwap(String dbContextName, String filePath) {
		
		if(TextUtils.isEmpty(dbContextName)) {
			dbContextName = "Default";
		}

        //Encrypt database on disk if not in debug mode with debug database
		if(!Globals.isRunningDebugMode(Globals.context)) {
			String dbName = filePath.substring(filePath.lastIndexOf("/") +1, filePath.length());
			if(!encryptDatabase(Globals.context, new File(filePath), dbName, dbContextName)) {
				Log.e(TAG, "Fatal error: Failed to encrypt database.");
			}
		}
		
		QMSharePreferenceUtility.putStringSharedPreferences(Globals.context, dbContextName, filePath);
	}
	
	private static void unmarkReadyToSwap(String dbContextName) {
		QMSharePreferenceUtility.removeKey(Globals.context, dbContextName);
	}
	
	/**
	 * Returns whether openDatabase returned a handle; checkDB stays null when the caught exception
	 * is thrown.
	 */
	private static boolean checkDatabase(String dbPath, String encryptionKey) {
		SQLiteDatabase checkDB = null;

		try {
			checkDB = SQLiteDatabase.openDatabase(dbPath, encryptionKey, null, SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);

			checkDB.close();
		} catch(SQLiteException e) {
			e.printStackTrace();
		}

		return checkDB != null;
	}

	/**
	 * Closes and drops the cached handle before deleting the file. The result of the file delete
	 * is not checked, and any exception yields false.
	 */
	private static boolean deleteDatabase(String dbName, String dbContextName) {
		boolean success = false;
		try {
			if(DATABASES.containsKey(dbContextName + dbName)) {
				SQLiteDatabase sqldb = DATABASES.get(dbContextName + dbName);
				sqldb.close();
				DATABASES.remove(dbContextName + dbName);
			}

			String filePath = getDbPath(dbName, dbContextName);
			File f = new File(filePath);

			if (f.exists()) { f.delete(); }

			success = true;
		} catch (Exception e) {}
		return success;
	}

	/**
	 * Reads the asset whose name equals dbName, creates missing parent folders and overwrites the
	 * destination, copying in 1024-byte chunks. Both streams are closed in finally blocks.
	 */
	private static void copyDataBase(Context context, String dbName, String destinationFilePath)	throws IOException {

		InputStream myInput = context.getAssets().open(dbName);

		File f = new File(destinationFilePath);
		File dir = new File(f.getParent());
		
		if(!dir.exists()) { dir.mkdirs(); }

		try {
			OutputStream myOutput = new FileOutputStream(destinationFilePath);
			try {
				byte[] buffer = new byte[1024];
				int length;

				while ((length = myInput.read(buffer)) > 0) {
					myOutput.write(buffer, 0, length);
				}

				myOutput.flush();
			} finally {
				myOutput.close();
			}
		} finally {
			myInput.close();
		}
	}

	
	
	public static boolean clearTable(String tableName, String dbName) {
		boolean success = false;
		// Opening another database closes the cached handles, so this one is reopened first.
		getInstance(Globals.context, dbName);
		String dbContextName = getDBContextName();
		// Returns true only when the DELETE ran. An SQLException leaves false and is not logged.
		if(DATABASES.containsKey(dbContextName + dbName)) {
			SQLiteDatabase sqldb = DATABASES.get(dbContextName + dbName);
			String sql = "DELETE FROM " + tableName;

			try {
				sqldb.execSQL(sql);
				success =  true;
			} catch (SQLException se) {

			}
		}
		return success;
	}


	private static String getDBContextName() {
		return DatabaseInfo.getCurrentContextName("Default");
	}

	/**
	 * The cast to int wraps values above 2,147,483,647; for example, 2,147,483,648 is stored as
	 * -2,147,483,648. A null where clause updates every row, and the argument is returned
	 * unchanged.
	 */
	public static long setLastServerUpdate(long now) {

		ContentValues values = new ContentValues();
		values.put("LastServerUpdate", (int) now);
		Database instance = Database.getInstance(Globals.context, USER_DB_NAME);

		try {
			instance.update("LastServerUpdate", values, null, null);
		} catch (Exception e) { Log.d(TAG, "Unable to update LastServerUpdate"); }

		return now;
	}

	/**
	 * Reads the largest stored value. Any exception while reading the first row leaves the result
	 * at 0.
	 */
	public static long getLastServerUpdate(Context context) {

		Database db = Database.getInstance(context, USER_DB_NAME);

		String sql  = "SELECT max(LastServerUpdate) FROM LastServerUpdate ";

		Cursor cursor = db.runQuery(sql);
		long lastServerUpdate = 0;
		try {
			cursor.moveToPosition(0);
			lastServerUpdate = cursor.getLong(0);
		} catch (Exception e) {

		}
		cursor.close();
		return lastServerUpdate;
	}

    /**
     * ("ConferenceDB.db", "X") resolves to <root>/X/ConferenceDB.db, while NestedAppDB.db resolves
     * to <root>/NestedAppDB.db in every context.
     */
    public static String getDbPath(String dbName, String dbContext) {
        String path = !dbName.equals(Database.NESTED_APP_DB_NAME)?
                getCurrentDbFolder(dbContext): getRootDBFolder();
        return path + dbName;
    }

	private static String getCurrentDbFolder(String dbContext) {

		// An empty context falls back to the current context name, which getAttachDBSQL relies on.
		if(TextUtils.isEmpty(dbContext)) {
            dbContext = DatabaseInfo.getCurrentContextName("Default");
        }
		
		String path;
		if(DB_PATH.charAt(DB_PATH.length() - 1) != '/') {
			path =  DB_PATH + "/" + dbContext + "/";
		} else {
			path = DB_PATH + dbContext + "/";
		}
		return path;
	}

    /**
     * Builds the same path as getCurrentDbFolder, but with the Default folder fixed.
     */
    private static String getDefaultDbFolder() {

        String path;
        if(DB_PATH.charAt(DB_PATH.length() - 1) != '/') {
            path =  DB_PATH + "/" + "Default" + "/";
        } else {
            path = DB_PATH + "Default" + "/";
        }
        return path;
    }

    private static String getRootDBFolder() {
        // Ensure that the path ends with a path separator.
        String rootPath = null;
        if(DB_PATH.endsWith("/")) {
            rootPath = DB_PATH;
        } else {
            rootPath = DB_PATH + "/";
        }
        return rootPath;
    }

	/**
	 * "Categories" has posLastChar 9; substring(0, 7) gives "Categor", and "y" is appended.
	 * "Events" loses its trailing s, and an empty name is returned as is.
	 */
	public static String getObjectNameFrom(String table) {

		int posLastChar = table.length() - 1;
		if (table.length() != 0) {

			boolean posLastChari = table.endsWith("ies");

			if (posLastChari) {
				// Replace the trailing "ies" with "y"
				String pStringEnd = "y";
				table = table.substring(0, posLastChar - 2);
				table += pStringEnd;

			} else {
				char pCharLast = table.charAt(posLastChar);
				if (pCharLast == 's') {
					String pString = table.substring(0, posLastChar);
					table = pString;
				}
			}

		}
		return table;
	}

    /**
     * Pairs each table name with its model object name. toString returns the table name, so a
     * constant can be concatenated straight into SQL. Galleries maps to the table "Gallerys".
     */
    public interface TABLES_INFO {
        public static enum TABLES {

            Ads("Ads", "Ad"),
            AdTypes("AdTypes", "AdType"),
            Article("Articles", "Article"),
            Attendees("Attendees", "Attendee"),
            AttendeeEventLinks("AttendeeEventLinks", "AttendeeEventLink"),
            AttendeeMeetingLinks("AttendeeMeetingLinks", AttendeeMeetingLink.class.getSimpleName()),
            BannerAds("BannerAds", "BannerAd"),
            DatabaseInfo("QMDatabases", "QMDatabase"),
            Documents("Documents", "Document"),
            Events("Events", "Event"),
            EventSpeakerLinks("EventSpeakerLinks", "EventSpeakerLink"),
            EventTrackLinks("EventTrackLinks", "EventTrackLink"),
            EventVenueLinks("EventVenueLinks", "EventVenueLink"),
            Exhibitors("Exhibitors", "Exhibitor"),
            Galleries("Gallerys", "Gallery"),
            InfoBooths("InfoBooths", "InfoBooth"),
            Landmarks("Landmarks", "Landmark"),
            Literals("Literals", "Literal"),
            Maps("Maps", "Map"),
            Meetings("Meetings", Meeting.class.getSimpleName()),
            Messages("Messages", "Message"),
            MyFavourites("MyFavourites", "MyFavourite"),
            MyAttendees("MyAttendees", "MyAttendee"),
            MyNotes("MyNotes", "MyNote"),
            MySchedules("MySchedules", "MySchedule"),
            Photos("Photos", "Photo"),
            Sponsors("Sponsors", "Sponsor"),
            Speakers("Speakers", "Speaker"),
            SpeakerCategorys("SpeakerCategorys", "SpeakerCategory"),
            CompletedPolls("CompletedPolls", "CompletedPoll"),
            SurveyAnswers("SurveyAnswers", "SurveyAnswer"),
            SurveyAnswersQuestions("SurveyAnswersQuestions", "SurveyAnswersQuestion"),
            Surveys("Surveys", "Survey"),
            CompletedSurveys("CompletedSurveys", "CompletedSurvey"),
            SpeakOuts("SpeakOuts", "SpeakOut"),
            SurveySessions("SurveySessions", "SurveySession"),
            SurveyResponses("SurveyResponses", "SurveyResponse"),
            SurveyQuestions("SurveyQuestions", "SurveyQuestion"),
            SurveyQuestionsSurveys("SurveyQuestionsSurveys", "SurveyQuestionsSurvey"),
            Tracks("Tracks", "Track"),
            Venues("Venues", "Venue"),
            Videos("Videos", "Video");

            private final String table;
            private final String object;

            private TABLES(String table, String object) {
                this.table = table;
                this.object = object;
            }

            @Override
            public String toString() {
                return table;
            }

            public String getObjectName() {
                return object;
            }
        }
    }
}
