// Stand-in for BluetoothKit's connect options (com.inuker.bluetooth.library, served by no registry here). Service
// discovery answers at once here, so only the connect time-out is kept.
package com.inuker.bluetooth.library.connect.options;

public class BleConnectOptions {
    private final int connectTimeout;

    BleConnectOptions(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public static class Builder {
        private int connectTimeout = 30000;

        public Builder setConnectTimeout(int ms) {
            connectTimeout = ms;
            return this;
        }

        /**
         * The argument is ignored here; BluetoothKit bounds service discovery by it.
         */
        public Builder setServiceDiscoverTimeout(int ms) {
            return this;
        }

        public BleConnectOptions build() {
            return new BleConnectOptions(connectTimeout);
        }
    }
}
