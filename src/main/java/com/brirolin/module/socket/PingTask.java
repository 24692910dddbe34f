package com.brirolin.module.socket;

import android.os.Handler;

/** Beats the socket's heartbeat every intervalMs while running, on handler's thread (connect sets both). */
public final class PingTask implements Runnable {

    public final PersistentWebsocket socket;
    public Handler handler;
    public boolean running;
    public long intervalMs = 30 * 1000;

    public PingTask(PersistentWebsocket socket) {
        this.socket = socket;
    }

    @Override
    public void run() {
        // running is checked before and after the beat, so a stop, even one made inside
        // onHeartBeat, posts no further beat.
        if (!running) {
            return;
        }
        socket.onHeartBeat();
        if (running) {
            handler.postDelayed(this, intervalMs);
        }
    }
}
