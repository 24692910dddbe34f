package com.tg.app.camera;

import android.os.HandlerThread;

/**
 * A handler thread for a camera's receive tasks.
 */
public class CameraHandlerThread extends HandlerThread {
    public CameraHandlerThread(String name) {
        // The name shows in thread dumps, as in P2pVideo-2-thread.
        super(name);
    }
}
