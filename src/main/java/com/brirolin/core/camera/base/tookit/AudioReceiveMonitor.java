/*
 * launch clears the counters and starts watching; update is called for each received frame and
 * reports to ConsoleEvents; cancel makes updates do nothing until the next launch. update and
 * launch are synchronized, so a relaunch cannot interleave with a frame.
 */
package com.brirolin.core.camera.base.tookit;

/**
 * Watches one audio receiver for the console: the first frame, the average frame rate every 5 s and gaps over 1 s.
 */
public class AudioReceiveMonitor {
    private static final long FPS_WINDOW_MS = 5000;
    private static final long DELAY_MS = 1000;

    private final String uid;
    private volatile boolean launched;
    private long windowStart;
    private long lastFrameTime;
    private int frames;

    public AudioReceiveMonitor(String uid) {
        this.uid = uid;
    }

    public synchronized void launch() {
        launched = true;
        lastFrameTime = 0;
        frames = 0;
    }

    public synchronized void update(short codec, int timestamp, int length) {
        if (!launched) {
            return;
        }
        long now = System.currentTimeMillis();
        // A zero last-frame time marks the first frame after launch, which also opens the first
        // rate window.
        if (lastFrameTime == 0) {
            windowStart = now;
            ConsoleEvents.enqueue(ConsoleEvents.Level.INFO, uid, "audio-initial-frame", "codec " + codec + ", " + length + " bytes, ts " + timestamp);
        } else if (now - lastFrameTime > DELAY_MS) {
            ConsoleEvents.enqueue(ConsoleEvents.Level.NOTICE, uid, "audio-received-delay", (now - lastFrameTime) + "ms");
        }
        lastFrameTime = now;
        frames++;
        if (now - windowStart >= FPS_WINDOW_MS) {
            // Integer frames per second over the elapsed window: 130 frames in 5200 ms gives 130 *
            // 1000 / 5200 = 25.
            ConsoleEvents.enqueue(ConsoleEvents.Level.DEBUG, uid, "audio-avg-fps", String.valueOf(frames * 1000 / (now - windowStart)));
            windowStart = now;
            frames = 0;
        }
    }

    public void cancel() {
        launched = false;
    }
}
