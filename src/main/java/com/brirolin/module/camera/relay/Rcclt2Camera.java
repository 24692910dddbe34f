package com.brirolin.module.camera.relay;

import com.tg.app.camera.Camera;
import com.tg.app.camera.IOCtrlMsg;

/**
 * Stand-in: the relay ("tgrelay") transport needs a relay client library and server that cannot be had here, so this
 * camera only lets CameraHub build it; a connect reports state 8 (failed) and commands are not sent (-1).
 */
public class Rcclt2Camera extends Camera {

    public Rcclt2Camera(String uuid, String p2pid, String name, String pwd, String relay) {
        super(uuid, p2pid, name, pwd);
    }

    @Override
    public void startConnect() {
        // The field is set before the listeners hear state 8, so a listener that reads
        // connectionState sees it as failed.
        connectionState = 8;
        receiveUpdateConnectStates(8);
    }

    @Override
    public int sendIOCtrl(IOCtrlMsg msg) {
        return -1;
    }
}
