/*
 * Runs a local HTTP server on the loopback address, at a port the system picks, and answers SDK
 * calls from a JSON inventory. Each initialize call whose app key is listed under "apps" yields a
 * new random secret token. An ad request is answered only when it carries one of those tokens; it
 * then looks up its placement, or "default_placement", under "ads" and replaces "{base}" with this
 * server's URL. Posts under /1.0/Events/ are recorded for events(), and GETs under /files/ read
 * from the given folder. start must run before url, port or stop.
 */
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the SDK's ad server (HOST_URL's API and cacheHTMLAd's INM test URL), which can't be
 * had here. It listens on 127.0.0.1 on a free port and answers from a JSON inventory of apps and
 * ads: "apps" maps app keys to their settings, "ads" maps placement ids to ad answers (any
 * "{base}" in them becomes this server's address), "default_placement" names the ad for requests
 * without a placement, and "inmobi_html" is the INM test tag. It keeps every event it is sent and
 * serves the files that the ads name from a folder.
 */
public final class StandInAdServer {

	/** One tracking event: the path under /1.0/Events/ and the body the SDK posted. */
	public static final class Event {
		public final String path;
		public final JSONObject body;

		Event(String path, JSONObject body) {
			this.path = path;
			this.body = body;
		}

		@Override
		public String toString() {
			return path + " " + body;
		}
	}

	private final JSONObject inventory;
	private final File files;
	private final Set<String> secretTokens = new HashSet<String>();
	private final List<Event> events = new ArrayList<Event>();
	private HttpServer server;

	public StandInAdServer(JSONObject inventory, File files) {
		this.inventory = inventory;
		this.files = files;
	}

	public static JSONObject readInventory(File file) throws IOException, JSONException {
		return new JSONObject(new String(Files.readAllBytes(file.toPath()), "UTF-8"));
	}

	public void start() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				try {
					answer(exchange);
				} catch (JSONException e) {
					send(exchange, 400, "application/json", ("{\"message\":\"" + e.getMessage() + "\"}").getBytes("UTF-8"));
				}
			}
		});
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	/** http://127.0.0.1:port */
	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	/** The events received so far, oldest first. */
	public List<Event> events() {
		synchronized (events) {
			return new ArrayList<Event>(events);
		}
	}

	private void answer(HttpExchange exchange) throws IOException, JSONException {
		String path = exchange.getRequestURI().getPath();
		if ("GET".equals(exchange.getRequestMethod()) && path.startsWith("/files/")) {
			File file = new File(files, path.substring("/files/".length()).replace("/", ""));
			if (file.isFile()) {
				send(exchange, 200, path.endsWith(".mp4") ? "video/mp4" : "image/png", Files.readAllBytes(file.toPath()));
			} else {
				send(exchange, 404, "text/plain", "not found".getBytes("UTF-8"));
			}
			return;
		}
		JSONObject body = new JSONObject(readBody(exchange.getRequestBody()));
		JSONObject result;
		if (path.equals("/1.0/Ads/initialize")) {
			result = initialize(body);
		} else if (path.equals("/1.0/Ads/any")) {
			result = advertisement(body);
		} else if (path.startsWith("/1.0/Events/")) {
			synchronized (events) {
				events.add(new Event(path.substring("/1.0/Events/".length()), body));
			}
			result = new JSONObject().put("success", 200);
		} else if (path.equals("/adsdk/test/html/INM")) {
			result = new JSONObject().put("html", inventory.optString("inmobi_html"));
		} else {
			send(exchange, 404, "text/plain", "not found".getBytes("UTF-8"));
			return;
		}
		send(exchange, 200, "application/json", result.toString().getBytes("UTF-8"));
	}

	private JSONObject initialize(JSONObject body) throws JSONException {
		String appKey = body.optString("app_id");
		JSONObject app = inventory.getJSONObject("apps").optJSONObject(appKey);
		if (app == null) {
			return new JSONObject().put("success", 4001).put("message", "Invalid app key.");
		}
		String token = UUID.randomUUID().toString();
		synchronized (secretTokens) {
			secretTokens.add(token);
		}
		return new JSONObject().put("success", 200).put("secret_token", token)
				.put("coppa_compliance", app.optBoolean("coppa_compliance"))
				.put("is_test_mode", app.optBoolean("is_test_mode"))
				.put("cpm_networks", app.optJSONArray("cpm_networks") == null ? new JSONArray() : app.getJSONArray("cpm_networks"));
	}

	private JSONObject advertisement(JSONObject body) throws JSONException {
		synchronized (secretTokens) {
			if (!secretTokens.contains(body.optString("secret_token"))) {
				return new JSONObject().put("success", 4002).put("message", "SDK is not initialised.");
			}
		}
		String placement = body.optString("placement_id", inventory.optString("default_placement"));
		JSONObject ad = inventory.getJSONObject("ads").optJSONObject(placement);
		if (ad == null) {
			return new JSONObject().put("success", 4005).put("message", "No ad found.");
		}
		JSONObject result = new JSONObject(ad.toString().replace("{base}", url()));
		result.put("placement_id", placement);
		result.put("tracking_code", UUID.randomUUID().toString());
		result.put("reward_item_name", ad.optString("reward_item_name"));
		result.put("reward_count", ad.optInt("reward_count"));
		return result;
	}

	private static String readBody(InputStream input) throws IOException {
		String text = new String(input.readAllBytes(), "UTF-8");
		return text.isEmpty() ? "{}" : text;
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream output = exchange.getResponseBody();
		output.write(bytes);
		output.close();
	}
}
