package com.tg.data.media;

import android.view.TextureView;

import com.tg.appcommon.android.TGLog;
import com.tg.data.http.entity.AVFrames;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;

/**
 * Shows video frames on a TextureView on a thread of its own, each at the time its timestamp gives after the first
 * one; a subclass decodes and draws them. Frames run out when none comes for a second.
 */
public abstract class VideoDecoder {
    private static final String TAG = "VideoDecoder";

    private final LinkedBlockingDeque<AVFrames> videoQueue = new LinkedBlockingDeque<>();
    private OnMediaPlayListener playListener;
    private Thread thread;
    private volatile boolean isStart;
    private volatile boolean isPause;
    /** Set when the pacing starts over from the next frame (start, clear, resume). */
    private volatile boolean resync = true;
    private volatile int speed = 1;

    /** Where to draw and the media codec of the frames. */
    public abstract void initMediaSync(TextureView textureView, int codec);

    /** Decodes and draws one frame. */
    protected abstract void decode(AVFrames frames);

    /** Frees the decoder when the thread ends. */
    protected abstract void release();

    public void setPlayListener(OnMediaPlayListener playListener) {
        this.playListener = playListener;
    }

    public void addVideo(AVFrames frames) {
        videoQueue.add(frames);
    }

    /** Shows the frames speed times faster than their timestamps give. */
    public void setSpeed(int speed) {
        this.speed = speed;
        resync = true;
    }

    public void start() {
        if (isStart) {
            return;
        }
        isStart = true;
        resync = true;
        thread = new Thread(this::play, "media_video_decoder");
        thread.start();
    }

    public void stop() {
        isStart = false;
        if (thread != null) {
            thread.interrupt();
            thread = null;
        } else {
            release();
        }
    }

    public void pause() {
        isPause = true;
    }

    public void resume() {
        resync = true;
        isPause = false;
    }

    public boolean isVideoPause() {
        return isPause;
    }

    public void clear() {
        videoQueue.clear();
        resync = true;
    }

    private void play() {
        long firstTimestamp = 0;
        long firstClock = 0;
        boolean playing = false;
        try {
            while (isStart) {
                if (isPause) {
                    Thread.sleep(10);
                    continue;
                }
                AVFrames frames = videoQueue.poll(1, TimeUnit.SECONDS);
                OnMediaPlayListener listener = playListener;
                if (frames == null) {
                    if (playing && listener != null) {
                        listener.onMediaPlayChanged(false);
                    }
                    playing = false;
                    continue;
                }
                long timestamp = frames.getTimestamp();
                boolean first = resync;
                if (first) {
                    resync = false;
                    firstTimestamp = timestamp;
                    firstClock = System.currentTimeMillis();
                }
                long wait = (timestamp - firstTimestamp) / speed - (System.currentTimeMillis() - firstClock);
                if (wait > 0) {
                    Thread.sleep(wait);
                }
                decode(frames);
                if (listener != null) {
                    if (first) {
                        listener.onMediaPlayFirstTimestamp(timestamp);
                    }
                    if (!playing) {
                        listener.onMediaPlayChanged(true);
                    }
                    listener.onMediaPlayUpdated(timestamp);
                }
                playing = true;
            }
        } catch (InterruptedException e) {
            TGLog.i(TAG, "[play] stopped");
        }
        release();
    }
}
