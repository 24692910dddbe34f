/*
 * Reads one channel of a P2pCamera by calling findAVFrames over and over until the session ends or
 * isReadChannelRuning reports the channel stopped, and logs the start and the exit.
 */
package com.tg.app.camera;

import com.tg.appcommon.android.TGLog;

/**
 * Reads the video frames of one channel while that channel runs.
 */
public final class VideoReceiveTask implements Runnable {
    public final P2pCamera camera;
    public final int channel;
    public boolean subVideoEnabled;

    public VideoReceiveTask(P2pCamera camera, int channel) {
        this.camera = camera;
        this.channel = channel;
    }

    @Override
    public void run() {
        TGLog.d("CameraLog", camera.getTag() + " Video (%s) Start ..... channel:%d", camera.deviceName, channel);
        // Both conditions are checked again before each read. A sessionID of -1, as sessionClose
        // sets, ends the loop after the current findAVFrames returns.
        while (camera.sessionID >= 0 && camera.isReadChannelRuning(channel)) {
            camera.findAVFrames(channel);
        }
        TGLog.d("CameraLog", camera.getTag() + " Video (%s) Exit ..... channel:%d", camera.deviceName, channel);
    }
}
