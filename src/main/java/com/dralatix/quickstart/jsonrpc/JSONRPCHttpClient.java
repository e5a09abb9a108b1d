/*
 * Implements call by putting the id, method and params into one JSON object and POSTing it as
 * UTF-8 to the fixed URI with the stored timeouts, then reading the whole reply. A non-2xx status,
 * a non-null "error" member, an IO failure or unparseable JSON each become a JSONRPCException, so
 * callers handle one checked type. Each call opens a new connection and reads the timeouts at that
 * moment, so set them before calling.
 */
package com.dralatix.quickstart.jsonrpc;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON-RPC over HTTP POST.
 */
public class JSONRPCHttpClient extends JSONRPCClient {

	private final String mUri;
	/**
	 * Both timeouts are 0 until set, which HttpURLConnection treats as waiting indefinitely.
	 */
	private int mSoTimeout;
	private int mConnectionTimeout;

	/**
	 * Private, so instances come only from create, typed as the abstract client.
	 */
	private JSONRPCHttpClient(String uri) {
		mUri = uri;
	}

	public static JSONRPCClient create(String uri) {
		return new JSONRPCHttpClient(uri);
	}

	@Override
	public void setSoTimeout(int ms) {
		mSoTimeout = ms;
	}

	@Override
	public void setConnectionTimeout(int ms) {
		mConnectionTimeout = ms;
	}

	@Override
	public Object call(String method, String id, JSONArray params) throws JSONRPCException {
		try {
			JSONObject request = new JSONObject();
			request.put("id", id);
			request.put("method", method);
			request.put("params", params);

			HttpURLConnection conn = (HttpURLConnection) new URL(mUri).openConnection();
			conn.setConnectTimeout(mConnectionTimeout);
			conn.setReadTimeout(mSoTimeout);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/json");
			OutputStream out = conn.getOutputStream();
			out.write(request.toString().getBytes("UTF-8"));
			out.close();

			int status = conn.getResponseCode();
			// Integer division keeps only the hundreds digit: 204 / 100 = 2 passes, while 304
			// gives 3 and throws.
			if (status / 100 != 2) {
				conn.disconnect();
				throw new JSONRPCException("HTTP error " + status + " calling " + method);
			}
			String body = read(conn.getInputStream());
			conn.disconnect();

			JSONObject response = new JSONObject(body);
			// A reply carrying "error": null still counts as success.
			if (response.has("error") && !response.isNull("error")) {
				throw new JSONRPCException("Error answer to " + method + ": " + response.get("error"));
			}
			// get throws JSONException when "result" is missing; the catch below turns that into a
			// JSONRPCException.
			return response.get("result");
		} catch (IOException e) {
			throw new JSONRPCException("IO error calling " + method + ": " + e.getMessage(), e);
		} catch (JSONException e) {
			throw new JSONRPCException("Invalid JSON calling " + method + ": " + e.getMessage(), e);
		}
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		in.close();
		// Decoded as UTF-8 regardless of the charset the response headers declare.
		return out.toString("UTF-8");
	}
}
