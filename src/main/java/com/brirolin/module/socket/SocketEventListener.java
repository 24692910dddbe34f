/*
 * Receives the OkHttp callbacks for one socket built by connect and turns them into
 * PersistentWebsocket state changes, log events and RTC notifications. Text frames go to
 * dispatchMessage; open, close and failure update connected. Close and failure callbacks from a
 * socket that connect has since replaced are ignored through an identity check against
 * socket.webSocket.
 */
package com.brirolin.module.socket;

import com.tg.appcommon.android.TGLog;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

public final class SocketEventListener extends WebSocketListener {

    private static final String TAG = "_Persistent_Websocket_";

    public final PersistentWebsocket socket;

    public SocketEventListener(PersistentWebsocket socket) {
        super();
        this.socket = socket;
    }

    @Override
    public final void onOpen(WebSocket webSocket, Response response) {
        super.onOpen(webSocket, response);
        TGLog.i(TAG, "[onOpen] response:");
        TGLog.i(TAG, "[onOpen]  |___ protocol: " + response.protocol());
        TGLog.i(TAG, "[onOpen]  |___ code: " + response.code());
        TGLog.i(TAG, "[onOpen]  |___ message: " + response.message());
        TGLog.i(TAG, "[onOpen]  |___ url: " + response.request().url());

        // Sent before connected is set, so with no client bound rtcPending is set and the client's
        // next message is answered with "connect".
        socket.sendEventToRtc("connect");
        // Starting the timeout clock at open means a server that never answers triggers a rebuild
        // after pingTimeoutMs, even before any pong.
        socket.lastPingTime = System.currentTimeMillis();
        socket.connected = true;
        socket.hasConnected = true;
        socket.reportEventEnd("socket_connect", "connect");
    }

    @Override
    public final void onMessage(WebSocket webSocket, String text) {
        super.onMessage(webSocket, text);
        if (text != null) {
            // Catching Throwable limits a bad frame to a log line.
            try {
                PersistentWebsocket.dispatchMessage(socket, text);
            } catch (Throwable th) {
                TGLog.i(TAG, "[onMessage] Error: " + th);
            }
        }
    }

    @Override
    public final void onMessage(WebSocket webSocket, ByteString bytes) {
        super.onMessage(webSocket, bytes);
        // Binary frames are only measured and logged.
        TGLog.i(TAG, "[onMessage] ByteString " + bytes.size());
    }

    @Override
    public final void onClosing(WebSocket webSocket, int code, String reason) {
        super.onClosing(webSocket, code, reason);
        TGLog.i(TAG, "[onClosing] " + code + ", " + reason);
        if (webSocket != socket.webSocket) {
            return; // a socket that connect has replaced
        }
        // Only the flag changes here; the disconnect report and RTC notice wait for onClosed.
        socket.connected = false;
    }

    @Override
    public final void onClosed(WebSocket webSocket, int code, String reason) {
        super.onClosed(webSocket, code, reason);
        TGLog.i(TAG, "[onClosed] ");
        if (webSocket != socket.webSocket) {
            return; // a socket that connect has replaced
        }
        socket.connected = false;
        // A close started by destroy also arrives here, so the RTC client may hear "disconnect"
        // twice.
        socket.reportEventEnd("socket_disconnect", "disconnect");
        socket.sendEventToRtc("disconnect");
    }

    @Override
    public final void onFailure(WebSocket webSocket, Throwable t, Response response) {
        super.onFailure(webSocket, t, response);
        TGLog.i(TAG, "[onFailure] ...");
        TGLog.i(TAG, "[onFailure]  |___ exception: " + t);
        TGLog.i(TAG, "[onFailure]  |___ response: " + response);
        if (webSocket != socket.webSocket) {
            return; // a socket that connect has replaced (and cancelled)
        }
        // Failure does not notify the RTC client; reconnecting is left to the next heartbeat,
        // which sees connected false.
        socket.connected = false;
        socket.reportEventEnd("socket_connect", "connect_error");
    }
}
