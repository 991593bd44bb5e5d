/*
 * Stand-in for the servers the promotion part reaches and that can't be had here: the geo-IP
 * server behind http://ip-api.com/json and the promotion data host behind PromoteUtils.baseUrl
 * (its <lang>.tsv files and the icons they name). JDK only, on 127.0.0.1; the app reaches it as
 * its HTTP proxy (http.proxyHost=127.0.0.1, http.proxyPort=PORT), so its URLs stay as they are.
 *
 * Run: java stubs/StubServer.java PORT COUNTRY   (from the project folder)
 * /json answers {"status":"success","country":COUNTRY}; any other path is the file of that path
 * under stubs/www/, or 404.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class StubServer {
	public static void main(String[] args) throws IOException {
		int port = Integer.parseInt(args[0]);
		String country = args.length > 1 ? args[1] : "United States";
		Path www = Paths.get("stubs", "www").toAbsolutePath().normalize();
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/json", exchange -> send(exchange, 200,
				("{\"status\":\"success\",\"country\":\"" + country + "\"}").getBytes(StandardCharsets.UTF_8)));
		server.createContext("/", exchange -> {
			Path file = www.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
			if (Files.isRegularFile(file)) {
				send(exchange, 200, Files.readAllBytes(file));
			} else {
				send(exchange, 404, "not found".getBytes(StandardCharsets.UTF_8));
			}
		});
		server.start();
		System.out.println("StubServer listening on 127.0.0.1:" + port + ", country " + country);
	}

	private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
		System.out.println(status + " " + exchange.getRequestURI());
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
