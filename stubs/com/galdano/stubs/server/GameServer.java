// Stand-in for the game's own server behind the pay URL (the POST made by com.alvevia.gametest.HttpPostHelper).
// Answers "true" only for a transaction id that the PlatformServer issued, else "false".
package com.galdano.stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

public class GameServer {

    private final PlatformServer platform;
    private HttpServer server;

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

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String transactionId = null;
        if (exchange.getRequestMethod().equals("POST")) {
            for (String field : readBody(exchange.getRequestBody()).split("&")) {
                if (field.startsWith("transactionId=")) {
                    transactionId = URLDecoder.decode(field.substring("transactionId=".length()), "UTF-8");
                }
            }
        }
        byte[] bytes = String.valueOf(platform.isTransactionIssued(transactionId)).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            bytes.write(buffer, 0, n);
        }
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }
}
