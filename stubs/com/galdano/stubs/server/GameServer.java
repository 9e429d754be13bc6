// Stand-in for the game's own server behind the pay URL (the POST made by com.alvevia.gametest.HttpPostHelper).
// Answers "true" only for a transaction id that the PlatformServer issued, else "false".
package com.galdano.stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class GameServer {

    private final PlatformServer platform;
    private HttpServer server;
    private final List<String> posts = new ArrayList<>();

    private GameServer(PlatformServer platform) {
        this.platform = platform;
    }

    public static GameServer start(PlatformServer platform) throws IOException {
        final GameServer game = new GameServer(platform);
        game.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        game.server.createContext("/pay", exchange -> game.handle(exchange));
        game.server.start();
        return game;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** the pay URL to hand to the app */
    public String getPayUrl() {
        return "http://127.0.0.1:" + getPort() + "/pay";
    }

    /** the POSTed forms so far, decoded, each followed by " -> " and the answer */
    public synchronized List<String> getPosts() {
        return new ArrayList<>(posts);
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String transactionId = null;
        String body = exchange.getRequestMethod().equals("POST") ? PlatformServer.readBody(exchange.getRequestBody()) : null;
        if (body != null) {
            for (String field : body.split("&")) {
                if (field.startsWith("transactionId=")) {
                    transactionId = URLDecoder.decode(field.substring("transactionId=".length()), "UTF-8");
                }
            }
        }
        String answer = String.valueOf(platform.isTransactionIssued(transactionId));
        if (body != null) {
            posts.add(URLDecoder.decode(body, "UTF-8") + " -> " + answer);
        }
        PlatformServer.send(exchange, 200, "text/plain; charset=utf-8", answer);
    }
}
