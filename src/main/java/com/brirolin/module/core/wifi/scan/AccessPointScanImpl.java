package com.brirolin.module.core.wifi.scan;

/** The app's Wi-Fi scanner of access points. */
public class AccessPointScanImpl implements WiFiScanManager.WiFiScan {
}
