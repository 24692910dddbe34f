package com.brirolin.module.socket;

import android.net.ConnectivityManager;
import android.net.Network;

/**
 * Marks the socket down when the last network goes, and rebuilds it as soon as a network comes back instead of
 * waiting for the next heartbeat (once connect has started the heartbeat).
 */
public final class NetworkChangeCallback extends ConnectivityManager.NetworkCallback {

    private final PersistentWebsocket socket;
    private final ConnectivityManager cm;

    public NetworkChangeCallback(PersistentWebsocket socket, ConnectivityManager cm) {
        this.socket = socket;
        this.cm = cm;
    }

    @Override
    public void onAvailable(Network network) {
        // A null pingTask means connect has not started yet, so nothing is rebuilt. A socket that
        // is already connected is left alone.
        if (socket.pingTask != null && !socket.connected) {
            socket.rebuildConnectionLater();
        }
    }

    @Override
    public void onLost(Network network) {
        // onLost fires for each network. The socket is marked down only when no active network
        // remains, so losing one of two networks keeps it up.
        if (cm.getActiveNetwork() == null) {
            socket.connected = false;
        }
    }
}
