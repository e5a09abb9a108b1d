package com.dralatix.quickstart.jsonrpc;

import org.apache.http.impl.client.DefaultHttpClient;

/**
 * The HTTP client for plain downloads from the application's server.
 */
@SuppressWarnings("deprecation")
public class MyDefaultHttpClient extends DefaultHttpClient {

	/**
	 * Each call returns a new client; none is shared.
	 */
	public static DefaultHttpClient getMyDefaultHttpClient() {
		return new MyDefaultHttpClient();
	}
}
