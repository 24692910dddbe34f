// Stand-in for BluetoothKit's BluetoothClient (com.inuker.bluetooth.library, served by no registry here): the phone's
// BLE central. It reaches the simulated cameras in range (simcam.SimBleCamera) and answers on the main thread, as the
// library does; a camera out of range answers nothing until the connect time-out.
package com.inuker.bluetooth.library;

import android.os.Handler;
import android.os.Looper;

import com.inuker.bluetooth.library.connect.options.BleConnectOptions;
import com.inuker.bluetooth.library.connect.response.BleConnectResponse;
import com.inuker.bluetooth.library.connect.response.BleMtuResponse;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.inuker.bluetooth.library.model.BleGattProfile;

import java.util.UUID;

import simcam.SimBleCamera;

public class BluetoothClient {
    static final int REQUEST_SUCCESS = 0, REQUEST_FAILED = -1;
    static final int STATE_DISCONNECTED = 0, STATE_CONNECTED = 2;

    private final Handler main = new Handler(Looper.getMainLooper());

    /** A BluetoothProfile state: 2 when connected. */
    public int getConnectStatus(String mac) {
        SimBleCamera camera = SimBleCamera.inRange(mac);
        return camera != null && camera.isConnected() ? STATE_CONNECTED : STATE_DISCONNECTED;
    }

    public void connect(String mac, BleConnectOptions options, BleConnectResponse response) {
        SimBleCamera camera = SimBleCamera.inRange(mac);
        if (camera == null) {
            main.postDelayed(() -> response.onResponse(REQUEST_FAILED, null), options.getConnectTimeout());
            return;
        }
        BleGattProfile profile = camera.connect();
        main.post(() -> response.onResponse(REQUEST_SUCCESS, profile));
    }

    public void requestMtu(String mac, int mtu, BleMtuResponse response) {
        SimBleCamera camera = SimBleCamera.inRange(mac);
        int granted = camera == null ? -1 : camera.requestMtu(mtu);
        main.post(() -> response.onResponse(granted > 0 ? REQUEST_SUCCESS : REQUEST_FAILED, granted > 0 ? granted : null));
    }

    public void write(String mac, UUID service, UUID character, byte[] value, BleWriteResponse response) {
        SimBleCamera camera = SimBleCamera.inRange(mac);
        boolean written = camera != null && camera.write(service, character, value);
        main.post(() -> response.onResponse(written ? REQUEST_SUCCESS : REQUEST_FAILED));
    }
}
