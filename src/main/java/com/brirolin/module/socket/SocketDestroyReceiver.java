/*
 * Handles the destroy broadcast by closing the shared PersistentWebsocket, if one exists.
 */
package com.brirolin.module.socket;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Closes the persistent connection on com.brirolin.socket.io.SOCKET_DESTROY_ACTION. */
public final class SocketDestroyReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The static field is read once, so the null check and destroy act on the same object.
        PersistentWebsocket socket = PersistentWebsocket.instance;
        if (socket != null) {
            socket.destroy();
        }
    }
}
