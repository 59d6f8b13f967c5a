// Stand-in for the more-apps server, which can't be reached from here: a small HTTP server on
// 127.0.0.1 that serves splash_27/<appID> from stubs/moreapps.json and images/<icon> from the
// images folder beside it, and takes SendAppToken's app_token request. The start and the tests
// point Glob.server_url at url().
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MoreAppsServer {
    /** Every path asked for, in order, with its query. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    /** The app list's answer and its status; a test may change either. */
    public volatile String appList;
    public volatile int status = 200;
    private final HttpServer server;
    private final File images;

    public MoreAppsServer(File appListJson) throws IOException {
        appList = new String(Files.readAllBytes(appListJson.toPath()), StandardCharsets.UTF_8);
        images = new File(appListJson.getAbsoluteFile().getParentFile(), "images");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath();
        String query = exchange.getRequestURI().getRawQuery();
        requests.add(path + (query == null ? "" : "?" + query));
        int code = 404;
        String type = "application/json";
        byte[] bytes = "not found".getBytes(StandardCharsets.UTF_8);
        File icon = new File(images, path.substring(path.indexOf('/', 1) + 1));
        if (path.startsWith("/images/") && icon.isFile()) {
            code = 200;
            type = "image/png";
            bytes = Files.readAllBytes(icon.toPath());
        } else if (path.startsWith("/splash_27/")) {
            code = status;
            bytes = (status == 200 ? appList : "server error").getBytes(StandardCharsets.UTF_8);
        } else if (path.startsWith("/app_token/")) {
            code = 200;
            bytes = "{\"status\":\"ok\"}".getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
