// Stand-in for the app's web server, which is not available here.
// It serves the files of a folder (the request's host is ignored, so it also
// works as an HTTP proxy target) and counts downloads posted to
// .../update_descarga.php in the packs.json of the same folder.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.Executors;
import org.json.JSONArray;
import org.json.JSONObject;

public class StickerServer {
    private static final Object LOCK = new Object();

    public static HttpServer start(File root, int port) throws IOException {
        File base = root.getCanonicalFile();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            try {
                handle(base, exchange);
            } catch (Exception e) {
                send(exchange, 500, "application/json", "{\"ok\":false}".getBytes(StandardCharsets.UTF_8));
            } finally {
                exchange.close();
            }
        });
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.start();
        return server;
    }

    private static void handle(File root, HttpExchange exchange) throws Exception {
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        if ("POST".equals(method) && path.endsWith("/update_descarga.php")) {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String id = new JSONObject(body).optString("identifier", null);
            File packs = resolve(root, path.substring(0, path.lastIndexOf('/')) + "/packs.json");
            if (id == null || packs == null || !packs.isFile()) {
                send(exchange, 404, "application/json", "{\"ok\":false}".getBytes(StandardCharsets.UTF_8));
                return;
            }
            synchronized (LOCK) {
                JSONObject json = new JSONObject(Files.readString(packs.toPath(), StandardCharsets.UTF_8));
                JSONArray list = json.getJSONArray("sticker_packs");
                for (int i = 0; i < list.length(); i++) {
                    JSONObject pack = list.getJSONObject(i);
                    if (id.equals(pack.optString("identifier"))) {
                        long downloads = pack.optLong("downloads", 0) + 1;
                        pack.put("downloads", downloads);
                        // written beside it, then moved over it, so a reader never sees half a file
                        Path written = Files.writeString(new File(packs.getPath() + ".tmp").toPath(), json.toString(2) + "\n", StandardCharsets.UTF_8);
                        Files.move(written, packs.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
                        String answer = "{\"ok\":true,\"downloads\":" + downloads + "}";
                        send(exchange, 200, "application/json", answer.getBytes(StandardCharsets.UTF_8));
                        return;
                    }
                }
            }
            send(exchange, 404, "application/json", "{\"ok\":false}".getBytes(StandardCharsets.UTF_8));
        } else if ("GET".equals(method)) {
            File file = resolve(root, path);
            if (file == null || !file.isFile()) {
                send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            send(exchange, 200, contentType(file.getName()), Files.readAllBytes(file.toPath()));
        } else {
            send(exchange, 405, "text/plain", "Method not allowed".getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The file for a request path, or null when the path leaves root. */
    private static File resolve(File root, String path) throws IOException {
        if (path == null || path.contains("..")) return null;
        File file = new File(root, path).getCanonicalFile();
        return file.toPath().startsWith(root.toPath()) ? file : null;
    }

    private static String contentType(String name) {
        if (name.endsWith(".json")) return "application/json";
        if (name.endsWith(".png")) return "image/png";
        if (name.endsWith(".webp")) return "image/webp";
        return "application/octet-stream";
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.err.println("usage: StickerServer <folder> [port]");
            System.exit(2);
        }
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 0;
        HttpServer server = start(new File(args[0]), port);
        System.out.println("Listening on port " + server.getAddress().getPort());
    }
}
