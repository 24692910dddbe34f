package com.brirolin.core.message.distribution;

import java.util.concurrent.CopyOnWriteArrayList;

/** Hands the persistent connection's messages on to the observers that the app registers. */
public final class PersistentConnectionMessage {

    public interface Observer {
        void onMessage(Message message);
    }

    /**
     * Copy-on-write, so dispatch can iterate while other threads add observers; observers are
     * never removed.
     */
    private static final CopyOnWriteArrayList<Observer> OBSERVERS = new CopyOnWriteArrayList<>();

    private PersistentConnectionMessage() {
    }

    public static void observe(Observer observer) {
        // An observer added twice is called twice for each message.
        OBSERVERS.add(observer);
    }

    public static void dispatch(Message message) {
        for (Observer observer : OBSERVERS) {
            observer.onMessage(message);
        }
    }
}
