/*
 * A stand-in for the cloud's HTTP API (the host behind TGCoreServiceApi), not the real service. It keeps accounts
 * (token, id, name, nickname) with their devices (owned or shared) and the devices themselves (name, product, online
 * state, thumbnail, abilities, message categories, the P2P id, password and platform that reach a simulated camera, and its
 * cloud recordings: synthetic H.264 and G.711A in the records the app's CloudDecodeThread parses, DES-encrypted with the
 * device's decrypt key when it has one), and the runtime logs the app uploads, each under the reference it hands back.
 * Every reply is {"success", "code", "message", "data"}; a route that needs a token answers HTTP 401 to a missing or
 * unknown one. The routes are one table: route(method, path, needsToken, handler) adds one.
 * On its own: java -cp stubs/target/classes:<gson jar> simcloud.CloudServer [--host H] [--port N] [--token T]
 * [--cameras N] starts N simulated cameras (the second and later shared with the account) and prints the host to set.
 */
package simcloud;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import simcam.SimCamera;

public final class CloudServer implements Closeable {

    public static final class Account {
        public final int id;
        public final String name;
        public volatile String nickname = "";
        /** Device id to whether the account owns it (else it is shared with the account), in the order added. */
        public final Map<String, Boolean> devices = Collections.synchronizedMap(new LinkedHashMap<>());

