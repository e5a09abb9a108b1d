/*
 * Loads a list of records on a background thread and caches it for redelivery. Without a custom
 * query, it calls two static methods of the given record class by reflection. The first yields a
 * Cursor for the query type and arguments, and the second turns that cursor into a list with
 * headers. With a custom query, that object's array result is used instead and the record class is
 * ignored.
 */
package com.dralatix.generic.loader;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.AsyncTaskLoader;
import android.util.Log;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.ActiveRecordQueryType;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class ActiveRecordArrayLoader extends AsyncTaskLoader<ArrayList<?>> implements ActiveRecordLoaderQuery {

	private static final String TAG = "ActiveRecordArrayAdapter";
	private Class<? extends ActiveRecord> arClass;
	private ArrayList<?> mListOfActiveRecords;
	/**
	 * Ordinal into ActiveRecordQueryType.QUERY_TYPES.values(), so 0 picks the first constant. An
	 * out-of-range value throws inside query and is caught by the general catch.
	 */
	private int queryType = 0;
	private String[] args;
	private String headerColumnName;
	private int numOfCharactersForHeader;
	private ActiveRecordCustomLoaderQuery customLoaderQuery;

	public ActiveRecordArrayLoader(Context context, ActiveRecordCustomLoaderQuery customLoaderQuery,
			Class<? extends ActiveRecord> activeRecordClass, String headerColumnName, int numOfCharactersForHeader,
			int queryType, String... params) {
		super(context);
		this.queryType = queryType;
		this.args = params;
		this.arClass = activeRecordClass;
		this.headerColumnName = headerColumnName;
		this.numOfCharactersForHeader = numOfCharactersForHeader;
		this.customLoaderQuery = customLoaderQuery;
	}

	@Override
	protected void onStartLoading() {
		super.onStartLoading();
		// Only a cached non-empty list is redelivered. A null or empty list runs the query again
		// on every start.
		if (mListOfActiveRecords != null && !mListOfActiveRecords.isEmpty()) {
			deliverResult(mListOfActiveRecords);
		} else {
			forceLoad();
		}

	}

	@Override
	public ArrayList<?> loadInBackground() {
		return (ArrayList<?>)query();
	}

	@Override
	public void deliverResult(ArrayList<?> data) {
		super.deliverResult(data);
		// Cached after delivery so that onStartLoading can hand it out again without querying.
		mListOfActiveRecords = data;
	}

	@SuppressWarnings("unchecked")
	@Override
	public Object query() {

		if (customLoaderQuery == null) {
			// A null arClass makes getMethod throw NullPointerException, which is caught below.
			// Because query writes mListOfActiveRecords itself, any failure returns the list from
			// the previous load, or null.
			try {
				// The record class must declare a static getLoaderContent(QUERY_TYPES, String[])
				// returning a Cursor; queryType is the ordinal of the query type, and the null
				// receiver makes invoke treat it as static.
				Method getMethod = arClass.getMethod("getLoaderContent", new Class[] {
						ActiveRecordQueryType.QUERY_TYPES.class, String[].class
				});

				Cursor cursor = (Cursor)getMethod.invoke(null, ActiveRecordQueryType.QUERY_TYPES.values()[queryType], args);

				// The cursor, header column name and character count go to the class's static
				// getActiveRecordsAndHeaders, and the list it returns becomes the result.
				Method getHeaderArrayListMethod = arClass.getMethod("getActiveRecordsAndHeaders", new Class[] {
						Class.class, Cursor.class, String.class, int.class
				});

				mListOfActiveRecords = (ArrayList<ActiveRecord>)getHeaderArrayListMethod.invoke(null, arClass, cursor,
						headerColumnName, numOfCharactersForHeader);

			} catch (NoSuchMethodException e) {
				Log.d(TAG, "No getLoaderContent method found in Class " + arClass.toString());
				e.printStackTrace();
			} catch (NullPointerException e) {
				Log.d(TAG, "No class type found.  Don't know which class to do reflection on.");
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (customLoaderQuery != null) {
			mListOfActiveRecords = customLoaderQuery.getLoaderArrayResult();
		} else {
			Log.d(TAG, "Nothing provided for the CursorLoader to load.");
		}

		return mListOfActiveRecords;
	}
}
