/*
 * Stands in for the deals API server, which cannot be had here. A small, working replacement
 * built on the JDK's com.sun.net.httpserver only: subscribers live in memory, deals come from
 * deals.tsv and images from the PNG files beside it. It binds to 127.0.0.1 only.
 *
 * Run from /work/main: java stubs/server/com/elnotec/apiserver/ApiServer.java <port> [dataDir]
 */
package com.elnotec.apiserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ApiServer {

	private static final String API = "/api/v1/";
	private static final Pattern SUBSCRIBER_PATH = Pattern.compile("/api/v1/subscribers/([^/]+)\\.json");
	private static final Pattern BARCODE_PATH = Pattern.compile("/api/v1/barcodes/([^/]+)\\.json");
	private static final Pattern IMAGE_PATH = Pattern.compile("/images/([A-Za-z0-9_-]+\\.png)");
	private static final AtomicLong ID_COUNTER = new AtomicLong();

	private final HttpServer server;
	private final ExecutorService executor;
	private final File dataDir;
	private final List<Map<String, String>> deals;
	private final Map<String, Subscriber> subscribers = new LinkedHashMap<>();
	private final List<String> received = new ArrayList<>();

	private ApiServer(HttpServer server, File dataDir, List<Map<String, String>> deals) {
		this.server = server;
		this.dataDir = dataDir;
		this.deals = deals;
		this.executor = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "api-server");
			t.setDaemon(true);
			return t;
		});
		server.setExecutor(executor);
		server.createContext("/", this::handle);
	}

	/** Starts a server on 127.0.0.1:port (0 = any free port) serving deals.tsv and images from dataDir. */
	public static ApiServer start(int port, File dataDir) throws IOException {
		List<Map<String, String>> deals = loadDeals(new File(dataDir, "deals.tsv"));
		HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		ApiServer api = new ApiServer(http, dataDir, deals);
		http.start();
		return api;
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public String getApiHost() {
		return "http://127.0.0.1:" + getPort() + API;
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	/** A copy of every request so far: "METHOD /path?query", plus " body" when the body is non-empty. */
	public synchronized List<String> received() {
		return new ArrayList<>(received);
	}

	/** Creates a subscriber as POST subscribers.json does and returns its _id; invalid input throws IllegalArgumentException. */
	public synchronized String createSubscriber(String firstName, String lastName, String email, String password) {
		return signup(firstName, lastName, email, password, null).id;
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
		File dir = new File(args.length > 1 ? args[1] : "stubs/server/com/elnotec/apiserver");
		ApiServer api = start(port, dir);
		Runtime.getRuntime().addShutdownHook(new Thread(api::stop));
		System.out.println(api.getApiHost());
		Thread.currentThread().join();
	}

	// ---- request handling ----

	private void handle(HttpExchange ex) throws IOException {
		Reply reply;
		try (InputStream in = ex.getRequestBody()) {
			String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			String path = ex.getRequestURI().getRawPath();
			String query = ex.getRequestURI().getRawQuery();
			String host = ex.getRequestHeaders().getFirst("Host");
			if (host == null || host.isEmpty()) {
				host = "127.0.0.1:" + getPort();
			}
			synchronized (this) {
				received.add(ex.getRequestMethod() + " " + path + (query != null ? "?" + query : "")
						+ (body.isEmpty() ? "" : " " + body));
				reply = route(ex.getRequestMethod(), path, parseForm(query), parseForm(body),
						ex.getRequestHeaders().getFirst("Authorization"), "http://" + host);
			}
		} catch (RuntimeException e) {
			reply = Reply.error(500, "Internal error: " + e);
		}
		ex.getResponseHeaders().set("Content-Type", reply.type);
		ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(reply.body);
		}
	}

	private Reply route(String method, String path, Map<String, String> query, Map<String, String> form,
			String authorization, String base) throws IOException {
		Matcher m;
		if (path.equals(API + "subscribers.json")) {
			if (!method.equals("POST")) return Reply.error(405, "Method not allowed");
			try {
				Subscriber s = signup(form.get("first_name"), form.get("last_name"), form.get("email"),
						form.get("password"), form.get("claimed_state_event"));
				return Reply.json(201, s.toJson());
			} catch (IllegalArgumentException e) {
				return Reply.error(422, e.getMessage());
			}
		}
		if (path.equals(API + "subscribers/authenticate.json")) {
			if (!method.equals("POST")) return Reply.error(405, "Method not allowed");
			Subscriber s = findByLogin(form.get("login"), form.get("password"));
			return s == null ? Reply.error(401, "Invalid login or password") : Reply.json(200, s.toJson());
		}
		if ((m = SUBSCRIBER_PATH.matcher(path)).matches()) {
			if (!method.equals("PUT")) return Reply.error(405, "Method not allowed");
			return updateSubscriber(m.group(1), form, authorization);
		}
		if (path.equals(API + "deals.json")) {
			if (!method.equals("GET")) return Reply.error(405, "Method not allowed");
			return listDeals(query, authorization, base);
		}
		if ((m = BARCODE_PATH.matcher(path)).matches()) {
			if (!method.equals("GET")) return Reply.error(405, "Method not allowed");
			Map<String, String> deal = findDeal(m.group(1));
			if (deal == null || !isValpak(deal)) return Reply.error(404, "No Valpak barcode for deal " + m.group(1));
			Map<String, Object> json = new LinkedHashMap<>();
			json.put("shortUrl", base + "/v/" + deal.get("offer_id"));
			json.put("redemptionCode", deal.get("offer_id"));
			return Reply.json(200, json);
		}
		if ((m = IMAGE_PATH.matcher(path)).matches() && method.equals("GET")) {
			File f = new File(dataDir, m.group(1));
			if (!f.isFile()) return Reply.error(404, "Not found");
			return new Reply(200, "image/png", Files.readAllBytes(f.toPath()));
		}
		return Reply.error(404, "Not found");
	}

	private Subscriber signup(String first, String last, String email, String password, String claimed) {
		if (blank(first) || blank(last) || blank(email) || blank(password)) {
			throw new IllegalArgumentException("first_name, last_name, email and password are required");
		}
		for (Subscriber s : subscribers.values()) {
			if (s.email.equalsIgnoreCase(email.trim())) {
				throw new IllegalArgumentException("Email has already been taken");
			}
		}
		String id = String.format("%08x%016x", System.currentTimeMillis() / 1000, ID_COUNTER.incrementAndGet());
		Subscriber s = new Subscriber(id, first.trim(), last.trim(), email.trim(), password, blank(claimed) ? null : claimed);
		subscribers.put(id, s);
		return s;
	}

	private Subscriber findByLogin(String login, String password) {
		if (login == null || password == null) return null;
		for (Subscriber s : subscribers.values()) {
			if (s.email.equalsIgnoreCase(login.trim()) && s.password.equals(password)) return s;
		}
		return null;
	}

	/** The subscriber named by a "Basic base64(email:password)" header, or null. */
	private Subscriber authorized(String header) {
		if (header == null || !header.regionMatches(true, 0, "Basic ", 0, 6)) return null;
		String decoded;
		try {
			decoded = new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return null;
		}
		int colon = decoded.indexOf(':');
		return colon < 0 ? null : findByLogin(decoded.substring(0, colon), decoded.substring(colon + 1));
	}

	private Reply updateSubscriber(String id, Map<String, String> form, String authorization) {
		Subscriber me = authorized(authorization);
		if (me == null) return Reply.error(401, "Invalid or missing authorization");
		Subscriber target = subscribers.get(id);
		if (target == null) return Reply.error(404, "Subscriber not found");
		if (target != me) return Reply.error(403, "Not allowed to update another subscriber");
		String ids = form.get("category_ids");
		if (ids == null) return Reply.error(422, "category_ids is required");
		me.categoryIds.clear();
		for (String c : ids.split(",")) {
			if (!c.trim().isEmpty() && !me.categoryIds.contains(c.trim())) me.categoryIds.add(c.trim());
		}
		return Reply.json(200, me.toJson());
	}

	private Reply listDeals(Map<String, String> query, String authorization, String base) {
		Subscriber me = authorized(authorization);
		if (me == null) return Reply.error(401, "Invalid or missing authorization");
		String subscriberId = query.get("subscriber_id");
		if (!blank(subscriberId) && !subscriberId.equals(me.id)) {
			return Reply.error(403, "subscriber_id does not match the authorized subscriber");
		}
		double lat, lon;
		try {
			lat = Double.parseDouble(query.get("lat"));
			lon = Double.parseDouble(query.get("lon"));
		} catch (NullPointerException | NumberFormatException e) {
			return Reply.error(400, "lat and lon are required numbers");
		}
		if (!Double.isFinite(lat) || !Double.isFinite(lon)) return Reply.error(400, "lat and lon are required numbers");
		String category = query.get("category");
		List<Map<String, String>> found = new ArrayList<>();
		for (Map<String, String> d : deals) {
			if (blank(category) || category.equals(d.get("category_id"))) found.add(d);
		}
		found.sort(Comparator.comparingDouble(d -> distanceKm(lat, lon, num(d, "lat"), num(d, "lon"))));
		List<Object> out = new ArrayList<>();
		for (Map<String, String> d : found) out.add(dealJson(d, base));
		return Reply.json(200, out);
	}

	private static Map<String, Object> dealJson(Map<String, String> d, String base) {
		Map<String, Object> json = new LinkedHashMap<>();
		for (String key : new String[] { "id", "offer_id", "name", "phone", "expires", "description",
				"address1", "address2", "city", "state", "zip" }) {
			if (!blank(d.get(key))) json.put(key, d.get(key));
		}
		json.put("lat", num(d, "lat"));
		json.put("lon", num(d, "lon"));
		for (String key : new String[] { "category_id", "location_name", "location_id" }) {
			json.put(key, d.get(key));
		}
		Map<String, Object> images = new LinkedHashMap<>();
		images.put("ios_sm", base + "/images/" + d.get("ios_sm"));
		images.put("ios_lg", base + "/images/" + d.get("ios_lg"));
		json.put("image_urls", images);
		if (isValpak(d)) {
			json.put("barcode_handler", "valpak");
			json.put("barcode_url", base + API + "barcodes/" + d.get("id") + ".json");
		}
		return json;
	}

	private Map<String, String> findDeal(String id) {
		for (Map<String, String> d : deals) {
			if (d.get("id").equals(id)) return d;
		}
		return null;
	}

	private static boolean isValpak(Map<String, String> deal) {
		return "valpak".equals(deal.get("barcode_handler"));
	}

	/** Haversine distance in kilometres. */
	private static double distanceKm(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
		double a = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
		return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	// ---- data and parsing helpers ----

	/** Reads the tab-separated deals file; the header line names the columns, blank cells are absent. */
	private static List<Map<String, String>> loadDeals(File file) throws IOException {
		List<String> lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
		String[] header = lines.get(0).split("\t", -1);
		List<Map<String, String>> deals = new ArrayList<>();
		for (String line : lines.subList(1, lines.size())) {
			if (line.trim().isEmpty()) continue;
			String[] cells = line.split("\t", -1);
			Map<String, String> deal = new HashMap<>();
			for (int i = 0; i < header.length; i++) {
				String cell = i < cells.length ? cells[i].trim() : "";
				if (!cell.isEmpty()) deal.put(header[i].trim(), cell);
			}
			deals.add(deal);
		}
		return deals;
	}

	/** Decodes "a=1&b=2" (UTF-8); a name without "=" gets the empty value. */
	private static Map<String, String> parseForm(String text) {
		Map<String, String> map = new HashMap<>();
		if (text == null || text.isEmpty()) return map;
		for (String pair : text.split("&")) {
			if (pair.isEmpty()) continue;
			int eq = pair.indexOf('=');
			String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
			map.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		return map;
	}

	private static double num(Map<String, String> d, String key) {
		return Double.parseDouble(d.get(key));
	}

	private static boolean blank(String s) {
		return s == null || s.trim().isEmpty();
	}
}

class Subscriber {
	final String id, firstName, lastName, email, password, claimedStateEvent;
	final List<String> categoryIds = new ArrayList<>();

	Subscriber(String id, String firstName, String lastName, String email, String password, String claimedStateEvent) {
		this.id = id;
		this.firstName = firstName;
		this.lastName = lastName;
		this.email = email;
		this.password = password;
		this.claimedStateEvent = claimedStateEvent;
	}

	/** The public view: never includes the password. */
	Map<String, Object> toJson() {
		Map<String, Object> json = new LinkedHashMap<>();
		json.put("_id", id);
		json.put("first_name", firstName);
		json.put("last_name", lastName);
		json.put("email", email);
		if (claimedStateEvent != null) json.put("claimed_state_event", claimedStateEvent);
		json.put("category_ids", new ArrayList<>(categoryIds));
		return json;
	}
}

class Reply {
	final int status;
	final String type;
	final byte[] body;

	Reply(int status, String type, byte[] body) {
		this.status = status;
		this.type = type;
		this.body = body;
	}

	static Reply json(int status, Object value) {
		return new Reply(status, "application/json; charset=utf-8",
				Json.write(value).getBytes(StandardCharsets.UTF_8));
	}

	static Reply error(int status, String message) {
		Map<String, Object> json = new LinkedHashMap<>();
		json.put("error", message);
		return json(status, json);
	}
}

/** A tiny JSON writer for maps, collections, strings, numbers, booleans and null. */
class Json {
	static String write(Object value) {
		StringBuilder sb = new StringBuilder();
		write(sb, value);
		return sb.toString();
	}

	private static void write(StringBuilder sb, Object value) {
		if (value == null) {
			sb.append("null");
		} else if (value instanceof Map) {
			sb.append('{');
			String sep = "";
			for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
				sb.append(sep);
				string(sb, String.valueOf(e.getKey()));
				sb.append(':');
				write(sb, e.getValue());
				sep = ",";
			}
			sb.append('}');
		} else if (value instanceof Collection) {
			sb.append('[');
			String sep = "";
			for (Object o : (Collection<?>) value) {
				sb.append(sep);
				write(sb, o);
				sep = ",";
			}
			sb.append(']');
		} else if (value instanceof Number || value instanceof Boolean) {
			sb.append(value);
		} else {
			string(sb, value.toString());
		}
	}

	private static void string(StringBuilder sb, String s) {
		sb.append('"');
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
				case '"': sb.append("\\\""); break;
				case '\\': sb.append("\\\\"); break;
				case '\n': sb.append("\\n"); break;
				case '\r': sb.append("\\r"); break;
				case '\t': sb.append("\\t"); break;
				case '\b': sb.append("\\b"); break;
				case '\f': sb.append("\\f"); break;
				default:
					if (c < 0x20 || c == '\u2028' || c == '\u2029') {
						sb.append(String.format("\\u%04x", (int) c));
					} else {
						sb.append(c);
					}
			}
		}
		sb.append('"');
	}
}
