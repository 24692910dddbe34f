package com.brirolin.module.core.wifi.scan;

/** Holds the Wi-Fi scanner that the app registers at start. */
public final class WiFiScanManager {

    public interface WiFiScan {
    }

    private static WiFiScan wiFiScan;

    private WiFiScanManager() {
    }

    /**
     * A later call replaces an earlier one. The holder stays null until the app registers a
     * scanner.
     */
    public static void setWiFiScan(WiFiScan value) {
        wiFiScan = value;
    }
}
