// Stands in for the app-management server (link_api_gestion_app): the app's parameters and the campaigns' impression calls.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * /gestion/param serves {@link #param}, read from data/gestion.json at each start (a test may
 * replace it); /gestion/impression counts the calls per campaign (its "campagne" parameter) in
 * {@link #impressions}; a call naming no campaign is refused.
 */
public class StubGestion {

    public static volatile String param;
    public static final Map<String, Integer> impressions = new ConcurrentHashMap<>();

    public static void register(HttpServer server, StubServer stub) {
        try {
            param = new String(Files.readAllBytes(Paths.get("stubs/server/data/gestion.json")), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        impressions.clear();
        server.createContext("/gestion/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                StubGestion.handle(ex);
            }
        });
    }

    private static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] b = "{}".getBytes(StandardCharsets.UTF_8);
        int code = 200;
        if (path.equals("/gestion/param"))
            b = param.getBytes(StandardCharsets.UTF_8);
        else if (path.equals("/gestion/impression")) {
            String campagne = StubServer.parse(ex.getRequestURI().getRawQuery(), new HashMap<String, String>()).get("campagne");
            if (campagne == null)
                code = 400;
            else
                synchronized (impressions) {
                    Integer n = impressions.get(campagne);
                    impressions.put(campagne, n == null ? 1 : n + 1);
                }
        } else
            code = 404;
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(code, b.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(b);
        }
    }
}
