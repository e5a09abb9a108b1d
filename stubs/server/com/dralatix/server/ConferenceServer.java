/*
 * Stand-in for the conference backend, which cannot be had here: a small HTTP server on this
 * machine that answers what the app sends (JSON-RPC calls, the gzip full database download, the
 * push form post and plain file GETs) from its own store, seeded from a data file.
 * Start it with: mvn -q test-compile exec:java (see README); tests start it in-process.
 */
package com.dralatix.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

public class ConferenceServer {

	public static final int DEFAULT_PORT = 8089;
	public static final String DEFAULT_SEED = "stubs/server/seed.json";
	private static final String SCHEMA = "src/main/sql/ConferenceDB.sql";

	private final HttpServer http;
	private final Store store;

	private ConferenceServer(String host, int port, JSONObject seed) throws IOException, JSONException {
		store = new Store(seed);
		http = HttpServer.create(new InetSocketAddress(host, port), 0);
		http.createContext("/", this::handle);
		http.start();
	}

	/** Starts a server on this machine at the port, with the seed's content. */
	public static ConferenceServer start(int port, JSONObject seed) throws IOException, JSONException {
		return new ConferenceServer("127.0.0.1", port, seed);
	}

	public static JSONObject readSeed(String path) throws IOException, JSONException {
		return new JSONObject(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
	}

	public static void main(String[] args) throws Exception {
		int port = Integer.parseInt(System.getProperty("standin.port", String.valueOf(DEFAULT_PORT)));
		String seed = System.getProperty("standin.seed", DEFAULT_SEED);
		start(port, readSeed(seed));
		System.out.println("Conference stand-in server on http://127.0.0.1:" + port + " with " + seed);
		Thread.currentThread().join();
	}

	public void stop() {
		http.stop(0);
	}

	public Store store() {
		return store;
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			byte[] body = read(exchange.getRequestBody());
			if (path.endsWith("/ConferenceDB.db")) {
				String context = path.substring(0, path.length() - "/ConferenceDB.db".length()).replaceFirst("^/", "");
				sendDatabase(exchange, context.isEmpty() ? "Default" : context);
			} else if (path.equals("/push")) {
				send(exchange, 200, "application/json", store.registerDevice(form(new String(body, StandardCharsets.UTF_8))).toString().getBytes(StandardCharsets.UTF_8));
			} else if (path.startsWith("/files/")) {
				JSONObject file = store.file(path.substring("/files/".length()));
				if (file == null) {
					send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
				} else {
					send(exchange, 200, file.getString("contentType"), file.getString("content").getBytes(StandardCharsets.UTF_8));
				}
			} else {
				send(exchange, 200, "application/json", rpc(new String(body, StandardCharsets.UTF_8)).toString().getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private JSONObject rpc(String body) throws JSONException {
		JSONObject request = new JSONObject(body);
		JSONObject response = new JSONObject();
		response.put("id", request.opt("id"));
		try {
			response.put("result", store.call(request.getString("method"), request.getString("id"), request.optJSONArray("params")));
			response.put("error", JSONObject.NULL);
		} catch (NoSuchMethodException e) {
			response.put("error", "Unknown method " + request.getString("method"));
		}
		return response;
	}

	/** The context's content as a SQLite ConferenceDB, gzip-encoded. */
	private void sendDatabase(HttpExchange exchange, String context) throws Exception {
		Map<String, List<JSONObject>> tables = store.content(context);
		if (tables == null) {
			send(exchange, 404, "text/plain", ("No event " + context).getBytes(StandardCharsets.UTF_8));
			return;
		}
		File file = File.createTempFile("ConferenceDB", ".db");
		try (Connection db = DriverManager.getConnection("jdbc:sqlite:" + file.getPath())) {
			try (Statement schema = db.createStatement()) {
				for (String statement : new String(Files.readAllBytes(Paths.get(SCHEMA)), StandardCharsets.UTF_8).split(";")) {
					if (!statement.replaceAll("--.*", "").trim().isEmpty()) {
						schema.execute(statement);
					}
				}
			}
			for (Map.Entry<String, List<JSONObject>> table : tables.entrySet()) {
				for (JSONObject row : table.getValue()) {
					List<String> columns = new ArrayList<String>();
					for (Iterator<?> keys = row.keys(); keys.hasNext();) {
						columns.add((String) keys.next());
					}
					StringBuilder marks = new StringBuilder();
					for (int i = 0; i < columns.size(); i++) {
						marks.append(i == 0 ? "?" : ", ?");
					}
					try (PreparedStatement insert = db.prepareStatement("INSERT INTO " + table.getKey() + " (" + String.join(", ", columns) + ") VALUES (" + marks + ")")) {
						for (int i = 0; i < columns.size(); i++) {
							insert.setObject(i + 1, row.isNull(columns.get(i)) ? null : row.get(columns.get(i)));
						}
						insert.executeUpdate();
					}
				}
			}
		}
		ByteArrayOutputStream gzipped = new ByteArrayOutputStream();
		try (GZIPOutputStream gzip = new GZIPOutputStream(gzipped)) {
			gzip.write(Files.readAllBytes(file.toPath()));
		}
		file.delete();
		exchange.getResponseHeaders().set("Content-Encoding", "gzip");
		send(exchange, 200, "application/octet-stream", gzipped.toByteArray());
	}

	private static Map<String, String> form(String body) throws IOException {
		Map<String, String> values = new LinkedHashMap<String, String>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				values.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return values;
	}

	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
