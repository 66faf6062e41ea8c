package backend;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's backend, which can't be had: an HTTP server on loopback over an
 * in-memory {@link Store}. POST routes take form or multipart fields and answer
 * {"code", "msg", "data"} as the app's HttpClient reads them; GET routes serve stored files and
 * pages. Each area of the app registers its routes in its own class (see the constructor).
 */
public class Server {
    /** A POST route: returns the data, or throws {@link ApiError}. */
    public interface Route {
        Object handle(Request request);
    }

    /** A GET route: returns the body bytes and sets the content type on the exchange. */
    public interface Page {
        byte[] serve(HttpExchange exchange, String rest) throws IOException;
    }

    private static final ObjectMapper JSON = new ObjectMapper();
    /** An 8x8 grey PNG: the seeded pictures (img/...) stand in for the real ones. */
    static final byte[] PLACEHOLDER_PNG = java.util.Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAYAAADED76LAAAAE0lEQVR42mPYu3fvf3yYYWQoAADkb82BI1PRjwAAAABJRU5ErkJggg==");
    public final Store store;
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, Page> pages = new LinkedHashMap<>();
    private HttpServer http;

    public Server() {
        store = Store.seeded();
        page("files/", (exchange, name) -> store.files.get(name));
        page("img/", (exchange, name) -> PLACEHOLDER_PNG);
        AccountApi.register(this);
        ShopApi.register(this);
        OrdersApi.register(this);
        AlbumApi.register(this);
        SettingsApi.register(this);
        PrizeApi.register(this);
        FollowApi.register(this);
        BrowseApi.register(this);
        MyPostsApi.register(this);
        PublishPrizeApi.register(this);
    }

    public void route(String path, Route route) {
        routes.put(path, route);
    }

    public void page(String prefix, Page page) {
        pages.put(prefix, page);
    }

    /** Starts on 127.0.0.1; port 0 picks a free one. */
    public Server start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::exchange);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        return this;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The base URL the app's setting is pointed at. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    private void exchange(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().substring(1);
            if ("GET".equals(exchange.getRequestMethod())) {
                for (Map.Entry<String, Page> page : pages.entrySet()) {
                    if (path.startsWith(page.getKey())) {
                        byte[] bytes = page.getValue().serve(exchange, path.substring(page.getKey().length()));
                        reply(exchange, bytes == null ? 404 : 200, bytes == null ? new byte[0] : bytes);
                        return;
                    }
                }
                reply(exchange, 404, new byte[0]);
                return;
            }
            Map<String, Object> body = new LinkedHashMap<>();
            Route route = routes.get(path);
            try {
                if (route == null) throw new ApiError("404", "没有这个接口: " + path);
                Request request = new Request(this, exchange.getRequestHeaders().getFirst("token"),
                        exchange.getRequestHeaders().getFirst("Content-Type"), readAll(exchange.getRequestBody()));
                Object data;
                synchronized (store) {
                    data = route.handle(request);
                }
                body.put("code", "200");
                body.put("msg", "成功");
                body.put("data", data);
            } catch (ApiError e) {
                body.put("code", e.code);
                body.put("msg", e.getMessage());
            }
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            // Seeded URLs name this server as {base}.
            reply(exchange, 200, JSON.writeValueAsString(body).replace("{base}", baseUrl()).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply(exchange, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void reply(HttpExchange exchange, int status, byte[] bytes) throws IOException {
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    /** Runs the stand-in alone: {@code java backend.Server [port]}. */
    public static void main(String[] args) throws IOException {
        Server server = new Server().start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("backend stand-in at " + server.baseUrl());
    }
}
