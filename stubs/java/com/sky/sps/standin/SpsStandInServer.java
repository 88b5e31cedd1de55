// Stand-in for the playback/sign-in web service that com.sky.sps calls: a plain HTTP server on
// loopback answering each endpoint from the request. It checks x-sky-signature with the HMAC key
// of the system property sps.hmac.key (else SPS_HMAC_KEY) and signs its answers with it.
// Run: java -cp <classes and dependencies> com.sky.sps.standin.SpsStandInServer [port [content id...]]
// With content ids given, it knows those alone: any other gets 404 NOT_FOUND to play, download or bookmark.
package com.sky.sps.standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class SpsStandInServer {

    private static final List<String> SIGNED_HEADERS = Arrays.asList("x-skyott-usertoken", "x-skyott-country",
            "x-skyott-territory", "x-skyott-agent", "x-skyott-proposition", "x-skyott-device", "x-skyott-platform",
            "x-skyott-provider", "x-skyott-pinoverride");

    private final Gson gson = new Gson();
    private final HttpServer server;
    private final String key;
    private final String pin;
    private final String rating;
    private final AtomicInteger counter = new AtomicInteger();
    /** OTT token -> the login body it was given for */
    private final Map<String, JsonObject> sessions = new HashMap<>();
    private final Map<String, JsonObject> bookmarks = new LinkedHashMap<>();
    private final Map<String, JsonObject> transactions = new LinkedHashMap<>();
    private final List<JsonObject> viewings = new ArrayList<>();
    /** every request seen, as "METHOD path" */
    public final List<String> requests = new ArrayList<>();
    /** heartbeats seen, as "start|stop session position" */
    public final List<String> heartbeats = new ArrayList<>();
    /** the content ids that play, download and take bookmarks; empty: every id */
    public final Set<String> catalogue = new HashSet<>();
    private int failStatus;
    private int failCount;

    /** pin and rating: the parental control of the one user account this server keeps */
    public SpsStandInServer(int port, String pin, String rating) throws IOException {
        this.key = System.getProperty("sps.hmac.key", System.getenv("SPS_HMAC_KEY"));
        this.pin = pin;
        this.rating = rating;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        SpsStandInServer server = new SpsStandInServer(args.length > 0 ? Integer.parseInt(args[0]) : 8089, "1234", "15");
        server.catalogue.addAll(Arrays.asList(args).subList(Math.min(1, args.length), args.length));
        System.out.println("SPS stand-in listening on " + server.url());
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** the next requests, this many, are answered with this 5xx status */
    public synchronized void failNext(int status, int count) {
        failStatus = status;
        failCount = count;
    }

    /** every OTT token handed out so far expires */
    public synchronized void expireTokens() {
        sessions.clear();
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getQuery();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        requests.add(method + " " + path);
        Map<String, String> headers = new TreeMap<>();
        exchange.getRequestHeaders().forEach((name, values) -> headers.put(name.toLowerCase(Locale.ROOT), String.join(",", values)));
        Map<String, String> auth = parseSignature(headers.get("x-sky-signature"));
        String pathAndQuery = query == null || query.isEmpty() ? path : path + "?" + query;
        String client = auth.get("client");

        int status = 200;
        Object answer;
        if (failCount > 0) {
            status = failStatus;
            failCount--;
            answer = error("SERVICE_DOWN", "stand-in told to fail");
        } else if (!auth.containsKey("signature") || !auth.get("signature").equals(sign(method, pathAndQuery, "", client,
                auth.get("version"), canonicalHeaders(headers), auth.get("timestamp"), body))) {
            status = 403;
            answer = error("OVP_00311", "Invalid signature");
        } else if (method.equals("POST") && path.equals("/auth/tokens")) {
            JsonObject login = gson.fromJson(body, JsonObject.class);
            String webToken = string(login.getAsJsonObject("auth"), "authToken");
            if (webToken == null || webToken.isEmpty()) {
                status = 401;
                answer = error("OVP_00200", "No web token");
            } else {
                String ott = "ott-" + counter.incrementAndGet() + "-" + webToken.hashCode();
                sessions.put(ott, login);
                answer = object("userToken", ott);
            }
        } else {
            String userToken = headers.get("x-skyott-usertoken");
            JsonObject login = sessions.get(userToken);
            if (login == null && !path.startsWith("/heartbeat/")) {
                status = 403;
                answer = error("OVP_00006", "User token expired or unknown");
            } else {
                answer = answer(method, path, query, body, headers.get("content-type"), userToken, login);
                if (answer == null) {
                    status = 404;
                    answer = error("NOT_FOUND", method + " " + path);
                }
            }
        }

        byte[] out = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.getResponseHeaders().add("x-sky-signature", String.format(Locale.ENGLISH,
                "SkyOTT client=\"%s\",signature=\"%s\",timestamp=\"%s\",version=\"1.0\"", client,
                sign(method, pathAndQuery, String.valueOf(status), client, "1.0", "", timestamp, new String(out, StandardCharsets.UTF_8)), timestamp));
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream stream = exchange.getResponseBody()) {
            stream.write(out);
        }
    }

    private Object answer(String method, String path, String query, String body, String contentType, String userToken, JsonObject login) {
        Map<String, String> params = new HashMap<>();
        if (query != null) {
            for (String pair : query.split("&")) {
                String[] nameValue = pair.split("=", 2);
                params.put(nameValue[0], nameValue.length > 1 ? nameValue[1] : "");
            }
        }
        JsonObject request = body.isEmpty() ? new JsonObject() : gson.fromJson(body, JsonObject.class);
        String user = login == null ? null : "user-" + string(login.getAsJsonObject("auth"), "authToken").hashCode();
        String route = method + " " + path;

        if (route.equals("DELETE /auth/tokens")) {
            sessions.remove(userToken);
            return new JsonObject();
        } else if (route.equals("POST /video/playouts/vod") || route.equals("POST /video/playouts/live")) {
            boolean vod = path.endsWith("vod");
            String contentId = string(request, vod ? "contentId" : "serviceKey");
            if (!known(contentId)) {
                return null;
            }
            String session = "session-" + counter.incrementAndGet();
            JsonObject play = playout(contentId, user);
            play.addProperty(vod ? "contentId" : "serviceKey", contentId);
            JsonObject heartbeat = object("url", url() + "/heartbeat/" + session);
            heartbeat.addProperty("frequency", 60000);
            heartbeat.addProperty("allowedMissed", 3);
            JsonObject events = new JsonObject();
            events.add("heartbeat", heartbeat);
            play.add("events", events);
            if (vod) {
                play.addProperty("durationMs", 5400000);
                JsonObject viewing = object("contentId", contentId);
                viewing.addProperty("timestamp", String.valueOf(System.currentTimeMillis()));
                viewings.add(0, viewing);
            }
            return play;
        } else if (method.equals("PUT") && path.startsWith("/heartbeat/")) {
            boolean stop = contentType != null && contentType.contains("stopstream");
            heartbeats.add((stop ? "stop " : "start ") + path.substring("/heartbeat/".length()) + " " + request.get("streamPosition"));
            return new JsonObject();
        } else if (path.startsWith("/bookmarking/bookmarks/") && !known(path.substring("/bookmarking/bookmarks/".length()))) {
            return null;
        } else if (method.equals("PUT") && path.startsWith("/bookmarking/bookmarks/")) {
            request.addProperty("contentId", path.substring("/bookmarking/bookmarks/".length()));
            bookmarks.put(user + request.get("contentId").getAsString(), request);
            return new JsonObject();
        } else if (method.equals("GET") && path.startsWith("/bookmarking/bookmarks/")) {
            return bookmarks.get(user + path.substring("/bookmarking/bookmarks/".length()));
        } else if (route.equals("GET /bookmarking/bookmarks")) {
            List<JsonObject> mine = new ArrayList<>();
            bookmarks.forEach((id, bookmark) -> {
                if (id.startsWith(user)) {
                    mine.add(bookmark);
                }
            });
            int offset = Integer.parseInt(params.getOrDefault("offset", "0"));
            int limit = Integer.parseInt(params.getOrDefault("limit", String.valueOf(mine.size())));
            JsonObject list = new JsonObject();
            list.addProperty("count", mine.size());
            JsonObject pagination = new JsonObject();
            pagination.addProperty("offset", offset);
            pagination.addProperty("limit", limit);
            list.add("pagination", pagination);
            list.addProperty("lastWritten", System.currentTimeMillis());
            list.add("bookmarks", gson.toJsonTree(mine.subList(Math.min(offset, mine.size()), Math.min(offset + limit, mine.size()))));
            return list;
        } else if (route.equals("GET /auth/users/me")) {
            JsonObject me = object("userId", user);
            me.addProperty("householdId", "household-" + user);
            me.addProperty("providerTerritory", string(login.getAsJsonObject("auth"), "providerTerritory"));
            return me;
        } else if (route.equals("GET /auth/users/me/parental-control")) {
            JsonObject device = login.getAsJsonObject("device");
            JsonObject control = object("rating", rating);
            control.addProperty("hashedPin", hashPin(string(device, "type") + string(device, "platform") + pin));
            control.addProperty("lastModifiedDate", "2024-01-01T00:00:00Z");
            return control;
        } else if (route.equals("POST /auth/users/me/devices")) {
            return new JsonObject();
        } else if (route.equals("GET /recentlywatched/viewings")) {
            int limit = Integer.parseInt(params.getOrDefault("limit", "50"));
            JsonObject watched = new JsonObject();
            watched.addProperty("count", viewings.size());
            watched.addProperty("lastWritten", System.currentTimeMillis());
            watched.add("viewings", gson.toJsonTree(viewings.subList(0, Math.min(limit, viewings.size()))));
            return watched;
        } else if (route.equals("POST /download/transactions")) {
            String contentId = string(request, "contentId");
            if (!known(contentId)) {
                return null;
            }
            String id = "transaction-" + counter.incrementAndGet();
            JsonObject transaction = object("id", id);
            transaction.addProperty("contentId", contentId);
            transaction.addProperty("status", "INITIATED");
            transaction.addProperty("lastUpdatedDate", String.valueOf(System.currentTimeMillis()));
            transactions.put(id, transaction);
            JsonObject init = playout(contentId, user);
            init.addProperty("contentId", contentId);
            init.addProperty("transactionId", id);
            init.addProperty("rating", rating);
            return init;
        } else if (method.equals("PUT") && path.startsWith("/download/transactions/")) {
            return setStatus(path.substring("/download/transactions/".length()), string(request, "status"));
        } else if (method.equals("DELETE") && path.startsWith("/download/transactions/")) {
            return setStatus(path.substring("/download/transactions/".length()), "DELETED");
        } else if (route.equals("PUT /download/transactions")) {
            JsonArray confirmed = new JsonArray();
            JsonObject inError = new JsonObject();
            for (JsonElement item : request.getAsJsonArray("transactions")) {
                String id = string(item.getAsJsonObject(), "id");
                if (setStatus(id, string(item.getAsJsonObject(), "status")) != null) {
                    confirmed.add(id);
                } else {
                    JsonObject error = object("errorCode", "TRANSACTION_NOT_FOUND");
                    error.addProperty("description", "No transaction " + id);
                    inError.add(id, error);
                }
            }
            JsonObject batch = new JsonObject();
            batch.add("transactionsConfirmed", confirmed);
            batch.add("transactionsInError", inError);
            return batch;
        } else if (route.equals("GET /download/transactions")) {
            String wanted = params.get("status");
            JsonObject byStatus = new JsonObject();
            for (JsonObject transaction : transactions.values()) {
                String status = string(transaction, "status");
                if (wanted == null || wanted.equals(status)) {
                    if (!byStatus.has(status)) {
                        byStatus.add(status, new JsonArray());
                    }
                    byStatus.getAsJsonArray(status).add(transaction);
                }
            }
            return byStatus;
        } else if (method.equals("GET") && path.startsWith("/download/initialisation-token/")) {
            JsonObject protection = object("type", path.substring("/download/initialisation-token/".length()));
            protection.addProperty("licenceToken", "init-" + user + "-" + counter.incrementAndGet());
            protection.addProperty("userId", user);
            return protection;
        }
        return null;
    }

    private boolean known(String contentId) {
        return catalogue.isEmpty() || catalogue.contains(contentId);
    }

    private JsonObject setStatus(String id, String status) {
        JsonObject transaction = transactions.get(id);
        if (transaction == null) {
            return null;
        }
        transaction.addProperty("status", status);
        transaction.addProperty("lastUpdatedDate", String.valueOf(System.currentTimeMillis()));
        return new JsonObject();
    }

    private JsonObject playout(String contentId, String user) {
        JsonObject endpoint = object("url", url() + "/streams/" + contentId + "/master.m3u8");
        endpoint.addProperty("cdn", "stand-in");
        endpoint.addProperty("priority", 1);
        JsonArray endpoints = new JsonArray();
        endpoints.add(endpoint);
        JsonObject format = object("transport", "HLS");
        format.addProperty("protection", "VGC");
        format.addProperty("vcodec", "H264");
        format.addProperty("acodec", "AAC");
        format.addProperty("container", "TS");
        JsonObject asset = new JsonObject();
        asset.add("endpoints", endpoints);
        asset.add("format", format);
        JsonObject protection = object("type", "VGC");
        protection.addProperty("assetId", contentId);
        protection.addProperty("userId", user);
        protection.addProperty("licenceToken", "licence-" + contentId + "-" + counter.incrementAndGet());
        JsonObject play = new JsonObject();
        play.add("asset", asset);
        play.add("protection", protection);
        return play;
    }

    private static JsonObject object(String name, String value) {
        JsonObject object = new JsonObject();
        object.addProperty(name, value);
        return object;
    }

    private static JsonObject error(String code, String message) {
        JsonObject error = object("code", code);
        error.addProperty("message", message);
        return error;
    }

    private static String string(JsonObject object, String name) {
        JsonElement value = object == null ? null : object.get(name);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static Map<String, String> parseSignature(String header) {
        Map<String, String> values = new HashMap<>();
        if (header != null) {
            for (String pair : header.replace("SkyOTT ", "").replace("\"", "").split(",")) {
                int index = pair.indexOf('=');
                if (index > 0) {
                    values.put(pair.substring(0, index), pair.substring(index + 1));
                }
            }
        }
        return values;
    }

    private static String canonicalHeaders(Map<String, String> headers) {
        StringBuilder builder = new StringBuilder();
        headers.forEach((name, value) -> {
            if (SIGNED_HEADERS.contains(name)) {
                builder.append(name).append(": ").append(value).append('\n');
            }
        });
        return builder.toString();
    }

    private String sign(String method, String pathAndQuery, String status, String client, String version,
                        String canonicalHeaders, String timestamp, String body) {
        String canonical = method + "\n" + pathAndQuery + "\n" + status + "\n" + client + "\n" + version + "\n"
                + md5(canonicalHeaders) + "\n" + timestamp + "\n" + md5(body) + "\n";
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return Base64.getEncoder().encodeToString(mac.doFinal(canonical.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hashPin(String text) {
        try {
            return Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
