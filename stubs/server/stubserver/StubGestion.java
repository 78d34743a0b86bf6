package stubserver;

import com.sun.net.httpserver.HttpServer;

public class StubGestion {

    public static void register(HttpServer server, StubServer stub) {
    }
}
