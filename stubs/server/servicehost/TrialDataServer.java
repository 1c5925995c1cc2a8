/*
 * Stand-in for the app's web service (TrialDataService and GoogleQueryService at
 * www.service-host.example:1443), which can't be had here; see README.md, "stubs". It records
 * the usage the app reports, issues history removal tokens and removes that history, serves the
 * privacy page, and refuses every licence and subscription call, so nothing is ever unlocked.
 *
 * Alone: java stubs/server/servicehost/TrialDataServer.java   (from the project's folder)
 */
package servicehost;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class TrialDataServer {
    public static final int PORT = 1443;
    static final String KEYSTORE = "stubs/server/server.p12";
    static final String PRIVACY_PAGE = "<html><head><title>Privacy</title></head><body>"
            + "<div id=\"sitemenu\">Home | Apps | Support</div>"
            + "<div id=\"privacy\"><h1>Privacy policies</h1>"
            + "<div id=\"privacypolicycf\"><h2>CA Crime Finder privacy policy</h2>"
            + "<p>The app sends the pages you open, the buttons you tap, the time spent, the kind of"
            + " device, the user type you chose and the device id to our server, to learn how the app"
            + " is used. Searches are sent as typed. Nothing is sold or shared.</p>"
            + "<p>Delete History asks the server to remove what this device, or every device, has sent.</p></div>"
            + "<div id=\"privacyother\"><h2>Other apps</h2><p>Each app has its own policy.</p></div>"
            + "</div></body></html>";

    /** One usage report as the service recorded it; device is "" where the report names none. */
    public static final class Record {
        public final String operation, device, action, page, value, timestamp;

        Record(String operation, Map<String, String> params, String value) {
            this.operation = operation;
            this.device = params.getOrDefault("MAC", "");
            this.action = params.getOrDefault("actionType", "");
            this.page = params.getOrDefault("descrip", "");
            this.value = value;
            this.timestamp = params.getOrDefault("timestamp", "");
        }
    }

    private static TrialDataServer running;

    private final HttpsServer server;
    private final List<Record> records = new CopyOnWriteArrayList<>();
    private final Map<String, String> removalTokens = new ConcurrentHashMap<>();

    private TrialDataServer() throws Exception {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(KEYSTORE)) {
            keys.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, "changeit".toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);

        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/v2.0/TrialDataService.svc/", this::trialData);
        server.createContext("/privacy", exchange -> reply(exchange, 200, "text/html", PRIVACY_PAGE));
        // the subscription lookups at the store, and anything else
        server.createContext("/", exchange -> refuse(exchange));
        server.start();
    }

    /** Starts the service once; later calls return the one running. */
    public static synchronized TrialDataServer start() throws Exception {
        if (running == null) {
            running = new TrialDataServer();
        }
        return running;
    }

    public static synchronized void stop() {
        if (running != null) {
            running.server.stop(0);
            running = null;
        }
    }

    public List<Record> records() {
        return new ArrayList<>(records);
    }

    private void trialData(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String operation = path.substring(path.lastIndexOf('/') + 1);
        Map<String, String> params = params(exchange.getRequestURI().getRawQuery());
        switch (operation) {
            case "UpdateDetailedActivity":
                records.add(new Record(operation, params, params.getOrDefault("clicks", "")));
                reply(exchange, 200, "application/json", "{\"d\":\"Recorded\"}");
                break;
            case "UpdateDetailedUsage":
                records.add(new Record(operation, params, params.getOrDefault("timeSpent", "")));
                reply(exchange, 200, "application/json", "{\"d\":\"Recorded\"}");
                break;
            case "RequestRemovalToken": {
                String token = UUID.randomUUID().toString();
                removalTokens.put(token, params.getOrDefault("MAC", ""));
                reply(exchange, 200, "application/json", "{\"d\":{\"RequestRemovalToken\":\"" + token + "\"}}");
                break;
            }
            case "RemoveHistory": {
                // a token is good for one removal, by the device that asked for it
                String device = removalTokens.remove(params.getOrDefault("token", ""));
                String mode = params.getOrDefault("mode", "");
                if (device == null || !(mode.equals("2") || mode.equals("4"))) {
                    reply(exchange, 403, "text/plain", "Unknown removal token or mode");
                    break;
                }
                int before = records.size();
                records.removeIf(record -> mode.equals("4") || record.device.equals(device));
                reply(exchange, 200, "application/json",
                        "{\"d\":{\"RemoveHistory\":\"Removed " + (before - records.size()) + " records\"}}");
                break;
            }
            default:
                refuse(exchange);
        }
    }

    /** Licence, account and subscription calls: nothing is sold here, so each is refused. */
    private static void refuse(HttpExchange exchange) throws IOException {
        reply(exchange, 403, "text/plain", "Refused: this service sells and verifies no subscription");
    }

    /** The app quotes text values ('value') and encodes only spaces and ampersands. */
    static Map<String, String> params(String query) {
        Map<String, String> params = new HashMap<>();
        if (query != null) {
            for (String pair : query.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    String value = URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8);
                    if (value.length() >= 2 && value.startsWith("'") && value.endsWith("'")) {
                        value = value.substring(1, value.length() - 1);
                    }
                    params.put(pair.substring(0, equals), value);
                }
            }
        }
        return params;
    }

    private static void reply(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("Service stand-in on https://127.0.0.1:" + PORT + "/ (name it www.service-host.example)");
    }
}
