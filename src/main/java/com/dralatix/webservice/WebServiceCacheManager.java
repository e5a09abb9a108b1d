/*
 * Keeps unsent web service requests in a SQLite table named caches and hands them back highest
 * priority first. getWebServiceCacheManager returns one shared instance, opening the database on
 * first use, and returns null whenever it could not be opened. cacheJSON inserts a row with the
 * parameters serialised as a JSON array and zero attempts, and getNextCache reads the top row as a
 * CachedRequestBundle. After a send, deleteCache removes the row on success; increaseAttempCount
 * counts each failure and deletes the row on the fourth.
 */
package com.dralatix.webservice;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.webservice.module.WebServiceModule;

import org.json.JSONArray;

public class WebServiceCacheManager extends WebServiceModule {
	
	private static final String TAG = "WebServiceCacheManager";

	private static final String NAME = "name";
	private static final String TYPE = "type";
	private static final String PARAMS = "params";
	private static final String PRIORITY = "priority";
	private static final String REQUEST = "request";
	private static final String ATTEMPT = "attempt";
	
    /**
     * Reset to null when its database failed to open, so the next call tries again.
     */
    private static WebServiceCacheManager defaultManager = null;
	
	private SQLiteDatabase myDatabase;
	
    /**
     * Callers must handle null; each call after a failed open builds a new instance and retries
     * opening.
     */
    public static final WebServiceCacheManager getWebServiceCacheManager() {
    	if (defaultManager == null) {
    		Log.e(TAG, "FRIST TIME INIT WebServiceCacheManager !!!!!!");
            defaultManager = new WebServiceCacheManager();
        }
        if (defaultManager.myDatabase == null) {
            defaultManager = null;
        }
        return defaultManager;
    }
	
	private WebServiceCacheManager() {
		if (myDatabase == null)
			initializeCache();
	}
	
	/**
	 * A null params array is stored as "[]"; each element goes into the JSON array as it is, so
	 * {"a", 5} becomes ["a",5].
	 */
	public void cacheJSON(String methodName, int methodType, String request, Object[] params, int priority) {
		int paramSize = params == null ? 0 : params.length;
		JSONArray paramArray = new JSONArray();
		for (int i=0; i<paramSize; i++) {
			paramArray.put(params[i]);
		}
		String _params = paramArray.toString();
		ContentValues values = new ContentValues();
		values.put(NAME, methodName);
		values.put(TYPE, methodType);
		values.put(PARAMS, _params);
		values.put(PRIORITY, priority);
		values.put(REQUEST, request);
		values.put(ATTEMPT, 0);
		myDatabase.insert("caches", null,
				values);
	}
	
	public synchronized CachedRequestBundle getNextCache() {
		CachedRequestBundle rb = null;
		// Among equal priorities SQLite gives no fixed order. The row is not removed here, so the
		// same request comes back on every call until it is deleted.
		String sql = "SELECT * FROM caches ORDER BY priority desc limit 1";
		Cursor c = myDatabase.rawQuery(sql, null);
		if(c.getCount() > 0) {
			c.moveToFirst();
			// _id is the AUTOINCREMENT key from initializeCache; callers pass it back to
			// deleteCache or increaseAttempCount.
			long _id = c.getLong(c.getColumnIndex("_id"));
			String name = c.getString(c.getColumnIndex(NAME));
			int type = c.getInt(c.getColumnIndex(TYPE));
			String request = c.getString(c.getColumnIndex(REQUEST));
			String params = c.getString(c.getColumnIndex(PARAMS));
			rb = new CachedRequestBundle(_id, name, type, request, params);
		}
		c.close();
		return rb;
	}
	
	public synchronized void increaseAttempCount(long cacheId) throws SQLiteException {
		String sql = "SELECT * FROM caches WHERE _id =" + cacheId;
		Cursor c = myDatabase.rawQuery(sql, null);
		// _id is the primary key, so at most one row can match; zero rows, for example after a
		// delete, throws the unchecked SQLiteException.
		if(c.getCount() == 0 || c.getCount() > 1) {
			c.close();
			throw new SQLiteException("No row with id " + cacheId + " found.");
		}
		c.moveToFirst();
		int attempt = c.getInt(c.getColumnIndex(ATTEMPT));
		// Counts go 0 to 1, 1 to 2 and 2 to 3 on the first three failures; the fourth failure
		// finds 3 and deletes the row.
		if (attempt < 3) {
			attempt++;
			String sql2 = "UPDATE caches SET attempt=" + attempt + " WHERE _id = " + cacheId;
			myDatabase.execSQL(sql2);
		} else {
			this.deleteCache(cacheId);
		}
		c.close();
	}
	
	public void deleteCache(long cacheId) {
		String sql = "DELETE FROM caches WHERE _id = " + cacheId;
		myDatabase.execSQL(sql);
	}		
	
	// initialized the database
	public void initializeCache() {
		try {
			Log.e(TAG, "INIT DB WScachedb.sql");
			// Opens or creates the file under Globals.CUSTOM.DB_LOCATION; the table is only
			// created if absent, so cached rows survive restarts.
			myDatabase = SQLiteDatabase.openDatabase(Globals.CUSTOM.DB_LOCATION+"WScachedb.sql", null, SQLiteDatabase.CREATE_IF_NECESSARY);
			myDatabase.execSQL("CREATE TABLE IF NOT EXISTS caches " +
				    "(_id integer  NOT NULL  " +
				    "PRIMARY KEY AUTOINCREMENT DEFAULT 0, "
				    + NAME + " Varchar(50)  NOT NULL, "
				    + TYPE + " integer, "
				    + REQUEST + " Varchar(500), "
				    + PARAMS + " Varchar(500), "
				    + PRIORITY + " integer, "
				    + ATTEMPT+ " integer);");
			Log.e(TAG, "INIT DB SUCCESSFULL");
		} catch (SQLException e) {
			// A null database makes getWebServiceCacheManager return null.
			myDatabase = null;
			Log.e(TAG, "FAILED TO INITIALIZE DATABASE!!! No webservice cache");
		}
	}

	@Override
	public RequestBundle getRequestParams(int requestID) {
		// Returns null for every id, because this manager only stores and replays bundles built
		// elsewhere.
		return null;
	}
	
	/**
	 * An inner, non-static class, so each instance belongs to a manager. The base bundle's params
	 * are null, and the stored JSON array text is kept in cachedParams for the sender to parse.
	 */
	public class CachedRequestBundle extends RequestBundle {
		
		private long _id;
		private String cachedParams;
		
		/**
		 * 
		 * @param id - id of the record in the db
		 * @param method - method name stored in the db
		 * @param type
		 * @param request - the object that you want to send posted
		 * @param params - the param that you want to have sent as JSONARRAY
		 */
		public CachedRequestBundle(long id, String method, int type, String request, String params) {
			super(method, type, request, null);
			_id = id;
			cachedParams = params;
		}
		
		public void setCachedParams(String params) {
			cachedParams = params;
		}
		
		public String getCachedParams() {
			return cachedParams;
		}
		  
		public void setId(long id) {
			_id = id;
		}
		  
		public long getId() {
			return _id;
		}
	}
	
}
