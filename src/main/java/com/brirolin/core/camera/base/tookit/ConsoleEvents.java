/*
 * Keeps a bounded history of console events and hands each event to the subscribers on the
 * caller's thread. enqueue stores the event and then notifies, broadcast only notifies, and
 * subscribe replays a snapshot of the history to the new consumer before registering it. The
 * history list is guarded by its own lock, while subscribers live in a copy-on-write list that is
 * walked without locking.
 */
package com.brirolin.core.camera.base.tookit;

import androidx.core.util.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The media console: events of the connection and media layers for the debugging console. Enqueued events are
 * kept (the last {@link #CAPACITY}) and replayed to a new subscriber; broadcast events only reach the subscribers.
 */
public class ConsoleEvents {
    /**
     * With 500 kept, the 501st enqueue drops the oldest event, so the history never grows past
     * this size.
     */
    public static final int CAPACITY = 500;

    public enum Level {DEBUG, NOTICE, INFO}

    public static class Event {
        public final Level level;
        public final long time;
        public final String deviceId;
        public final String name;
        public final String detail;

        Event(Level level, String deviceId, String name, String detail) {
            this.level = level;
            this.time = System.currentTimeMillis();
            this.deviceId = deviceId;
            this.name = name;
            this.detail = detail;
        }
    }

    private static final List<Event> EVENTS = new ArrayList<>();
    private static final List<Consumer<Event>> SUBSCRIBERS = new CopyOnWriteArrayList<>();

    public static void enqueue(Level level, String deviceId, String name) {
        enqueue(level, deviceId, name, "");
    }

    public static void enqueue(Level level, String deviceId, String name, String detail) {
        Event event = new Event(level, deviceId, name, detail);
        synchronized (EVENTS) {
            EVENTS.add(event);
            if (EVENTS.size() > CAPACITY) {
                EVENTS.remove(0);
            }
        }
        // Subscribers are called outside the lock, so a slow consumer holds up only its calling
        // thread, not other enqueues.
        notify(event);
    }

    public static void broadcast(Level level, String deviceId, String name, String detail) {
        notify(new Event(level, deviceId, name, detail));
    }

    public static void subscribe(Consumer<Event> consumer) {
        List<Event> history;
        synchronized (EVENTS) {
            // Copying under the lock lets the replay below run without holding it.
            history = new ArrayList<>(EVENTS);
        }
        for (Event event : history) {
            consumer.accept(event);
        }
        SUBSCRIBERS.add(consumer);
    }

    public static void unsubscribe(Consumer<Event> consumer) {
        SUBSCRIBERS.remove(consumer);
    }

    public static void clear() {
        synchronized (EVENTS) {
            // Only the history is dropped; subscribers stay registered.
            EVENTS.clear();
        }
    }

    private static void notify(Event event) {
        for (Consumer<Event> consumer : SUBSCRIBERS) {
            consumer.accept(event);
        }
    }
}
