// Stands in for the app-management server (link_api_gestion_app): the app's parameters and the campaigns' impression calls.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * /gestion/param serves {@link #param}, read from data/gestion.json at each start (a test may
 * replace it); /gestion/impression counts the calls in {@link #impressions}.
 */
public class StubGestion {

    public static volatile String param;
    public static final AtomicInteger impressions = new AtomicInteger();

    public static void register(HttpServer server, StubServer stub) {
        try {
            param = new String(Files.readAllBytes(Paths.get("stubs/server/data/gestion.json")), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        impressions.set(0);
        server.createContext("/gestion/", StubGestion::handle);
    }

    private static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] b = "{}".getBytes(StandardCharsets.UTF_8);
        int code = 200;
        if (path.equals("/gestion/param"))
            b = param.getBytes(StandardCharsets.UTF_8);
        else if (path.equals("/gestion/impression"))
            impressions.incrementAndGet();
        else
            code = 404;
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(code, b.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(b);
        }
    }
}
