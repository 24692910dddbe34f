package com.brirolin.core.data.structure;

import java.util.List;

/**
 * A device of the cloud's device list, as the camera layer reads it.
 */
public class Device {
    /**
     * Unset fields stay at their defaults: null for objects, 0 for ints, false for share.
     */
    public long id;
    public String uuid;
    public String name;
    public String password;
    /** Comma-separated P2P ids. */
    public String p2pId;
    /** "ppcs:<server string>", or empty for the SDK's own servers. */
    public String p2pPlatform;
    /** Comma-separated host:port URIs of the p2p state (wake) servers. */
    public String p2pStateServer;
    public String relay;
    /** JSON: protocol, power, wakeup, network, category. */
    public String attributes;
    public List<Object> iceServers;
    public String productType;
    public String decryptKey;
    /**
     * Passed on as received; this class gives it no meaning.
     */
    public int preConnect;
    /** 1 when online. */
    public int online;
    public boolean share;

    public long getId() {
        return id;
    }

    public String getUuid() {
        return uuid;
    }

    public String getName() {
        return name;
    }

    public String getPassword() {
        return password;
    }

    public String getP2pId() {
        return p2pId;
    }

    public String getP2pPlatform() {
        return p2pPlatform;
    }

    public String getP2pStateServer() {
        return p2pStateServer;
    }

    public String getRelay() {
        return relay;
    }

    public String getAttributes() {
        return attributes;
    }

    public void setAttributes(String attributes) {
        this.attributes = attributes;
    }

    public List<Object> getIceServers() {
        return iceServers;
    }

    public String getProductType() {
        return productType;
    }

    public String getDecryptKey() {
        return decryptKey;
    }

    public int getPreConnect() {
        return preConnect;
    }

    /**
     * The raw flag, as received; online() reads it.
     */
    public int isOnlineValue() {
        return online;
    }

    /**
     * Only exactly 1 counts as online. 0 (the default) and any other value count as offline.
     */
    public boolean online() {
        return online == 1;
    }

    /**
     * The share flag, unchanged.
     */
    public boolean ownByShare() {
        return share;
    }
}
