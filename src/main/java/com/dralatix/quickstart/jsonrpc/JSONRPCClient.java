package com.dralatix.quickstart.jsonrpc;

import org.json.JSONArray;

/**
 * Calls a method of a JSON-RPC server: {"id": id, "method": method, "params": [...]}, answered by
 * its "result".
 */
public abstract class JSONRPCClient {

	public abstract void setSoTimeout(int ms);

	public abstract void setConnectionTimeout(int ms);

	public Object call(String method, String id, Object... params) throws JSONRPCException {
		JSONArray array = new JSONArray();
		// Null varargs send an empty params array, and other parameters are put into it in their
		// given order.
		if (params != null) {
			for (Object param : params) {
				array.put(param);
			}
		}
		return call(method, id, array);
	}

	public abstract Object call(String method, String id, JSONArray params) throws JSONRPCException;
}