        Account(int id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    public static final class Device {
        public final String id;
        public volatile String name, productName = "IP camera", connectionMode = "wifi", thumbnail;
        public volatile String p2pId, password, p2pPlatform, attributes = "{\"protocol\":\"ppcs\"}";
        public volatile String abilities = "{\"network\":\"wifi\"}";
        public volatile boolean online;
        public final Map<String, Object> extra = new ConcurrentHashMap<>();
        public final List<String> categories = new ArrayList<>(List.of("motion", "body", "sound"));
        /** Cloud recordings: {start, end} in epoch ms. */
        public final List<long[]> records = new CopyOnWriteArrayList<>();
        public volatile String decryptKey;

        Device(String id, String name) {
            this.id = id;
            this.name = name;
        }

        /** Reached through this simulated camera, and online. */
        public Device camera(SimCamera camera) {
            p2pId = camera.did;
            password = camera.password;
            p2pPlatform = "ppcs:" + camera.server();
            online = true;
            return this;
        }
    }

    /** A request: the account its token names (null on routes without a token), its query and its JSON body. */
    public static final class Call {
        public final Account account;
        public final Map<String, String> query;
        public final JsonElement body;
        /** This server as the client reached it, "http://host:port/". */
        public final String base;

        Call(Account account, Map<String, String> query, JsonElement body, String base) {
            this.account = account;
            this.query = query;
            this.body = body;
            this.base = base;
        }

        /** The device ids of a JSON-array body that belong to the account. */
        List<String> ownIds() {
            List<String> ids = new ArrayList<>();
            body.getAsJsonArray().forEach(id -> {
                if (account.devices.containsKey(id.getAsString())) {
                    ids.add(id.getAsString());
                }
            });
            return ids;
        }
    }

    public interface Route {
        Object handle(Call call) throws Failure;
    }

    /** A refused request: success false with this code and message. */
    public static final class Failure extends Exception {
        final int code;

        public Failure(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** Accounts by token. */
    public final Map<String, Account> accounts = new ConcurrentHashMap<>();
    public final Map<String, Device> devices = new ConcurrentHashMap<>();
    /** Uploaded runtime logs by the reference handed back. */
    public final Map<String, String> logs = new ConcurrentHashMap<>();
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    private final Set<String> open = ConcurrentHashMap.newKeySet();
    private final Gson gson = new Gson();
    private HttpServer server;

    public CloudServer() {
        route("GET", "/hub", false, call -> Map.of("region", call.query.getOrDefault("region", "").isEmpty() ? "cn"
                : call.query.get("region"), "api", call.base, "openapi", call.base));
        route("GET", "/v1/user/info", true, call -> Map.of("id", call.account.id, "account", call.account.name,
                "nickname", call.account.nickname));
        route("POST", "/v1/user/logout", false, call -> {
            if (call.body == null || accounts.remove(call.body.getAsJsonObject().get("token").getAsString()) == null) {
                throw new Failure(400, "token invalid");
            }
            return null;
        });
        route("GET", "/v1/device/list", true, this::deviceList);
        route("POST", "/v1/device/online", true, call -> perDevice(call, d -> Map.of("isOnline", d.online)));
        route("POST", "/v1/device/thumbnail", true, call -> perDevice(call, d -> Collections.singletonMap("url", d.thumbnail)));
        route("GET", "/v1/device/p2p", true, this::p2pInfo);
        route("POST", "/v1/device/share/quit", true, this::quitSharing);
        route("GET", "/v1/cloud/record", true, this::cloudRecord);
        route("POST", "/v1/log/upload", false, call -> {
            String content = call.body == null ? "" : call.body.getAsJsonObject().get("content").getAsString();
            if (content.isEmpty()) {
                throw new Failure(400, "empty log");
            }
            synchronized (logs) {
                String reference = String.format("LOG-%06d", logs.size() + 1);
                logs.put(reference, content);
                return reference;
            }
        });
        route("POST", "/v1/message/category", true, call -> {
            Set<String> labels = new LinkedHashSet<>();
            call.ownIds().forEach(id -> labels.addAll(devices.get(id).categories));
            List<Object> categories = new ArrayList<>();
            labels.forEach(label -> categories.add(Map.of("categoryLabel", label)));
            return categories;
        });
    }

    public void route(String method, String path, boolean needsToken, Route route) {
        routes.put(method + " " + path, route);
        if (!needsToken) {
            open.add(method + " " + path);
        }
    }

    public Account addAccount(String token, int id, String name) {
        Account account = new Account(id, name);
        accounts.put(token, account);
        return account;
    }

    /** The device with this id, made if new, in the account's list (owned or shared). */
    public Device addDevice(Account account, String id, String name, boolean owner) {
        Device device = devices.computeIfAbsent(id, key -> new Device(key, name));
        account.devices.put(id, owner);
        return device;
    }

    private Object deviceList(Call call) {
        int page = Integer.parseInt(call.query.getOrDefault("page", "0"));
        int size = Integer.parseInt(call.query.getOrDefault("size", "20"));
        List<Map.Entry<String, Boolean>> all;
        synchronized (call.account.devices) {
            all = new ArrayList<>(call.account.devices.entrySet());
        }
        List<Object> list = new ArrayList<>();
        for (Map.Entry<String, Boolean> entry : all.subList(Math.min(all.size(), page * size), Math.min(all.size(), (page + 1) * size))) {
            Device device = devices.get(entry.getKey());
            Map<String, Object> info = new HashMap<>();
            info.put("deviceId", device.id);
            info.put("deviceName", device.name);
            info.put("productName", device.productName);
            info.put("connectionMode", device.connectionMode);
            info.put("deviceAbilities", device.abilities);
            info.put("isOwner", entry.getValue());
            info.put("extraDeviceAttributes", device.extra);
            list.add(info);
        }
        return Map.of("list", list, "total", all.size());
    }

    private Map<String, Object> perDevice(Call call, Function<Device, Object> value) {
        Map<String, Object> map = new HashMap<>();
        call.ownIds().forEach(id -> map.put(id, value.apply(devices.get(id))));
        return map;
    }

    private Device own(Call call, String id) throws Failure {
        if (id == null || !call.account.devices.containsKey(id)) {
            throw new Failure(404, "no such device: " + id);
        }
        return devices.get(id);
    }

    private Object p2pInfo(Call call) throws Failure {
        Device device = own(call, call.query.get("deviceId"));
        Map<String, Object> info = new HashMap<>();
        info.put("uuid", device.id);
        info.put("name", device.name);
        info.put("p2pId", device.p2pId);
        info.put("password", device.password);
        info.put("p2pPlatform", device.p2pPlatform);
        info.put("attributes", device.attributes);
        info.put("online", device.online ? 1 : 0);
        info.put("decryptKey", device.decryptKey);
        info.put("share", !call.account.devices.get(device.id));
        return info;
    }

    private Object quitSharing(Call call) throws Failure {
        Device device = own(call, call.query.get("deviceId"));
        if (call.account.devices.get(device.id)) {
            throw new Failure(403, "the owner cannot quit sharing");
        }
        call.account.devices.remove(device.id);
        return null;
    }

    /** The piece of a cloud recording that holds time: from the key frame (one a second) at or before it to the next 10 s. */
    private Object cloudRecord(Call call) throws Failure {
        Device device = own(call, call.query.get("deviceId"));
        long time = Long.parseLong(call.query.getOrDefault("time", "0"));
        for (long[] record : device.records) {
            if (record[0] <= time && time < record[1]) {
                long start = record[0] + (time - record[0]) / 1000 * 1000;
                long end = Math.min(record[0] + ((time - record[0]) / 10_000 + 1) * 10_000, record[1]);
                return Map.of("start", start, "end", end, "data",
                        Base64.getEncoder().encodeToString(piece(device.decryptKey, record[0], start, end)));
            }
        }
        throw new Failure(404, "no cloud recording at " + time);
    }

    /** A UTC mark (seconds), then a video and an audio frame every 40 ms, timestamped in ms since the mark. */
    private static byte[] piece(String key, long recordStart, long start, long end) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        long mark = start / 1000;
        record(out, key, 0, 0, ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt((int) mark).array(), 0);
        for (long t = start; t < end; t += SimCamera.FRAME_MS) {
            int seq = (int) ((t - recordStart) / SimCamera.FRAME_MS);
            record(out, key, 1, seq % SimCamera.GOP == 0 ? 1 : 0, SimCamera.videoPayload(seq), (int) (t - mark * 1000));
            record(out, key, 2, 0, SimCamera.audioPayload(SimCamera.G711A, seq), (int) (t - mark * 1000));
        }
        return out.toByteArray();
    }

    /** [subType u8][mediaType u8][keyFrame u16][length i32][timestamp i32][encodeType i32] big-endian, the payload. */
    private static void record(ByteArrayOutputStream out, String key, int mediaType, int keyFrame, byte[] payload, int timestamp) {
        try {
            byte[] data = payload;
            if (key != null) {
                Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 8), "DES"));
                data = cipher.doFinal(payload);
            }
            out.writeBytes(ByteBuffer.allocate(16).put((byte) 0).put((byte) mediaType).putShort((short) keyFrame)
                    .putInt(data.length).putInt(timestamp).putInt(key == null ? 0 : 1).array());
            out.writeBytes(data);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Listens on host (null: loopback) and port (0: any free one). */
    public CloudServer start(String host, int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(host == null ? InetAddress.getLoopbackAddress()
                : InetAddress.getByName(host), port), 50);
        server.createContext("/", this::serve);
        server.start();
        return this;
    }

