// Stand-in for the ClientManager that apps keep beside BluetoothKit (com.inuker.bluetooth.library): the one client.
package com.inuker.bluetooth.library;

public class ClientManager {
    private static BluetoothClient client;

    public static synchronized BluetoothClient getClient() {
        if (client == null) client = new BluetoothClient();
        return client;
    }
}
