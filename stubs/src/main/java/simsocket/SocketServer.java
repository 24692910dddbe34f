/*
 * A stand-in for the persistent-connection server (the websocket host PersistentWebsocket talks to), not the real
 * service. It speaks the engine.io / socket.io text frames the app sends and parses: on open 0{"sid","pingInterval",
 * "pingTimeout"} and then 40; a ping 2 is answered 3; push(userId, event, data) sends 42["event",data] to that user's
 * connections; the data of each 42["message",data] from the app is kept with its client. A client is known, with the
 * query it connected with (user_id, target, platform, app_version, uniq_id, sdkver), until it closes; drop(userId)
 * cuts a user's connections without a closing handshake, as a lost server does. Websocket itself: Java-WebSocket.
 * On its own: java -cp stubs/target/classes:<Java-WebSocket, slf4j-api and gson jars> simsocket.SocketServer
 * [--host H] [--port N] prints the URL to store as the app's websocket URL (EnvironmentProxy.PRE_WEB_SOCKET_URL).
 */
package simsocket;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import simcloud.CloudServer;

import org.java_websocket.WebSocket;
import org.java_websocket.framing.CloseFrame;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

public final class SocketServer extends WebSocketServer {

    public static final class Client {
        public final String sid;
        public final Map<String, String> query;
        /** The data of each 42["message", data] the client sent. */
        public final List<String> messages = new CopyOnWriteArrayList<>();
        public final AtomicInteger pings = new AtomicInteger();
        final WebSocket conn;

        Client(String sid, Map<String, String> query, WebSocket conn) {
            this.sid = sid;
            this.query = query;
            this.conn = conn;
        }
    }

    public volatile long pingInterval = 25_000, pingTimeout = 60_000;
    /** Off: a ping 2 goes unanswered, as from a server that has stopped answering. */
    public volatile boolean answerPings = true;
    /** The open connections. */
    public final List<Client> clients = new CopyOnWriteArrayList<>();
    /** How many connections have opened so far. */
    public final AtomicInteger opened = new AtomicInteger();
    private final CountDownLatch listening = new CountDownLatch(1);
    private final Gson gson = new Gson();

    /** Listens on host (null: loopback) and port (0: any free one). */
    public static SocketServer listen(String host, int port) throws UnknownHostException, InterruptedException {
        SocketServer server = new SocketServer(new InetSocketAddress(host == null ? InetAddress.getLoopbackAddress()
                : InetAddress.getByName(host), port));
        server.setReuseAddr(true);
        server.start();
        server.listening.await();
        return server;
    }

    private SocketServer(InetSocketAddress address) {
        super(address);
    }

    /** "ws://host:port/socket", the URL to give the app. */
    public String url() {
        return "ws://" + getAddress().getAddress().getHostAddress() + ":" + getPort() + "/socket";
    }

    public List<Client> clients(String userId) {
        List<Client> list = new ArrayList<>();
        for (Client client : clients) {
            if (userId.equals(client.query.get("user_id"))) {
                list.add(client);
            }
        }
        return list;
    }

    /** Sends event with data (JSON text) to the user's connections; returns how many it reached. */
    public int push(String userId, String event, String data) {
        List<Client> list = clients(userId);
        for (Client client : list) {
            client.conn.send("42[" + gson.toJson(event) + "," + data + "]");
        }
        return list.size();
    }

    /** Cuts the user's connections without a closing handshake; returns how many. */
    public int drop(String userId) {
        List<Client> list = clients(userId);
        for (Client client : list) {
            client.conn.closeConnection(CloseFrame.ABNORMAL_CLOSE, "dropped");
        }
        return list.size();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        Client client = new Client("s" + opened.incrementAndGet(), query(handshake.getResourceDescriptor()), conn);
        conn.setAttachment(client);
        clients.add(client);
        // The open packet carries only sid, pingInterval and pingTimeout; an engine.io server also
        // sends "upgrades", and from protocol 4 on "maxPayload".
        conn.send("0" + gson.toJson(Map.of("sid", client.sid, "pingInterval", pingInterval, "pingTimeout", pingTimeout)));
        conn.send("40");
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        Client client = conn.getAttachment();
        if ("2".equals(message)) {
            client.pings.incrementAndGet();
            if (answerPings) {
                conn.send("3");
            }
        } else if ("41".equals(message)) {
            conn.close(CloseFrame.NORMAL);
        } else if (message.startsWith("42") && message.contains("[")) {
            JsonArray array = JsonParser.parseString(message.substring(message.indexOf('['))).getAsJsonArray();
            if (array.size() > 1 && "message".equals(array.get(0).getAsString())) {
                // Only data that reads as a string is kept here, and a JSON object as data makes
                // getAsString throw, unlike a socket.io server, which takes any JSON value as
                // event data.
                client.messages.add(array.get(1).getAsString());
            }
        }
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        clients.remove((Client) conn.getAttachment());
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        System.err.println("simsocket: " + ex);
    }

    @Override
    public void onStart() {
        listening.countDown();
    }

    private static Map<String, String> query(String resource) {
        int start = resource.indexOf('?');
        return CloudServer.query(start >= 0 ? resource.substring(start + 1) : null);
    }

    public static void main(String[] args) throws Exception {
        Map<String, String> options = new HashMap<>();
        for (int i = 0; i + 1 < args.length; i += 2) {
            options.put(args[i].replace("--", ""), args[i + 1]);
        }
        SocketServer server = listen(options.get("host"), Integer.parseInt(options.getOrDefault("port", "8090")));
        System.out.println("websocket stand-in on " + server.url() + ": store it in the SDK preference \"pre_websocket_url\"");
        Thread.currentThread().join();
    }
}