    /** "http://host:port/", the host to give the app (EnvironmentProxy.applyHost). */
    public String url() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort() + "/";
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String key = exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath();
        Map<String, Object> reply = new LinkedHashMap<>();
        int status = 200;
        try {
            Route route = routes.get(key);
            Account account = accounts.get(String.valueOf(exchange.getRequestHeaders().getFirst("Authorization")));
            if (route == null) {
                status = 404;
                throw new Failure(404, "no such endpoint: " + key);
            }
            if (account == null && !open.contains(key)) {
                status = 401;
                throw new Failure(401, "token invalid");
            }
            String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Object data = route.handle(new Call(account, query(exchange.getRequestURI().getRawQuery()),
                    text.isEmpty() ? null : JsonParser.parseString(text), "http://" + exchange.getRequestHeaders().getFirst("Host") + "/"));
            reply.put("success", true);
            reply.put("code", 0);
            reply.put("message", "ok");
            reply.put("data", data);
        } catch (Failure failure) {
            reply.put("success", false);
            reply.put("code", failure.code);
            reply.put("message", failure.getMessage());
        } catch (RuntimeException e) {
            status = 500;
            reply.put("success", false);
            reply.put("code", 500);
            reply.put("message", e.toString());
        }
        byte[] bytes = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    /** The parameters of a raw (still encoded) query string; none for null. */
    public static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] parts = pair.split("=", 2);
                query.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
                        parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
            }
        }
        return query;
    }

    public static void main(String[] args) throws Exception {
        Map<String, String> options = new HashMap<>();
        for (int i = 0; i < args.length; i++) {
            options.put(args[i].replace("--", ""), i + 1 < args.length && !args[i + 1].startsWith("--") ? args[++i] : "");
        }
        String host = options.get("host");
        CloudServer cloud = new CloudServer().start(host, Integer.parseInt(options.getOrDefault("port", "8080")));
        String token = options.getOrDefault("token", "demo-token");
        Account account = cloud.addAccount(token, 1, "demo");
        for (int i = 1; i <= Integer.parseInt(options.getOrDefault("cameras", "1")); i++) {
            SimCamera camera = new SimCamera(String.format("SIM-%06d-ABCDE", i), "admin").start(host, 0);
            cloud.addDevice(account, "cam-" + i, "Camera " + i, i == 1).camera(camera);
        }
        System.out.println("cloud stand-in on " + cloud.url() + " (token " + token + ", " + account.devices.size()
                + " devices): give the app this host with EnvironmentProxy.applyHost(\"" + cloud.url() + "\")");
        Thread.currentThread().join();
    }
}
