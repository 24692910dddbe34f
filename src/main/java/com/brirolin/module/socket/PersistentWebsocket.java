/*
 * Keeps one WebSocket connection per process to the URL from PersistentConnection, reads its text
 * frames by their numeric prefix, and fans named events out as in-package broadcasts,
 * PersistentConnectionMessage dispatches or Messenger messages to an RTC client. connect builds
 * the URL with user, app and device query parameters, swaps in a new socket with a
 * SocketEventListener, and restarts the PingTask. Each heartbeat runs checkConnection, which
 * either sends a ping "2" or schedules connect on the main thread two seconds later.
 * RtcMessageHandler stores the RTC client's reply Messenger, which sendEventToRtc then uses.
 * destroy closes the socket, stops pinging and drops pending rebuilds.
 */
package com.brirolin.module.socket;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkRequest;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Messenger;
import android.os.RemoteException;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.brirolin.base.toolkit.AppUtil;
import com.brirolin.core.message.distribution.Message;
import com.brirolin.core.message.distribution.PersistentConnectionMessage;
import com.brirolin.core.trouble.shooting.logging.RuntimeLogging;
import com.tg.app.util.BizLogWrapper;
import com.tg.appcommon.android.TGLog;

import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PersistentWebsocket implements HeartBeat.HeartBeatListener {

    /**
     * volatile lets the double-checked locking in getInstance hand other threads a fully built
     * object.
     */
    public static volatile PersistentWebsocket instance;

    public final Context context;
    public WebSocket webSocket;

    /**
     * Stays "0" until a CONNECT frame carries "sid"; reportEventEnd sends it with each event.
     */
    public String socketId = "0";

    public final Handler mainHandler;
    public final Messenger messenger;
    /**
     * Replaced by RtcMessageHandler with the replyTo of every incoming message; while it is null,
     * sendEventToRtc can only set rtcPending.
     */
    public Messenger clientMessenger;
    public HeartBeat.HeartBeatListener heartBeatListener;

    public PingTask pingTask;
    public boolean hasConnected = false;
    /**
     * Starts at 60 s; only a server pingTimeout above 10 s replaces it.
     */
    public long pingTimeoutMs = 60 * 1000;
    /**
     * A value of zero or less means no ping is outstanding; onOpen and the first unanswered ping
     * set it, and a pong "3" resets it to -1.
     */
    public long lastPingTime;
    /**
     * True when a status event could not reach the RTC client; RtcMessageHandler then answers its
     * next message with "connect" if the socket is up.
     */
    public boolean rtcPending;
    /**
     * Set by onOpen and "40"; cleared by "41", close, failure, destroy and the start of connect;
     * checkConnection uses it to choose between ping and rebuild.
     */
    public boolean connected;
    /**
     * Sent as the user_id query parameter, so it must be set before connect; it is 0 until then.
     */
    public int userId;

    /**
     * Only the first call uses its context, and only that context's application context is kept.
     */
    public static PersistentWebsocket getInstance(Context context) {
        if (instance == null) {
            synchronized (PersistentWebsocket.class) {
                if (instance == null) {
                    instance = new PersistentWebsocket(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    @Override
    public final void onHeartBeat() {
        TGLog.i(TAG, "[onHeartBeat] ");
        // The connection check runs first, so a dropped socket is already being rebuilt when the
        // outer listener hears the beat.
        checkConnection();

        if (heartBeatListener != null) {
            heartBeatListener.onHeartBeat();
        }
    }

    /**
     * Called by SocketEventListener.onMessage for every text frame; the first matching prefix
     * wins, and only fields of this socket are changed, except for "42" frames, which go on to
     * dispatchNormalEvent.
     */
    public static void dispatchMessage(PersistentWebsocket socket, String message) {
        /*
     * SOCKET PROTOCOL
     * 0: CONNECT      ->    0{"sid":"xxxx", "pingInterval": xxxx, "pingTimeout": xxxx}
     * ping            ->    2
     * pong            ->    3
     * disconnect      ->    41
     * send message    ->    42["message", "data(string type)"]
     *
     * */
        if (message.startsWith("0{")) {
            //CONNECT
            TGLog.i(TAG, "[dispatchSocketMessage] INITIAL");
            TGLog.i(TAG, "[dispatchSocketMessage]   |____ " + message);
            // Cutting at the first '{' drops the leading "0", leaving a JSON object such as
            // {"sid":"ab","pingInterval":25000,"pingTimeout":20000}.
            int fromIndex = message.indexOf('{');
            if (fromIndex < 0) {
                return;
            }
            final String data = message.substring(fromIndex);
            try {
                JSONObject json = new JSONObject(data);
                socket.socketId = json.has("sid") ? json.getString("sid") : "0";
                // Missing keys fall back to 30 s for both the interval and the timeout.
                long pingInterval = json.has("pingInterval") ? json.getLong("pingInterval") : 1000 * 30;
                // 使用传入的pingTimeout
                final long pingTimeout = json.has("pingTimeout") ? json.getLong("pingTimeout") : 1000 * 30;
                // A timeout of 10 s or less keeps the current value: 5000 leaves 60000 in place,
                // while 20000 replaces it.
                if (pingTimeout > 10 * 1000) {
                    socket.pingTimeoutMs = pingTimeout;
                }
                // 心跳间隔至少10秒
                if (socket.pingTask != null) {
                    // The 10 s floor applies only when a PingTask exists: an interval of 5000
                    // becomes 10000, and 25000 is kept.
                    if (pingInterval < 10 * 1000) {
                        pingInterval = 10 * 1000;
                    }
                    socket.pingTask.intervalMs = pingInterval;
                }
                TGLog.i(TAG, "[dispatchSocketMessage]     |____ socketId: " + socket.socketId);
                TGLog.i(TAG, "[dispatchSocketMessage]     |____ pingInterval: " + pingInterval);
                TGLog.i(TAG, "[dispatchSocketMessage]     |____ pingTimeout: " + socket.pingTimeoutMs);
            } catch (Exception e) {
                TGLog.i(TAG, "[dispatchSocketMessage]     |____ error: " + e);
            }
        } else if ("40".equals(message)) {
            //CONNECTED
            TGLog.i(TAG, "[dispatchSocketMessage] CONNECTED");
            socket.connected = true;
        } else if ("41".equals(message)) {
            //DISCONNECT
            TGLog.i(TAG, "[dispatchSocketMessage] DISCONNECTED");
            socket.connected = false;
        } else if ("3".equals(message)) {
            // PONG
            TGLog.i(TAG, "[dispatchSocketMessage] PONG " + (System.currentTimeMillis() - socket.lastPingTime));
            // Clearing the outstanding ping stops checkConnection from counting time toward
            // pingTimeoutMs.
            socket.lastPingTime = -1;
        } else if (message.startsWith("42")) { /** 收到消息*/
            TGLog.i(TAG, "[dispatchSocketMessage] NORMAL");
            TGLog.i(TAG, "[dispatchSocketMessage]   |____ " + message);
            TGLog.i(TAG, "[handlerNormalEvent] " + message);
            if (message.contains("[")) {
                // For 42["device_status","{\"id\":1}"], payload is the bracketed array, name
                // becomes "device_status" and param is the JSON text of the second element.
                String payload = message.substring(message.indexOf('[')); // 格式为 [message, {payload}]
                TGLog.i(TAG, "[handlerNormalEvent]  |__ payload = " + payload);
                try {
                    JSONArray arr = new JSONArray(payload);
                    boolean hasMessage = arr.length() > 0;
                    if (hasMessage) {
                        String name = arr.getString(0); // 即上述消息名称
                        String param = "";
                        if (arr.length() > 1) {
                            param = arr.getString(1); // 每个消息携带的数据 - json
                        }
                        TGLog.i(TAG, "[handlerNormalEvent]  |__ name = " + name);
                        TGLog.i(TAG, "[handlerNormalEvent]  |__ param = " + param);
                        JSONObject data = null;
                        // An empty, missing or literal "null" second element leaves data null; an
                        // unparsable one is logged and data also stays null.
                        if (!TextUtils.isEmpty(param) && !"null".equals(param)) {
                            try {
                                data = new JSONObject(param);
                            } catch (Throwable e) {
                                TGLog.i(TAG, "[handlerNormalEvent]  |__ ERROR = " + e);
                            }
                        }
                        // The event is dispatched even with null data; each branch of
                        // dispatchNormalEvent decides whether null is acceptable.
                        socket.dispatchNormalEvent(name, data);
                    }
                } catch (JSONException e) {
                    TGLog.i(TAG, "[handlerNormalEvent]  |__ JSONException = " + e);
                }
            } else {
                TGLog.i(TAG, "[handlerNormalEvent]  |__ Unrecognized message type.");
            }
        } else {
            TGLog.i(TAG, "[dispatchSocketMessage] Unknown Message Protocol");
            TGLog.i(TAG, "[dispatchSocketMessage]   |____ " + message);
        }
    }

    /**
     * Run for an "app_log_upload" event; the upload response is only logged.
     */
    public static void uploadLogs() {
        TGLog.i(TAG, "[notifyUploadLoggingEvent] start ...");
        RuntimeLogging.upload(resp -> {
            TGLog.i(TAG, "[notifyUploadLoggingEvent]     |____ resp = " + resp);
        });
    }

    /**
     * Every construction registers a destroy-action receiver and a network callback, so building
     * more than the getInstance object adds more registrations. rtcPending starts true so the RTC
     * client's first message can be answered with "connect".
     */
    public PersistentWebsocket(Context context) {
        this.socketId = "0";
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.messenger = new Messenger(new RtcMessageHandler(this));
        this.context = context;
        this.connected = false;
        this.hasConnected = false;
        this.lastPingTime = -1;
        this.rtcPending = true;
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.brirolin.socket.io.SOCKET_DESTROY_ACTION");
        context.registerReceiver(new SocketDestroyReceiver(), filter);
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkChangeCallback networkChangeCallback = new NetworkChangeCallback(this, cm);
        NetworkRequest networkRequest = new NetworkRequest.Builder().build();
        if (cm != null) {
            cm.registerNetworkCallback(networkRequest, networkChangeCallback);
        }
    }

    public final void connect() {
        if (context == null) {
            TGLog.i(TAG, "[connect] context == null");
            return;
        }
        try {
            String url = PersistentConnection.url();
            TGLog.i(TAG, "[connect] original-url = " + url);
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // sdkver 取版本号的最后一段
            String sdkVer = "1";
            try {
                // For "2024.0410.0235.10190" the last dot-separated part gives sdkver "10190"; if
                // splitting fails, sdkver stays "1".
                String[] parts = BuildConfig.CORE_POM_VERSION_NAME.split("\\.");
                sdkVer = parts[parts.length - 1];
            } catch (Throwable ignored) {
            }
            // Values are appended as they are, so the URL is only as well formed as the version
            // name and Android ID.
            String finalUrl = url +
                    "?user_id=" + userId
                    + "&target=app"
                    + "&platform=android"
                    + "&app_version=" + AppUtil.getVersionName(context)
                    + "&uniq_id=" + androidId
                    + "&sdkver=" + sdkVer
                    ;
            TGLog.i(TAG, "[connect] final-url = " + finalUrl);

            // Cleared before the new socket opens, so heartbeats keep scheduling rebuilds until
            // onOpen sets it again.
            connected = false;
            OkHttpClient client = new OkHttpClient.Builder().build();
            Request request = new Request.Builder().url(finalUrl).build();
            WebSocketListener socketListener = new SocketEventListener(this);
            // The field is swapped before the old socket is cancelled, so that socket's callbacks
            // fail the identity check in SocketEventListener.
            WebSocket previous = webSocket;
            webSocket = client.newWebSocket(request, socketListener);
            if (previous != null) {
                // The replaced socket delivers nothing more, and its listener ignores its end.
                previous.cancel();
            }

            // Matched by reportEventEnd("socket_connect", ...) in onOpen or onFailure.
            BizLogWrapper.uploadEventStart("socket_connect");
        } catch (Throwable th) {
            TGLog.i(TAG, "[connect] error: " + Log.getStackTraceString(th));
        }

        // The old ping task is stopped even when opening the socket threw, so no more than one
        // PingTask is left scheduled.
        if (pingTask != null) {
            pingTask.running = false;
            if (pingTask.handler != null) {
                pingTask.handler.removeCallbacksAndMessages(null);
            }
        }

        pingTask = new PingTask(this);
        if (pingTask.handler == null) {
            // Handler() binds to the calling thread's Looper and sits outside the try, so connect
            // must run on a thread that has one; rebuilds run on the main thread.
            pingTask.handler = new Handler();
        }
        pingTask.handler.removeCallbacksAndMessages(null);
        // The first ping run comes one interval after connect, not at once.
        pingTask.handler.postDelayed(pingTask, pingTask.intervalMs);
        pingTask.running = true;
    }

    /**
     * Closes with status 1000 and tells the RTC client "disconnect" at once; the check five
     * seconds later only logs. The webSocket field is kept.
     */
    public final void destroy() {
        TGLog.i(TAG, "[destroy] ...");
        if (null != webSocket) {
            if (connected) {
                TGLog.i(TAG, "[destroy]: now socket is connected");
            }
            webSocket.close(1000, "Bye Bye");
            sendEventToRtc("disconnect");
            TGLog.i(TAG, "[destroy]: call disconnect ...");
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                if (connected) {
                    TGLog.i(TAG, "[destroy]: re-check , socket is still connected");
                } else {
                    TGLog.i(TAG, "[destroy]: re-check , socket is disconnect");
                }
            }, 5 * 1000);
        } else {
            TGLog.i(TAG, "[destroy]: socket is null");
        }
        if (pingTask != null) {
            pingTask.running = false;
            if (pingTask.handler != null) {
                pingTask.handler.removeCallbacksAndMessages(null);
            }
        }
        // A rebuild still pending would open the socket again.
        mainHandler.removeCallbacksAndMessages(null);
        // Later heartbeats still check the connection but are no longer passed on.
        heartBeatListener = null;
        connected = false;
    }

    /**
     * Names are matched by suffix in this order, so any prefix before the known name is ignored;
     * unknown names go to PersistentConnectionMessage with "" for null data.
     */
    public final void dispatchNormalEvent(String name, JSONObject data) {
        if (name.endsWith("add_device")) {
            // 设备绑定成功
            dispatchEvent("add_device", data);
        } else if (name.endsWith("unbind")) {
            // 设备已解绑
            dispatchEvent("unbind", data);
        } else if (name.endsWith("device_status")) {
            // 设备状态
            dispatchEvent("device_status", data);
        } else if (name.endsWith("account_status")) {
            // 账号状态
            dispatchEvent("account_status", data);
        } else if (name.endsWith("device_share")) {
            dispatchEvent("device_share", data);
        } else if (name.endsWith("device_update_status")) {
            // 设备状态更新
            dispatchEvent("device_update_status", data);
        } else if (name.endsWith("doorbell")) {
            // doorbell
            if (data == null || context == null) {
                // Doorbell data goes both to PersistentConnectionMessage and to a broadcast
                // limited to this app's package.
                TGLog.i(TAG, "[ring-event]: data error");
            } else {
                TGLog.i(TAG, "[ring-event]: " + data);
                Intent intent = new Intent();
                PersistentConnectionMessage.dispatch(new Message("doorbell", data.toString()));
                intent.setPackage(context.getPackageName());
                intent.setAction("com.brirolin.push.action.RECEIVE");
                intent.putExtra("extra", data.toString());
                context.sendBroadcast(intent);
            }
        } else if (name.endsWith("webrtc")) {
            if (data == null) {
                return;  // 该条信息缺失payload
            }
            // what = 1 marks a forwarded RTC payload, unlike the what = 0 status strings from
            // sendEventToRtc; with no client bound, the payload is dropped and rtcPending is left
            // as it is.
            android.os.Message msg = new android.os.Message();
            msg.what = 1;
            TGLog.i(TAG, "[rtc-event] " + data);
            try {
                if (clientMessenger != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("RtcIProcess_bundle_data", data.toString());
                    msg.setData(bundle);
                    clientMessenger.send(msg);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else if (name.endsWith("app_log_upload")) {
            uploadLogs();
        } else {
            PersistentConnectionMessage.dispatch(new Message(name, data != null ? data.toString() : ""));
        }
    }

    /**
     * The extras hold socketId and userId as they are at call time; the upload is posted to the
     * main thread because SocketEventListener calls this from OkHttp's thread.
     */
    public final void reportEventEnd(String event, String status) {
        Map<String, String> extras = new HashMap<>();
        extras.put("socket_id", socketId);
        extras.put("user_id", String.valueOf(userId));
        extras.put("status", status);
        new Handler(Looper.getMainLooper()).post(() -> BizLogWrapper.uploadEventEnd(event, extras));
    }

    /**
     * Sends a status string with what = 0; with no client bound it only sets rtcPending, so
     * RtcMessageHandler can send "connect" later.
     */
    public final void sendEventToRtc(String data) {
        android.os.Message msg = new android.os.Message();
        msg.what = 0;
        try {
            if (clientMessenger != null) {
                Bundle bundle = new Bundle();
                bundle.putString("RtcIProcess_bundle_data", data);
                msg.setData(bundle);
                clientMessenger.send(msg);
            } else {
                rtcPending = true;
                TGLog.i(TAG, "[sendEventToRTC] clientMessenger is null");
            }
        } catch (Exception e) {
            // A failed send to a dead client process logs whether its binder is still alive.
            if (clientMessenger != null) {
                TGLog.i(TAG, "[sendEventToRTC] send to webrtc message failed, clientMessenger  " + clientMessenger.getBinder().isBinderAlive());
            }
        }
    }

    /**
     * Events with null data are logged and dropped; all others go out as a broadcast limited to
     * this app's package, with the event name and the JSON text as extras.
     */
    public final void dispatchEvent(String event, JSONObject data) {
        if (context == null) {
            TGLog.i(TAG, "[dispatch-event]: context == null， ignore event");
            return;
        }
        TGLog.i(TAG, "[dispatch-event]: event = " + event);
        if (data != null) {
            TGLog.i(TAG, "[dispatch-event]: data = " + data);
            Intent intent = new Intent();
            intent.setPackage(context.getPackageName());
            intent.setAction("com.brirolin.socket.io.SOCKET_EVENT_ACTION");
            intent.putExtra("com.brirolin.socket.io.SOCKET_EVENT", event);
            intent.putExtra("com.brirolin.socket.io.SOCKET_PARAM", data.toString());
            context.sendBroadcast(intent);
        } else {
            TGLog.i(TAG, "[dispatch-event]: data error");
        }
    }

    public final void checkConnection() {
        if (!connected) {
            // socket 没连接上, 开始建立连接
            TGLog.i(TAG, "[checkConnection] not connected, rebuild ...");
            rebuildConnectionLater();
        } else {
            // socket 已连接
            if (lastPingTime > 0 && System.currentTimeMillis() - lastPingTime > pingTimeoutMs) {
                TGLog.i(TAG, "[checkConnection] ping timeout (" + (System.currentTimeMillis() - lastPingTime) + " > " + pingTimeoutMs + "), rebuild ...");
                // With pingTimeoutMs at 60000 and a ping sent at t = 0 that gets no pong, the
                // heartbeat at t = 61000 takes this path.
                rebuildConnectionLater();
            } else {
                // Send Ping Protocol
                TGLog.i(TAG, "[checkConnection] PING ...");
                // The timeout runs from the oldest ping still unanswered (or from onOpen).
                if (lastPingTime <= 0) {
                    // Later pings leave the earlier timestamp in place, so unanswered pings never
                    // push the timeout back.
                    lastPingTime = System.currentTimeMillis();
                }
                if (webSocket != null) {
                    webSocket.send("2");
                }
            }
        }
    }

    /**
     * Clearing every callback on mainHandler first cancels an earlier scheduled rebuild, so
     * heartbeats closer together than two seconds still give one connect, run on the main thread.
     */
    public final void rebuildConnectionLater() {
        TGLog.i(TAG, "[rebuildConnectionLater] in " + DELAY_BEFORE_REBUILD);
        mainHandler.removeCallbacksAndMessages(null);
        mainHandler.postDelayed(() -> {
            connect();
        }, DELAY_BEFORE_REBUILD);
    }

    private static final long DELAY_BEFORE_REBUILD = 2000;

    private static final String TAG = "_Persistent_Websocket_";
}
