// Stand-in for the forum's server, which can't be had here: a small HTTP server (the JDK's, on
// loopback only) that answers the app's ForumStorage from a data file, written for this project.
// Run: java stubs/server/forum/ForumServer.java stubs/server/forum.properties 8080
package forum;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * Answers GET config, GET user, POST signout and GET statistics with JSON objects from the data (Java
 * properties): config.NAME flags, user.ID.userName, user.ID.avatarUrl and user.ID.token, and
 * statistics.NAME numbers, a missing one left out. A call with an X-Token that is not the token of
 * user X-User-Id is refused; user and signout need one; signout forgets it. A refusal is
 * {"message": ...}.
 */
public final class ForumServer {
	private final Properties data;
	private final HttpServer server;

	public ForumServer(Properties data, int port) throws IOException {
		this.data = data;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::answer);
		server.start();
	}

	public static void main(String[] args) throws IOException {
		Properties data = new Properties();
		try (FileReader reader = new FileReader(args[0])) {
			data.load(reader);
		}
		System.out.println("Forum server on port " + new ForumServer(data, Integer.parseInt(args[1])).port());
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void answer(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath();
		String token = exchange.getRequestHeaders().getFirst("X-Token");
		String userId = token == null ? null : exchange.getRequestHeaders().getFirst("X-User-Id");
		if (token != null && !token.equals(data.getProperty("user." + userId + ".token"))) {
			send(exchange, 401, "{\"message\": \"Your session has ended: sign in again.\"}");
		} else if (path.equals("GET /config")) {
			send(exchange, 200, json("config.", ""));
		} else if (path.equals("GET /statistics")) {
			send(exchange, 200, json("statistics.", ""));
		} else if (userId == null && (path.equals("GET /user") || path.equals("POST /signout"))) {
			send(exchange, 401, "{\"message\": \"You are not signed in.\"}");
		} else if (path.equals("GET /user")) {
			send(exchange, 200, json("user." + userId + ".", "\"userId\": \"" + userId + "\""));
		} else if (path.equals("POST /signout")) {
			data.remove("user." + userId + ".token");
			send(exchange, 200, "{}");
		} else {
			send(exchange, 404, "{\"message\": \"No such call: " + path + "\"}");
		}
	}

	/** The data under the prefix as a JSON object of strings, the token left out, after the given members. */
	private String json(String prefix, String members) {
		StringBuilder json = new StringBuilder("{").append(members);
		for (String key : data.stringPropertyNames()) {
			if (key.startsWith(prefix) && !key.endsWith(".token")) {
				String value = data.getProperty(key).replace("\\", "\\\\").replace("\"", "\\\"");
				json.append(json.length() > 1 ? ", " : "").append('"').append(key.substring(prefix.length()))
						.append("\": \"").append(value).append('"');
			}
		}
		return json.append('}').toString();
	}

	private static void send(HttpExchange exchange, int status, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
