/*
 * Handles messages that reach PersistentWebsocket's Messenger from an RTC client. Each message
 * stores its replyTo as the socket's clientMessenger. The message then either gets a status answer
 * or, while connected, has its bundle string sent on the current WebSocket as a 42["message",
 * payload] frame.
 */
package com.brirolin.module.socket;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.tg.appcommon.android.TGLog;

import okhttp3.WebSocket;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public final class RtcMessageHandler extends Handler {

    private static final String TAG = "_Persistent_Websocket_";

    public final PersistentWebsocket socket;

    /**
     * Handler() with no Looper argument binds to the constructing thread's Looper, so the first
     * getInstance call must run on a thread that has one.
     */
    public RtcMessageHandler(PersistentWebsocket socket) {
        this.socket = socket;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        TGLog.i(TAG, "[receiveEventFromRTC] ...");
        // The latest sender becomes the one that receives events, and a message without replyTo
        // clears the client.
        socket.clientMessenger = msg.replyTo;
        String data = msg.getData().getString("RtcIProcess_bundle_data");
        TGLog.i(TAG, "[receiveEventFromRTC]   |__ data = " + data);

        // A status query is answered with the socket's state ("connect" or "disconnect"), and a
        // "connect" missed while no client was bound with "connect"; neither is forwarded.
        if (TextUtils.equals("get_socket_status", data)
                || (socket.rtcPending && socket.connected)) {
            socket.sendEventToRtc(socket.connected ? "connect" : "disconnect");
            socket.rtcPending = false;
            return;
        }

        // While offline, messages are dropped, not queued.
        if (!socket.connected) {
            TGLog.i(TAG, "[receiveEventFromRTC]   |__ socket offline");
            return;
        }

        if (!TextUtils.isEmpty(data)) {
            // 转发给服务端，格式为 42["message", "data"]
            TGLog.i(TAG, "[sendMessageToRemote] ");
            JSONArray arr = new JSONArray();
            arr.put("message");
            String payload;
            try {
                // For data {"a":1} the frame is 42["message","{\"a\":1}"]: the payload travels as
                // a JSON string element, not a nested object.
                payload = new JSONObject(data).toString();
            } catch (Exception e) {
                TGLog.i(TAG, "[sendMessageToRemote]    |__ parse as json error: " + e);
                // Data that is not a JSON object is sent as it is.
                payload = data;
            }
            arr.put(payload);
            String cmd = "42" + arr.toString();
            TGLog.i(TAG, "[sendMessageToRemote]    |__ cmd: " + cmd);
            // The field is read once, so the null check and send use the same socket even if
            // connect swaps it.
            WebSocket webSocket = socket.webSocket;
            if (webSocket != null) {
                TGLog.i(TAG, "[sendMessageToRemote]    |__ sent: " + webSocket.send(cmd));
            }
        }
    }
}
