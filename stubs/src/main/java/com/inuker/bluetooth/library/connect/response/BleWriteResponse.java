// Stand-in for BluetoothKit's BleWriteResponse (com.inuker.bluetooth.library, served by no registry here): code 0 is success.
package com.inuker.bluetooth.library.connect.response;

public interface BleWriteResponse {
    void onResponse(int code);
}
