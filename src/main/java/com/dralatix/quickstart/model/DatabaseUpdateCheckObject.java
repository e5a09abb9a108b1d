package com.dralatix.quickstart.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The server's answer to checkDBUpdates: whether content changed since the client's last update,
 * how many rows changed (delta_size) and the server's content vintage.
 */
public class DatabaseUpdateCheckObject {

	public boolean isUpdateAvailable;
	public long deltaSize;
	public long vintage;

	/**
	 * All three members are required; a missing or non-numeric one throws JSONException.
	 */
	public DatabaseUpdateCheckObject(String json) throws JSONException {
		JSONObject object = new JSONObject(json);
		isUpdateAvailable = object.getBoolean("isUpdateAvailable");
		deltaSize = object.getLong("delta_size");
		vintage = object.getLong("vintage");
	}
}
