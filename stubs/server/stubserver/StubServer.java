/*
 * Stand-in content server (not part of the app): answers the requests of the
 * BCTI library, the client models and the older screens' Manager on 127.0.0.1.
 * It also serves as the device's HTTP proxy (http.proxyHost/http.proxyPort), so
 * requests to the app's own *.example hosts reach it with their whole URL; it
 * routes on the path. Every answer is computed from stubs/server/data and the
 * request. Each part registers its paths in its own *Routes class.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;

public final class StubServer {

    /** Where the data set lies, relative to the project's root. */
    public static final File DATA = new File("stubs/server/data");

    public interface Route {
        void handle(Call call) throws IOException;
    }

    private final HttpServer http;

    private StubServer(HttpServer http) {
        this.http = http;
    }

    /** Starts the server on a free port of 127.0.0.1 with every part's routes. */
    public static StubServer start() throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.setExecutor(Executors.newCachedThreadPool());
        StubServer server = new StubServer(http);
        Routes.installAll(server);
        http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** "127.0.0.1:port", the form the BCTI library takes as its host. */
    public String hostPort() {
        return "127.0.0.1:" + port();
    }

    /** Makes this server the JVM's HTTP proxy, as the device's proxy setting would. */
    public StubServer asProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));
        return this;
    }

    public void stop() {
        http.stop(0);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /** Serves every path that starts with {@code path} (a path, never a host). */
    public void route(String path, Route route) {
        http.createContext(path, exchange -> {
            try {
                route.handle(new Call(exchange));
            } catch (RuntimeException | IOException e) {
                e.printStackTrace();
                byte[] body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(500, body.length);
                exchange.getResponseBody().write(body);
            } finally {
                exchange.close();
            }
        });
    }

    /** One request: its path, its parameters (query and form body, keys in any case) and the reply. */
    public static final class Call {
        public final HttpExchange exchange;
        public final String method;
        public final String path;
        private final Map<String, String> params = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

        Call(HttpExchange exchange) throws IOException {
            this.exchange = exchange;
            this.method = exchange.getRequestMethod();
            this.path = exchange.getRequestURI().getPath();
            byte[] body = readAll(exchange.getRequestBody());
            parse(exchange.getRequestURI().getRawQuery());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type == null || type.startsWith("application/x-www-form-urlencoded")) {
                parse(new String(body, StandardCharsets.UTF_8));
            }
        }

        private void parse(String query) {
            if (query == null || query.isEmpty()) {
                return;
            }
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                try {
                    params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
                } catch (IllegalArgumentException | IOException e) {
                    params.put(key, value);
                }
            }
        }

        /** The parameter's value, "" when the request has none. */
        public String param(String key) {
            String value = params.get(key);
            return value == null ? "" : value;
        }

        public boolean has(String key) {
            return params.containsKey(key);
        }

        public int intParam(String key, int fallback) {
            try {
                return Integer.parseInt(param(key).trim());
            } catch (NumberFormatException e) {
                return fallback;
            }
        }

        public void reply(int status, String type, byte[] data) throws IOException {
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
            if (data.length > 0) {
                OutputStream out = exchange.getResponseBody();
                out.write(data);
            }
        }

        public void xml(String text) throws IOException {
            reply(200, "text/xml; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }

        public void html(String text) throws IOException {
            reply(200, "text/html; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }

        public void json(String text) throws IOException {
            reply(200, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }

        /** Sends a file of the data set, or 404 when it has none of that name. */
        public void file(String name, String type) throws IOException {
            File file = new File(DATA, name);
            if (!file.isFile() || !file.getCanonicalPath().startsWith(DATA.getCanonicalPath())) {
                reply(404, "text/plain", new byte[0]);
                return;
            }
            reply(200, type, Files.readAllBytes(file.toPath()));
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** The rows of a '|'-separated file of the data set, split on '|'; empty lines and comments (#) left out. */
    public static List<String[]> rows(String name) {
        List<String[]> rows = new ArrayList<>();
        try {
            for (String line : Files.readAllLines(new File(DATA, name).toPath(), StandardCharsets.UTF_8)) {
                if (!line.isEmpty() && !line.startsWith("#")) {
                    rows.add(line.split("\\|", -1));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return rows;
    }

    /** The pageNo'th page (numbered from 1) of size entries. */
    public static <T> List<T> page(List<T> all, int pageNo, int size) {
        int from = (int) Math.min(all.size(), Math.max(0, (long) (pageNo - 1) * size));
        return all.subList(from, (int) Math.min(all.size(), (long) from + size));
    }

    /** An element with the escaped text. */
    public static String tag(String name, String value) {
        return "<" + name + ">" + esc(value) + "</" + name + ">";
    }

    /** XML text escaping for the parts' answers. */
    public static String esc(String s) {
        if (s == null) {
            return "";
        }
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
