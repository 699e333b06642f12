package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the launcher's own host, on a free loopback port. It serves the files under its
 * data folder (stubs/server): the JSON files with "{base}" replaced by its own address, the rest
 * as they are. /donate is a plain billing stand-in: it answers a valid query with the address of
 * its own payment page and refuses bad input with a message; no payment is made.
 */
public class StubServer {
    private final HttpServer server;
    private final File dataDir;

    public StubServer(File dataDir) throws IOException {
        this.dataDir = dataDir;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::serveFile);
        server.createContext("/donate", this::donate);
        server.createContext("/pay", exchange -> send(exchange, 200, "text/html",
                ("<html><body><h1>Payment page stand-in</h1><p>" + exchange.getRequestURI().getQuery() + "</p></body></html>").getBytes(StandardCharsets.UTF_8)));
        server.start();
    }

    /** The server's address, ending in a slash, e.g. http://127.0.0.1:41234/. */
    public String base() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void serveFile(HttpExchange exchange) throws IOException {
        File file = new File(dataDir, exchange.getRequestURI().getPath()).getCanonicalFile();
        if (!file.getPath().startsWith(dataDir.getCanonicalPath()) || !file.isFile()) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        byte[] body = Files.readAllBytes(file.toPath());
        if (file.getName().endsWith(".json")) {
            body = new String(body, StandardCharsets.UTF_8).replace("{base}", base()).getBytes(StandardCharsets.UTF_8);
            send(exchange, 200, "application/json", body);
        } else {
            // Downloads ask for a byte range first, as they would of a real file host.
            String range = exchange.getRequestHeaders().getFirst("Range");
            Matcher m = Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(range == null ? "" : range);
            if (m.matches() && Integer.parseInt(m.group(1)) < body.length) {
                int from = Integer.parseInt(m.group(1));
                int to = m.group(2).isEmpty() ? body.length - 1 : Math.min(Integer.parseInt(m.group(2)), body.length - 1);
                exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + body.length);
                send(exchange, 206, "application/octet-stream", Arrays.copyOfRange(body, from, to + 1));
            } else {
                send(exchange, 200, "application/octet-stream", body);
            }
        }
    }

    private void donate(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        String message = null;
        if (!query.getOrDefault("nickname", "").matches("[A-Za-z0-9_]{3,20}")) {
            message = "Неверный никнейм";
        } else if (!query.getOrDefault("email", "").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            message = "Неверная почта";
        } else if (!query.getOrDefault("sum", "").matches("[1-9][0-9]{0,6}")) {
            message = "Неверная сумма";
        } else if (!query.getOrDefault("server", "").matches("[1-9][0-9]*")) {
            message = "Неверный сервер";
        }
        String json = message == null
                ? "{\"status\":\"success\",\"url\":\"" + base() + "pay?" + raw.replace("\"", "") + "\"}"
                : "{\"status\":\"error\",\"message\":\"" + message + "\"}";
        send(exchange, 200, "application/json", json.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Runs the server on its own: java -cp target/classes stubserver.StubServer [dataDir]. */
    public static void main(String[] args) throws IOException {
        StubServer server = new StubServer(new File(args.length > 0 ? args[0] : "stubs/server"));
        System.out.println("stub server at " + server.base());
    }
}
