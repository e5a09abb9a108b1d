/*
 * Common query entry point; each loader's loadInBackground casts its result.
 */
package com.dralatix.generic.loader;

public interface ActiveRecordLoaderQuery {
	public Object query();
}
