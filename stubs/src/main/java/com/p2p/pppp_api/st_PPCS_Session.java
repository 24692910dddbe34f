/*
 * Stand-in for the PPCS SDK's session info (see PPCS_APIs): filled by PPCS_Check. Mode 0 is P2P, anything else relay.
 */
package com.p2p.pppp_api;

public class st_PPCS_Session {
    String MyWanIP = "";
    String RemoteIP = "";
    int RemotePort;
    int bMode;

    public String getMyWanIP() {
        return MyWanIP;
    }

    public String getRemoteIP() {
        return RemoteIP;
    }

    public int getRemotePort() {
        return RemotePort;
    }

    public int getMode() {
        return bMode;
    }
}
