package hps;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the app's HPS server: a small HTTP server on this machine with in-memory data seeded
 * from seed.json beside this file, answering only the endpoints the app calls. The caller is named
 * by the X-User-Id header; a user the server has not seen starts as a NEWBIE. Search finds the
 * users of the caller's target gender that the caller has not liked, disliked or reported. Promo
 * codes are refused unless a test's own call adds one. The photos that the seed data names are
 * served from the photos folder beside this file.
 */
public class HpsServer {

    private final HttpServer server;
    private final Map<String, JsonObject> users = Collections.synchronizedMap(new LinkedHashMap<>());
    private final Set<String> promoCodes = ConcurrentHashMap.newKeySet();
    private final Set<String> reactions = ConcurrentHashMap.newKeySet();
    private final Map<String, JsonObject> chats = new ConcurrentHashMap<>();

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

    public boolean reacted(String userId, String reaction, String otherId) {
        return reactions.contains(userId + " " + reaction + " " + otherId);
    }

    public JsonObject chat(String userId, String otherId) {
        return chats.get(chatKey(userId, otherId));
    }

    private static String chatKey(String userId, String otherId) {
        return userId.compareTo(otherId) < 0 ? userId + " " + otherId : otherId + " " + userId;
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
        String method = exchange.getRequestMethod();
        String[] path = exchange.getRequestURI().getPath().substring(1).split("/");
        if (method.equals("GET") && path[0].equals("photos") && path.length == 2) {
            sendPhoto(exchange, path[1]);
            return;
        }
        JsonObject me = user(exchange.getRequestHeaders().getFirst("X-User-Id"));
        JsonObject body;
        try (Reader reader = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
            JsonElement parsed = new JsonParser().parse(reader);
            body = parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
        }
        JsonObject response = new JsonObject();
        String myId = me.get("userId").getAsString();
        if (method.equals("POST") && path[0].equals("promo")) {
            if (promoCodes.contains(body.get("code").getAsString())) {
                me.addProperty("memberType", "MEMBER");
                response.add("data", me);
            } else {
                response.addProperty("error", "This promo code is not valid");
            }
        } else if (method.equals("PATCH") && path[0].equals("users") && path[1].equals("me")) {
            for (Map.Entry<String, JsonElement> field : body.entrySet()) {
                if (!field.getKey().equals("userId")) {
                    me.add(field.getKey(), field.getValue());
                }
            }
            response.add("data", me);
        } else if (method.equals("GET") && path[0].equals("users") && path[1].equals("search")) {
            JsonArray found = new JsonArray();
            synchronized (users) {
                for (JsonObject user : users.values()) {
                    String id = user.get("userId").getAsString();
                    if (!id.equals(myId) && user.has("gender") && me.has("target")
                            && user.get("gender").equals(me.get("target"))
                            && !reacted(myId, "like", id) && !reacted(myId, "dislike", id) && !reacted(myId, "report", id)) {
                        found.add(user);
                    }
                }
            }
            response.add("data", found);
        } else if (method.equals("POST") && path[0].equals("users") && path.length == 3) {
            reactions.add(myId + " " + path[2] + " " + path[1]);
            response.add("data", new JsonObject());
        } else if (method.equals("POST") && path[0].equals("chats") && path.length == 2) {
            response.add("data", chats.computeIfAbsent(chatKey(myId, path[1]), key -> {
                JsonObject chat = new JsonObject();
                chat.addProperty("chatId", UUID.randomUUID().toString());
                JsonArray userIds = new JsonArray();
                userIds.add(myId);
                userIds.add(path[1]);
                chat.add("userIds", userIds);
                return chat;
            }));
        } else {
            send(exchange, 404, response);
            return;
        }
        send(exchange, 200, response);
    }

    private void sendPhoto(HttpExchange exchange, String name) throws IOException {
        InputStream photo = HpsServer.class.getResourceAsStream("photos/" + name);
        if (photo == null) {
            send(exchange, 404, new JsonObject());
            return;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = photo) {
            byte[] buffer = new byte[4096];
            for (int read; (read = in.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, read);
            }
        }
        send(exchange, 200, "image/jpeg", bytes.toByteArray());
    }

    private void send(HttpExchange exchange, int status, JsonObject response) throws IOException {
        send(exchange, status, "application/json; charset=utf-8", new Gson().toJson(response).getBytes(StandardCharsets.UTF_8));
    }

    private void send(HttpExchange exchange, int status, String contentType, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
