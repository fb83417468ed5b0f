/*
 * Stand-in for the app's web backend (wellness-app.example, portal.example, cardclub.example), which
 * can't be had here. It serves only the pages that the app's HttpURLConnection code calls, on 127.0.0.1,
 * as the HTTP proxy that the JVM's http.proxyHost/http.proxyPort point at, so it dispatches on host and path.
 * Run by hand from the project root: java stubs/backend/com/telleza/stub/Backend.java 8080
 */
package com.telleza.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Backend {

    private static final String APP = "/programma/app/";

    private final HttpServer server;
    /** assistant value, personal data and card registration, per token */
    public final Map<String, String> assistant = new ConcurrentHashMap<>();
    public final Map<String, Map<String, String>> personal = new ConcurrentHashMap<>();
    public final Map<String, Map<String, String>> registrations = new ConcurrentHashMap<>();
    /** the foods list served, alimenti.txt at start */
    public volatile byte[] foods = Files.readAllBytes(Paths.get("stubs/backend/alimenti.txt"));

    public Backend(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String page = exchange.getRequestHeaders().getFirst("Host") + exchange.getRequestURI().getPath();
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        String token = query.get("token");
        byte[] body;
        if (page.equals("wellness-app.example" + APP + "server_side_page/alimenti.php")) {
            body = foods;
        } else if (page.equals("wellness-app.example" + APP + "server_side_page/assistente.php")) {
            String previous = assistant.put(token, query.get("valore"));
            body = ascii(previous == null ? "0" : previous);
        } else if (page.equals("portal.example" + APP + "personale.php")) {
            personal.put(token, query);
            body = ascii("OK");
        } else if (page.equals("cardclub.example" + APP + "registrazione.php")) {
            if (query.get("email").isEmpty() || query.get("pass").isEmpty()) {
                body = ascii("ERRORE: email e password obbligatorie");
            } else {
                registrations.put(token, query);
                body = ascii("OK");
            }
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=ISO-8859-1");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] ascii(String text) {
        return text.getBytes(StandardCharsets.ISO_8859_1);
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> query = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            query.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return query;
    }

    public static void main(String[] args) throws IOException {
        Backend backend = new Backend(Integer.parseInt(args[0]));
        System.out.println("backend stand-in on 127.0.0.1:" + backend.port());
    }
}
