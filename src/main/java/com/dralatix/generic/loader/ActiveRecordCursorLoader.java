/*
 * Loads a Cursor on a background thread and owns it until a newer cursor replaces it or the loader
 * is reset. query gets the cursor in one of two ways: from a custom query object, or by calling
 * the record class's static getLoaderContent through reflection with the query type and arguments.
 * Replaced, cancelled and reset cursors are closed through onReleaseResources.
 */
package com.dralatix.generic.loader;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.AsyncTaskLoader;
import android.util.Log;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.ActiveRecordQueryType;

import java.lang.reflect.Method;

public class ActiveRecordCursorLoader extends AsyncTaskLoader<Cursor> implements ActiveRecordLoaderQuery {

	private static final String TAG = "ActiveRecordCursorLoader";
	private Class<? extends ActiveRecord> arClass;
	private Cursor mCursor;
	private ActiveRecordQueryType.QUERY_TYPES queryType = ActiveRecordQueryType.QUERY_TYPES.DEFAULT;
	private String[] args;
	private ActiveRecordCustomLoaderQuery customLoaderQuery;

	/**
	 * This constructor leaves arClass null and queryType at DEFAULT, so it yields a cursor only
	 * when customLoaderQuery is non-null. Otherwise query lands in the NullPointerException catch
	 * and returns null.
	 */
	public ActiveRecordCursorLoader(Context context, ActiveRecordCustomLoaderQuery customLoaderQuery) {
		super(context);
		this.customLoaderQuery = customLoaderQuery;
	}

	public ActiveRecordCursorLoader(Context context, ActiveRecordCustomLoaderQuery customLoaderQuery,
			Class<? extends ActiveRecord> activeRecordClass, ActiveRecordQueryType.QUERY_TYPES queryType,
			String... params) {
		super(context);
		this.queryType = queryType;
		this.args = params;
		this.arClass = activeRecordClass;
		this.customLoaderQuery = customLoaderQuery;
	}

	@Override
	protected void onStartLoading() {
		super.onStartLoading();
		// A cached cursor with rows is redelivered. A null or empty cursor is queried again.
		if (mCursor != null && mCursor.getCount() > 0) {
			deliverResult(mCursor);

		} else {
			forceLoad();
		}

	}

	@Override
	public Cursor loadInBackground() {
		return (Cursor)query();
	}

	@Override
	public void deliverResult(Cursor data) {
		super.deliverResult(data);
		// The cursor delivered before is replaced, so it is closed.
		if (mCursor != null && mCursor != data) {
			onReleaseResources(mCursor);
		}
		mCursor = data;
	}

	@Override
	public void onCanceled(Cursor data) {
		super.onCanceled(data);
		onReleaseResources(data);
	}

	@Override
	protected void onReset() {
		// Closing and clearing the cache makes the next start run a fresh query.
		super.onReset();
		onReleaseResources(mCursor);
		mCursor = null;
	}

	@Override
	public Object query() {
		// Loaded on the worker thread, so only deliverResult keeps it in mCursor.
		Cursor cursor = null;
		if (customLoaderQuery == null) {
			try {
				// getLoaderContent is looked up with a QUERY_TYPES parameter, so the record class
				// needs that overload.
				Method getMethod = arClass.getMethod("getLoaderContent", new Class[] {
						ActiveRecordQueryType.QUERY_TYPES.class, String[].class
				});
				cursor = (Cursor)getMethod.invoke(null, queryType, args);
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
			// A custom query takes precedence, and arClass, queryType and args are then not used.
			cursor = customLoaderQuery.getLoaderCursorResult();
		} else {
			Log.d(TAG, "Nothing provided for the CursorLoader to load.");
		}

		return cursor;
	}

	/**
	 * A null cursor, from a failed query, has nothing to release.
	 */
	protected void onReleaseResources(Cursor data) {
		if (data != null) {
			data.close();
		}
	}

}
