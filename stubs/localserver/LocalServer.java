/*
 * Stand-in for the servers the app talks to (the YouTube playlist feed, the survey's data and its
 * backend): a small HTTP server on 127.0.0.1 that serves the files of a folder by path and takes
 * POSTs, answering 200 and keeping (and printing) each body it was sent.
 */
package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocalServer {

	public static final int PORT = 8765;
	public static final File FOLDER = new File("stubs/localserver/www");

	/**
	 * The bodies of the POSTs received, oldest first. Robolectric loads this class once per
	 * sandbox, so the list is kept where every loader of the run finds the same one.
	 */
	@SuppressWarnings("unchecked")
	public static final List<String> posted = (List<String>) System.getProperties()
			.computeIfAbsent("localserver.posted", key -> new CopyOnWriteArrayList<String>());

	private static HttpServer server;

	/**
	 * Starts serving FOLDER on 127.0.0.1:PORT, unless this server (or one loaded by another
	 * sandbox of the same run) already does.
	 */
	public static synchronized void start() throws IOException {
		if (server != null) {
			return;
		}
		try {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
		} catch (BindException e) {
			System.out.println("LocalServer: port " + PORT + " is already served");
			return;
		}
		server.createContext("/", LocalServer::handle);
		server.start();
	}

	private static void handle(HttpExchange exchange) throws IOException {
		byte[] answer;
		int status = 200;
		if ("POST".equals(exchange.getRequestMethod())) {
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			posted.add(body);
			System.out.println("LocalServer: POST " + exchange.getRequestURI() + " " + body);
			answer = "ok".getBytes(StandardCharsets.UTF_8);
		} else {
			File file = new File(FOLDER, exchange.getRequestURI().getPath());
			if (file.isFile()) {
				answer = Files.readAllBytes(file.toPath());
			} else {
				status = 404;
				answer = "not found".getBytes(StandardCharsets.UTF_8);
			}
		}
		exchange.sendResponseHeaders(status, answer.length);
		OutputStream out = exchange.getResponseBody();
		out.write(answer);
		out.close();
	}
}
