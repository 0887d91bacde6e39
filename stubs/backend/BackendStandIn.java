// Stand-in for the app's HTTP backend: serves 127.0.0.1 on 8011 (Servlets) and 8012, 8101, 85, 80 (Actions) from one
// in-memory store loaded from stubs/backend-data.json.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendStandIn {
	static final JSONObject data = new JSONObject();
	private static boolean started;
	/** Request paths (e.g. /servlet/getCityName) that a test takes down: each is answered 503, as a failing network or server. */
	public static final Set<String> down = Collections.synchronizedSet(new HashSet<String>());

	private static JSONObject load() {
		try {
			String seed = new String(Files.readAllBytes(Paths.get(System.getProperty("user.dir"), "stubs", "backend-data.json")), StandardCharsets.UTF_8);
			// the seed's dates are written as of 2026-12-16: move them by the days since, so its "today" is today
			long shift = ChronoUnit.DAYS.between(LocalDate.of(2026, 12, 16), LocalDate.now());
			Matcher m = Pattern.compile("\\d{4}-\\d{2}-\\d{2}").matcher(seed);
			StringBuffer moved = new StringBuffer();
			while (m.find())
				m.appendReplacement(moved, LocalDate.parse(m.group()).plusDays(shift).toString());
			return JSON.parseObject(m.appendTail(moved).toString());
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Serves the stand-in; each call also puts the store back to the seed. */
	public static synchronized void start() {
		synchronized (data) {
			data.clear();
			data.putAll(load());
		}
		down.clear();
		if (started)
			return;
		started = true;
		for (final int port : new int[] { 8011, 8012, 8101, 85, 80 }) {
			HttpServer server;
			try {
				server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
			} catch (IOException e) {
				continue; // already served, e.g. by this class under another class loader
			}
			server.createContext("/", new HttpHandler() {
				public void handle(HttpExchange x) throws IOException {
					serve(port, x);
				}
			});
			server.start();
		}
	}

	public static JSONArray table(String name) {
		synchronized (data) {
			JSONArray t = data.getJSONArray(name);
			if (t == null)
				data.put(name, t = new JSONArray());
			return t;
		}
	}

	/** Query parameters, each value percent-decoded once as UTF-8; a value that is not valid %-encoding is kept as sent. */
	static Map<String, String> params(String query) {
		Map<String, String> m = new LinkedHashMap<String, String>();
		for (String pair : query.split("&")) {
			if (pair.isEmpty())
				continue;
			int i = pair.indexOf('=');
			m.put(decode(i < 0 ? pair : pair.substring(0, i)), i < 0 ? "" : decode(pair.substring(i + 1)));
		}
		return m;
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	private static void serve(int port, HttpExchange x) throws IOException {
		byte[] body = x.getRequestBody().readAllBytes();
		String path = x.getRequestURI().getPath(), raw = x.getRequestURI().getRawQuery();
		// the request line is read byte by byte as ISO-8859-1: turn raw non-ASCII bytes back into UTF-8 text
		String query = raw == null ? "" : new String(raw.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
		byte[] reply = null;
		int status = 200;
		try {
			if (down.contains(path))
				status = 503;
			else synchronized (data) {
				reply = port == 8011 ? Servlets.handle(path, params(query)) : Actions.handle(port, path, query, body);
			}
		} catch (Exception e) {
			e.printStackTrace();
			status = 500;
		}
		x.getResponseHeaders().set("Content-Type", "application/json; charset=" + (path.endsWith("/GPSUpload") ? "GBK" : "UTF-8"));
		if (reply == null) {
			x.sendResponseHeaders(status == 200 ? 404 : status, -1);
		} else {
			x.sendResponseHeaders(200, reply.length);
			OutputStream out = x.getResponseBody();
			out.write(reply);
			out.close();
		}
		x.close();
	}
}
