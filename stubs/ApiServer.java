/*
 * API stand-in: a small working replacement for the game API at https://play.gamebox.example,
 * which can't be had here. It is not part of the app. The JDK's HTTPS server listens on
 * 127.0.0.1:443; the build maps play.gamebox.example to this machine (-Djdk.net.hosts.file) and
 * makes the certificate that it serves and the app trusts (target/stub.p12, -Djavax.net.ssl.trustStore).
 * Its banners and games come from stubs/api.json, its client credentials from the app's manifest.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class ApiServer {
    public static final int PER_PAGE = 4;
    /** What GET /app/review-status answers: true while the app is under review. */
    public static volatile boolean review = false;
    /** While true, every API path answers 500, as a failing server does. */
    public static volatile boolean failing = false;
    /** Each POST /stats hit with its parameters, in order. */
    public static final List<Map<String, String>> stats = new CopyOnWriteArrayList<>();
    /** The path of every request served, in order. */
    public static final List<String> requests = new CopyOnWriteArrayList<>();

    private static final Set<String> tokens = ConcurrentHashMap.newKeySet();
    private static final Map<String, String> client = new HashMap<>();
    private static JSONObject data;
    private static HttpsServer server;

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("API stand-in on https://play.gamebox.example (127.0.0.1:443)");
    }

    /** Starts the server once; later calls return at once. */
    public static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/api.json")), StandardCharsets.UTF_8));
        NodeList metaData = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse("src/main/AndroidManifest.xml").getElementsByTagName("meta-data");
        for (int i = 0; i < metaData.getLength(); i++) {
            Element item = (Element) metaData.item(i);
            client.put(item.getAttribute("android:name"), item.getAttribute("android:value"));
        }
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/", ApiServer::handle);
        https.start();
        server = https;
    }

    /** Forgets the hits and requests and sets the settings back, between runs. */
    public static void reset() {
        stats.clear();
        requests.clear();
        review = false;
        failing = false;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String path = uri.getPath();
        requests.add(path);
        Map<String, String> params = parse(uri.getRawQuery());
        params.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        try {
            if (path.startsWith("/play/") || path.startsWith("/img/")) {
                serveNamed(exchange, path);
            } else if (failing) {
                send(exchange, 500, new JSONObject().put("error", "server failing"));
            } else if (path.equals("/oauth/access-token")) {
                if (!client.get("CLIENT_ID").equals(params.get("client_id"))
                        || !client.get("CLIENT_SECRET").equals(params.get("client_secret"))
                        || !client.get("GRANT_TYPE").equals(params.get("grant_type"))) {
                    send(exchange, 401, new JSONObject().put("error", "invalid_client"));
                    return;
                }
                String token = UUID.randomUUID().toString();
                tokens.add(token);
                send(exchange, 200, new JSONObject().put("access_token", token).put("token_type", "Bearer")
                        .put("expires_in", 7200));
            } else if (!tokens.contains(params.get("access_token"))) {
                send(exchange, 401, new JSONObject().put("error", "invalid_token"));
            } else {
                serveApi(exchange, path, params);
            }
        } catch (JSONException | NumberFormatException e) {
            send(exchange, 400, new JSONObject(Map.of("error", String.valueOf(e.getMessage()))));
        }
    }

    private static void serveApi(HttpExchange exchange, String path, Map<String, String> params)
            throws IOException, JSONException {
        JSONArray games = data.getJSONArray("games");
        JSONArray banners = data.getJSONArray("banners");
        switch (path) {
            case "/banner":
                send(exchange, 200, new JSONObject().put("data", banners));
                break;
            case "/game":
                int page = Integer.parseInt(params.getOrDefault("page", "1"));
                int lastPage = Math.max(1, (games.length() + PER_PAGE - 1) / PER_PAGE);
                JSONArray pageGames = new JSONArray();
                for (int i = (page - 1) * PER_PAGE; i >= 0 && i < Math.min(page * PER_PAGE, games.length()); i++) {
                    pageGames.put(games.get(i));
                }
                send(exchange, 200, new JSONObject().put("current_page", page).put("last_page", lastPage)
                        .put("per_page", PER_PAGE).put("total", games.length()).put("data", pageGames));
                break;
            case "/app/review-status":
                send(exchange, 200, new JSONObject().put("review", review));
                break;
            case "/res/share":
                send(exchange, 200, new JSONObject().put("data", data.getJSONObject("share")));
                break;
            case "/preload":
                JSONArray pages = new JSONArray();
                JSONArray images = new JSONArray();
                JSONArray links = new JSONArray();
                for (int i = 0; i < games.length(); i++) {
                    pages.put(games.getJSONObject(i).getString("url"));
                    images.put(games.getJSONObject(i).getString("icon"));
                }
                for (int i = 0; i < banners.length(); i++) {
                    images.put(banners.getJSONObject(i).getString("image"));
                    links.put(banners.getJSONObject(i).getString("url"));
                }
                send(exchange, 200, new JSONObject().put("games", pages).put("images", images).put("links", links));
                break;
            case "/stats":
                stats.add(params);
                send(exchange, 200, new JSONObject().put("result", "ok"));
                break;
            default:
                send(exchange, 404, new JSONObject().put("error", "not found"));
        }
    }

    /**
     * A game page or an image that the data names: a page with the game's name, a square of its own colour.
     * Anything else there is a plain-text 404, as a web server gives.
     */
    private static void serveNamed(HttpExchange exchange, String path) throws IOException, JSONException {
        String name = null;
        for (String list : new String[] {"games", "banners"}) {
            JSONArray items = data.getJSONArray(list);
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                for (String key : new String[] {"url", "icon", "image"}) {
                    if (item.has(key) && URI.create(item.getString(key)).getPath().equals(path)) {
                        name = item.getString(item.has("name") ? "name" : "title");
                    }
                }
            }
        }
        if (name == null) {
            send(exchange, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith("/play/")) {
            send(exchange, 200, "text/html; charset=utf-8", ("<!DOCTYPE html><html><head><title>" + name
                    + "</title></head><body><h1>" + name + "</h1><canvas id=\"game\"></canvas></body></html>")
                    .getBytes(StandardCharsets.UTF_8));
        } else {
            BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics graphics = image.getGraphics();
            graphics.setColor(new Color(path.hashCode() | 0x404040));
            graphics.fillRect(0, 0, 64, 64);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            send(exchange, 200, "image/png", png.toByteArray());
        }
    }

    private static Map<String, String> parse(String form) {
        Map<String, String> params = new HashMap<>();
        if (form != null && !form.isEmpty()) {
            for (String pair : form.split("&")) {
                int equals = pair.indexOf('=');
                params.put(URLDecoder.decode(equals < 0 ? pair : pair.substring(0, equals), StandardCharsets.UTF_8),
                        equals < 0 ? "" : URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static void send(HttpExchange exchange, int code, JSONObject body) throws IOException {
        send(exchange, code, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
