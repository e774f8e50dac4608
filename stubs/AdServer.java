// Stand-in for the SDK's ad server (an ad service is not rebuilt here): it serves the files of a
// data folder by name and prints every POST, so that impressions and clicks can be seen.
// Start: java stubs/AdServer.java [port] [dataDir]   (defaults: 8321, stubs/data)
// GET or POST /NAME answers with the bytes of dataDir/NAME, 404 when there is none.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class AdServer {
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8321;
        Path dataDir = Paths.get(args.length > 1 ? args[1] : "stubs/data");
        start(port, dataDir, System.out);
        System.out.println("AdServer on http://localhost:" + port + "/ serving " + dataDir);
    }

    /** Serves dataDir on port and prints each POST's path and form body on out. */
    public static HttpServer start(int port, Path dataDir, PrintStream out) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", exchange -> answer(exchange, dataDir, out));
        server.start();
        return server;
    }

    private static void answer(HttpExchange exchange, Path dataDir, PrintStream out) throws IOException {
        String name = exchange.getRequestURI().getPath().substring(1);
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        if (exchange.getRequestMethod().equals("POST")) {
            out.println("POST /" + name + " " + URLDecoder.decode(body, StandardCharsets.UTF_8));
        }
        Path file = dataDir.resolve(name);
        byte[] data = Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
        exchange.sendResponseHeaders(data == null ? 404 : 200, data == null ? -1 : data.length);
        if (data != null) {
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(data);
            }
        }
        exchange.close();
    }
}
