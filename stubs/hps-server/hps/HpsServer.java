package hps;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the app's HPS server: a small HTTP server on this machine with in-memory data seeded
 * from seed.json beside this file, answering only the endpoints the app calls. The caller is named
 * by the X-User-Id header; a user the server has not seen starts as a NEWBIE. Promo codes are
 * refused unless a test's own call adds one.
 */
public class HpsServer {

    private final HttpServer server;
    private final Map<String, JsonObject> users = new ConcurrentHashMap<>();
    private final Set<String> promoCodes = ConcurrentHashMap.newKeySet();

    public HpsServer(int port) throws IOException {
        try (Reader seed = new InputStreamReader(HpsServer.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8)) {
            for (JsonElement user : new JsonParser().parse(seed).getAsJsonObject().getAsJsonArray("users")) {
                users.put(user.getAsJsonObject().get("userId").getAsString(), user.getAsJsonObject());
            }
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public void addPromoCode(String code) {
        promoCodes.add(code);
    }

    public JsonObject user(String userId) {
        return users.computeIfAbsent(userId, id -> {
            JsonObject user = new JsonObject();
            user.addProperty("userId", id);
            user.addProperty("memberType", "NEWBIE");
            user.addProperty("expGroup", 0);
            return user;
        });
    }

    private void handle(HttpExchange exchange) throws IOException {
        JsonObject me = user(exchange.getRequestHeaders().getFirst("X-User-Id"));
        JsonObject body;
        try (Reader reader = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
            JsonElement parsed = new JsonParser().parse(reader);
            body = parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
        }
        JsonObject response = new JsonObject();
        String route = exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath();
        switch (route) {
            case "POST /promo":
                if (promoCodes.contains(body.get("code").getAsString())) {
                    me.addProperty("memberType", "MEMBER");
                    response.add("data", me);
                } else {
                    response.addProperty("error", "This promo code is not valid");
                }
                break;
            default:
                send(exchange, 404, response);
                return;
        }
        send(exchange, 200, response);
    }

    private void send(HttpExchange exchange, int status, JsonObject response) throws IOException {
        byte[] bytes = new Gson().toJson(response).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
