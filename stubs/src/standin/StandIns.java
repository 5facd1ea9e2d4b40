// Stand-in starter for the servers the app talks to (its own REST server, updateaccess, Sync Gateway and
// Google's Places web service): starts the in-process stand-ins on 127.0.0.1 and points the app's
// settings at them. Also holds the small HTTP and data helpers the stand-ins share.
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.Executor;

public class StandIns {

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** Stops the Sync Gateway and REST stand-ins, so that the next start begins with no data, and starts all. */
    public static synchronized void startFresh() {
        SyncGatewayStandIn.start(4984).stop();
        RestStandIn rest = RestStandIn.running();
        if (rest != null) {
            rest.stop();
        }
        startAll();
    }

    public static synchronized void startAll() {
        RestStandIn.start(SyncGatewayStandIn.start(4984));
        PlacesStandIn.start();
        if (System.getProperty("pmf.server.host") == null) {
            System.setProperty("pmf.server.host", "127.0.0.1");
        }
        if (System.getProperty("pmf.places.url") == null) {
            System.setProperty("pmf.places.url", "http://127.0.0.1:4990/maps/api/place/");
        }
    }

    public static void main(String[] args) throws InterruptedException {
        startAll();
        System.out.println("Stand-ins running on 127.0.0.1: REST 4747, updateaccess 5000, Sync Gateway 4984, Places 4990");
        Thread.sleep(Long.MAX_VALUE);
    }

    /** A server on 127.0.0.1:port; with no executor its own thread answers, one exchange at a time. */
    static HttpServer serve(int port, Executor executor, final HttpHandler handler) {
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            server.createContext("/", new HttpHandler() {
                @Override
                public void handle(HttpExchange ex) throws IOException {
                    try {
                        handler.handle(ex);
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                        sendJson(ex, 500, GSON.toJsonTree(e.toString()));
                    } finally {
                        ex.close();
                    }
                }
            });
            server.setExecutor(executor);
            server.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException("cannot bind 127.0.0.1:" + port, e);
        }
    }

    static File dataFile(String name) {
        return new File(System.getProperty("standin.data", "stubs/data"), name);
    }

    static JsonElement readJson(String name) {
        try (Reader in = new InputStreamReader(new FileInputStream(dataFile(name)), StandardCharsets.UTF_8)) {
            return new JsonParser().parse(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Query parameters, decoded; a parameter without '=' (such as "opennow") maps to "". */
    static Map<String, String> query(HttpExchange ex) {
        Map<String, String> q = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            q.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
        return q;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    static void sendJson(HttpExchange ex, int code, Object json) throws IOException {
        String text = json instanceof JsonElement ? GSON.toJson((JsonElement) json) : GSON.toJson(json);
        send(ex, code, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, int code, String contentType, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    /** Time in the form the app writes and parses, e.g. "2020-01-31T09:15:00.000Z" (UTC). */
    static String isoNow() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date());
    }

    static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }

    static double parseDouble(Object o, double otherwise) {
        try {
            return o == null ? otherwise : Double.parseDouble(o.toString().trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    /** Great-circle distance in metres (haversine). */
    static double meters(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371008.8 * Math.asin(Math.min(1, Math.sqrt(a)));
    }
}
