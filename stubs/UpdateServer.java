// Stand-in for the app store's page that the in-app update asks: a small HTTP server on this machine,
// not the store. The update query (any path but the package's, GET or POST) is answered with
//   {"versionName":"<version>","apkUrl":"http://<host the query came to>/<package file name>"}
// and the package file it is given is served at /<package file name>.
//
// Start it with Java 17's single-file launcher:
//   java stubs/UpdateServer.java <port, 0 for any free one> <versionName> <package file>
// It prints the port it listens on, then the query address to save under `queryUrl`.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

public class UpdateServer {
	public static void main(String[] args) throws IOException {
		int port = Integer.parseInt(args[0]);
		String version = args[1];
		Path apk = Path.of(args[2]);
		String apkPath = "/" + apk.getFileName();

		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> {
			exchange.getRequestBody().readAllBytes();
			if (exchange.getRequestURI().getPath().equals(apkPath)) {
				send(exchange, "application/vnd.android.package-archive", Files.readAllBytes(apk));
			} else {
				String host = exchange.getRequestHeaders().getFirst("Host");
				String answer = "{\"versionName\":\"" + version + "\",\"apkUrl\":\"http://" + host + apkPath + "\"}";
				send(exchange, "application/json; charset=utf-8", answer.getBytes(StandardCharsets.UTF_8));
			}
		});
		server.start();
		System.out.println(server.getAddress().getPort());
		System.out.println("http://127.0.0.1:" + server.getAddress().getPort() + "/query");
		System.out.flush();
	}

	private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
