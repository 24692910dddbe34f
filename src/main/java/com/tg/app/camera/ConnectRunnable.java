/*
 * Starts a P2P connection unless connectionState is already 1 or 2, so a run during an ongoing
 * attempt does nothing.
 */
package com.tg.app.camera;

import com.tg.app.util.BizLogWrapper;

public final class ConnectRunnable implements Runnable {

    public final Camera camera;

    public ConnectRunnable(Camera camera) {
        this.camera = camera;
    }

    @Override
    public final void run() {
        if(camera.connectionState != 1
                &&  camera.connectionState != 2) {

            camera.connectionState = 1;
            camera.receiveUpdateConnectStates(1);
            // The state is set to 1 before the old session is closed.
            camera.sessionForceClose();

            BizLogWrapper.uploadEventStart("p2p_connect");

            camera.startConnect();
        }
    }
}
