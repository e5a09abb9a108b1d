package com.dralatix.quickstart.jsonrpc;

/**
 * A JSON-RPC call that failed: no connection, an HTTP error, a reply that is not JSON, or an
 * error answer.
 */
public class JSONRPCException extends Exception {

	public JSONRPCException(String message) {
		super(message);
	}

	/**
	 * Keeps the IO or JSON failure as the cause.
	 */
	public JSONRPCException(String message, Throwable cause) {
		super(message, cause);
	}
}
