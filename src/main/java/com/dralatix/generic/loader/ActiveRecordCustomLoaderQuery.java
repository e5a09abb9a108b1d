/*
 * Supplies results in place of reflection: one method per loader kind.
 */
package com.dralatix.generic.loader;

import android.database.Cursor;

import java.util.ArrayList;

public interface ActiveRecordCustomLoaderQuery {
	public ArrayList<?> getLoaderArrayResult();

	public Cursor getLoaderCursorResult();
}
