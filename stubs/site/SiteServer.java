package site;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Stand-in for the site's API: a small HTTP server on 127.0.0.1 answering the chat screens' POSTs
 * (an "info" JSON form field, a BaseResult JSON back) from stubs/site/site.json, and serving its media.
 */
public class SiteServer {
	private static final File DIR = new File("stubs/site");

	/** Starts on a free port and returns the site's address. */
	public static String start() throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		String site = "http://127.0.0.1:" + server.getAddress().getPort();
		String text = new String(Files.readAllBytes(new File(DIR, "site.json").toPath()), StandardCharsets.UTF_8);
		JsonObject data = JsonParser.parseString(text.replace("{site}", site)).getAsJsonObject();
		server.createContext("/", exchange -> {
			try {
				byte[] out = answer(exchange, data);
				exchange.sendResponseHeaders(out == null ? 404 : 200, out == null ? -1 : out.length);
				if (out != null) {
					exchange.getResponseBody().write(out);
				}
			} finally {
				exchange.close();
			}
		});
		server.start();
		return site;
	}

	private static byte[] answer(HttpExchange exchange, JsonObject data) throws IOException {
		String path = exchange.getRequestURI().getPath();
		if (path.startsWith("/media/")) {
			File file = new File(DIR, "media/" + new File(path).getName());
			return file.isFile() ? Files.readAllBytes(file.toPath()) : null;
		}
		JsonObject info = new JsonObject();
		for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
			if (pair.startsWith("info=")) {
				info = JsonParser.parseString(URLDecoder.decode(pair.substring(5), "UTF-8")).getAsJsonObject();
			}
		}
		JsonObject result = new JsonObject();
		JsonArray list = new JsonArray();
		result.addProperty("error", 0);
		result.addProperty("msg", "");
		if (path.equals("/chat/search_user")) {
			String keyword = info.get("keyword").getAsString();
			for (JsonElement user : data.getAsJsonArray("users")) {
				JsonObject u = user.getAsJsonObject();
				if (u.get("username").getAsString().contains(keyword) || u.get("nickname").getAsString().contains(keyword)) {
					list.add(u);
				}
			}
		} else if (path.equals("/chat/groups")) {
			list = data.getAsJsonArray("groups");
		} else if (path.equals("/chat/group_history")) {
			String group = info.get("groupid").getAsString();
			JsonElement timestamp = info.get("timestamp");
			long since = timestamp == null || timestamp.isJsonNull() ? 0 : timestamp.getAsLong();
			if (!data.getAsJsonArray("groups").toString().contains("\"id\":\"" + group + "\"")) {
				result.addProperty("error", 1);
				result.addProperty("msg", "群组不存在");
			}
			for (JsonElement message : data.getAsJsonArray("history")) {
				JsonObject m = message.getAsJsonObject();
				if (m.get("to_user").getAsString().equals(group) && m.get("timestamp").getAsLong() > since) {
					list.add(m);
				}
			}
		} else {
			return null;
		}
		result.add("data", list);
		return result.toString().getBytes(StandardCharsets.UTF_8);
	}
}
