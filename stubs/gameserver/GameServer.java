/*
 * Stand-in for the game's own server (billing orders, verification, consumption, the product
 * inventory and the app's events). It is not the real server: a JDK HttpServer on 127.0.0.1 that
 * records each request it receives; a POST gets a new order id, a GET an empty inventory. The app
 * finds it through the host in its settings file; a run or a test starts it on that host's port.
 */
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

public final class GameServer {

    /** One request as the server received it. */
    public static final class Received {
        public final String method;
        public final String path;
        public final String body;

        Received(String method, String path, String body) {
            this.method = method;
            this.path = path;
            this.body = body;
        }

        @Override
        public String toString() {
            return method + " " + path + " " + body;
        }
    }

    private final HttpServer server;
    private final List<Received> received = new ArrayList<>();
    private final AtomicLong nextOrderId = new AtomicLong(System.currentTimeMillis());

    private GameServer(HttpServer server) {
        this.server = server;
    }

    /** Starts the server on the port of the given host, e.g. the first host of the app's settings. */
    public static GameServer start(String host) throws IOException {
        int port = URI.create(host).getPort();
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        GameServer gameServer = new GameServer(http);
        http.createContext("/", gameServer::handle);
        http.start();
        return gameServer;
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized List<Received> received() {
        return new ArrayList<>(received);
    }

    public synchronized void clear() {
        received.clear();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String method = exchange.getRequestMethod();
        synchronized (this) {
            received.add(new Received(method, exchange.getRequestURI().getPath(), body));
        }
        // Every POST (an order, a verification, a consumption or an event) gets a new order id
        // under the app's blank keys; a GET gets an empty product inventory.
        String answer = "GET".equals(method) ? "{}" : "{\"\":{\"\":" + nextOrderId.incrementAndGet() + "}}";
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
