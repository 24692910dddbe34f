package com.brirolin.module.camera.webrtc;

import android.content.Context;

import com.tg.app.camera.Camera;
import com.tg.app.camera.IOCtrlMsg;

/**
 * Stand-in: the WebRTC transport needs a WebRTC engine that cannot run on this JVM, so this camera only lets
 * CameraHub build it; a connect reports state 8 (failed) and commands are not sent (-1).
 */
public class WebrtcCamera extends Camera {

    public WebrtcCamera(String userId, String uuid, String name, String pwd, String iceServers) {
        super(uuid, "", name, pwd);
    }

    public static void initSDk(Context context) {
    }

    @Override
    public void startConnect() {
        // The field is set before the listeners are told, so isConnected() already returns false
        // for any listener that asks.
        connectionState = 8;
        receiveUpdateConnectStates(8);
    }

    @Override
    public int sendIOCtrl(IOCtrlMsg msg) {
        // The -1 says the command was not sent. Camera's own command senders ignore this result.
        return -1;
    }
}
