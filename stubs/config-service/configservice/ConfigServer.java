/*
 * Stand-in for the SDK maker's placement config service (its server can't be had here): a small
 * HTTP server on this machine. GET /wd/config?openId=..&channel=..&ip=.. answers the JSON object kept
 * for that openId in placements.properties (keys limit, free, canOpen, rate), or {} for an openId it
 * doesn't know. Start it with:
 *   java stubs/config-service/configservice/ConfigServer.java [port] [data file]
 */
package configservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Properties;

public class ConfigServer {
    public static final int DEFAULT_PORT = 8765;

    public static HttpServer start(int port, Path dataFile) throws IOException {
        final Properties placements = new Properties();
        try (Reader reader = Files.newBufferedReader(dataFile, StandardCharsets.UTF_8)) {
            placements.load(reader);
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/wd/config", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String openId = queryValue(exchange.getRequestURI().getRawQuery(), "openId");
                String body = openId == null ? "{}" : placements.getProperty(openId, "{}");
                byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                exchange.sendResponseHeaders(200, bytes.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes);
                }
            }
        });
        server.start();
        return server;
    }

    private static String queryValue(String rawQuery, String name) {
        if (rawQuery == null) {
            return null;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(name)) {
                return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        Path dataFile = args.length > 1 ? Paths.get(args[1]) : Paths.get("stubs/config-service/placements.properties");
        start(port, dataFile);
        System.out.println("config service on http://127.0.0.1:" + port + "/wd/config, data " + dataFile);
    }
}
