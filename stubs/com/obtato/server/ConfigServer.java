// Stand-in for the game's config server, which can't be had here: a plain HTTP server on this
// machine. GET /app/setting?app_id=K answers the settings of app K, among them the update host;
// GET /app/version on that host answers the newest version and its download address.
package com.obtato.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import org.json.JSONObject;

public class ConfigServer implements HttpHandler {
    private final HttpServer server;
    private final String appKey;
    private final String base;
    private final int latestVersion;

    /**
     * Serves app appKey on localhost:port, whose newest version code is latestVersion.
     */
    public ConfigServer(int port, String appKey, int latestVersion) throws IOException {
        this.appKey = appKey;
        this.latestVersion = latestVersion;
        base = "http://localhost:" + port;
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/app/", this);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getQuery();
        JSONObject answer = new JSONObject();
        try {
            if (path.equals("/app/setting") && ("app_id=" + appKey).equals(query)) {
                answer.put("app_id", appKey);
                answer.put("update_host", base + "/app/version");
            } else if (path.equals("/app/version")) {
                answer.put("version_code", latestVersion);
                answer.put("url", base + "/download/" + latestVersion);
            } else {
                answer = null;
            }
        } catch (Exception e) {
            answer = null;
        }
        byte[] body = answer == null ? new byte[0] : answer.toString().getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
