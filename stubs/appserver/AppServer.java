// Stand-in for the maker's other-apps service and its click counter, which are not rebuilt here.
// Serves, on this machine only: GET /apps, the reply read from the data file (apps.json beside this
// file); GET /icon/NAME, a placeholder icon from this folder; PUT /click, counted, and GET /click,
// the count. Run alone: java -cp target/classes appserver.AppServer
package appserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

public class AppServer {

    public static final int PORT = 8765;
    static final File FOLDER = new File("stubs/appserver");
    /** The file whose text GET /apps answers with, read on every request. */
    public static File data = new File(FOLDER, "apps.json");
    static final AtomicInteger clicks = new AtomicInteger();
    static HttpServer server;

    /** Starts the server once; later calls find it running. */
    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        server.createContext("/apps", exchange -> reply(exchange, "application/json",
                Files.readAllBytes(data.toPath())));
        server.createContext("/icon/", exchange -> reply(exchange, "image/png", Files.readAllBytes(
                new File(FOLDER, new File(exchange.getRequestURI().getPath()).getName()).toPath())));
        server.createContext("/click", exchange -> {
            if ("PUT".equals(exchange.getRequestMethod())) {
                System.out.println("stand-in: clicks " + clicks.incrementAndGet());
            }
            reply(exchange, "text/plain", String.valueOf(clicks.get()).getBytes(StandardCharsets.UTF_8));
        });
        server.start();
    }

    public static int clicks() {
        return clicks.get();
    }

    static void reply(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("stand-in: other apps at http://localhost:" + PORT + "/apps");
    }
}
