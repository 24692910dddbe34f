package com.tg.app.camera;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs a camera's receive tasks on its handler thread.
 */
public class CameraHandler extends Handler {
    public CameraHandler(Looper looper) {
        // Messages posted to this handler run on the looper's thread, not on the thread that posts
        // them.
        super(looper);
    }
}
