package com.tg.app.camera;

/**
 * Receives a camera's connection states and the IOCTRL replies of the device.
 */
public interface OnICameraListener {
    /**
     * state uses Camera's codes: for example, 2 is connected and 5 is a wrong password.
     */
    void receiveUpdateConnectStates(int state);

    void receiveIOCtrlData(int type, byte[] data);
}
