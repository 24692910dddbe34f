package com.brirolin.module.socket;

/** The persistent connection's heartbeat: PingTask beats it every ping interval. */
public final class HeartBeat {

    public interface HeartBeatListener {
        void onHeartBeat();
    }

    /**
     * The private constructor means this class only carries the listener type.
     */
    private HeartBeat() {
    }
}
