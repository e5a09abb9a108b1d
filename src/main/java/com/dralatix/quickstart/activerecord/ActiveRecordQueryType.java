package com.dralatix.quickstart.activerecord;

/**
 * The queries that a model's getLoaderContent can run for the loaders.
 */
public class ActiveRecordQueryType {

	/**
	 * One value per query; a model's getLoaderContent picks its query by this value.
	 */
	public enum QUERY_TYPES {
		DEFAULT, EVENTS_GET_EVENTS_BY_DATE
	}
}
