/*
 * Keeps a process-wide cache of Camera connections keyed by device uuid, building each one the
 * first time a Device asks for it. getCamera(Device) returns a cached entry or picks a transport:
 * WebRTC when the device qualifies and userId and ICE servers are set, otherwise relay or
 * Cs2Camera. It then copies device fields onto the new camera and caches it. updateCamera
 * refreshes a cached entry in place, downgrade swaps a non-Cs2 entry for a rebuilt one, and the
 * remove methods disconnect entries before dropping them. setUserId and setEnableLocalApConnect
 * only affect builds and updates made after the call.
 */
package com.brirolin.module.camera.hub;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.brirolin.base.toolkit.DateUtil;
import com.brirolin.base.toolkit.StringUtils;
import com.brirolin.core.data.structure.Device;
import com.brirolin.module.camera.relay.Rcclt2Camera;
import com.brirolin.module.camera.webrtc.WebrtcCamera;
import com.tg.app.camera.Camera;
import com.tg.app.camera.Cs2Camera;
import com.tg.app.util.BizLogWrapper;
import com.tg.appcommon.android.TGLog;
import com.tg.data.helper.DeviceTypeHelper;

import java.util.LinkedList;

@Deprecated
public class CameraHub {

    /**
     * Shared by every lookup; entries are matched by their uid against device uuids, and the first
     * match wins.
     */
    public final LinkedList<Camera> cameraList = new LinkedList<>();

    /**
     * When true, built or updated cameras get LAN search, and the sharing, key and platform fields
     * are not assigned.
     */
    public boolean enableLocalApConnect = false;

    /**
     * Zero means unset; while it is zero, getCamera never builds a WebrtcCamera.
     */
    public int userId = 0;

    public CameraHub() {
    }

    public static CameraHub getInstance() {
        return Holder.INSTANCE;
    }

    @Deprecated
    public void addCamera(Camera camera) {
        if (camera == null) {
            return;
        }

        // contains relies on Camera equality, so adding the same camera twice keeps a single
        // entry.
        if (!cameraList.contains(camera)) {
            cameraList.add(camera);
        }
    }

    /**
     * @param device 设备实体
     */
    public Camera downgrade(Device device) {
        if (supportDowngrade(device)) {
            // This call builds and caches a camera if none exists yet, so a fresh WebrtcCamera can
            // be created here only to be removed below.
            Camera camera = getCamera(device);
            if (!(camera instanceof Cs2Camera)) {
                TGLog.i("CameraHub", "switchWebrtc2PPCS ");
                BizLogWrapper.uploadLogN("switch_webrtc_ppcs", String.format("uuid：%s  time:%s ", device.getUuid(), DateUtil.getCurrentTime()));
                // This changes the caller's Device: every "webrtc" substring is removed from its
                // attributes, so "webrtc,battery" becomes ",battery", and the rebuild on return
                // reads the stripped value.
                device.setAttributes(device.getAttributes().replace("webrtc", ""));
                removeCamera(device.getUuid());
            }
        }
        // After a switch this builds a new camera; otherwise it returns the cached one.
        return getCamera(device);
    }


    public Camera getCamera(Device device) {
        if (device == null) {
            TGLog.i("CameraHub", "createCamera: device item is null");
            return null;
        }
        TGLog.i("CameraHub", "createCamera: device.uuid = " + device.getUuid());
        TGLog.i("CameraHub", "createCamera: device.p2p_id = " + device.getP2pId());
        Camera camera = getCamera(device.getUuid());
        if (camera != null) {
            TGLog.i("CameraHub", "createCamera: got cached camera");
            // A cache hit refreshes only the low-power flag; other fields change only through
            // updateCamera.
            camera.setLowPowerDevice(DeviceTypeHelper.isBattery(device.getAttributes()));
            return camera;
        }

        // The relay path uses only the first comma-separated id, so "A,B" gives "A"; Cs2Camera
        // below gets the whole list.
        String p2p = "";
        if (!TextUtils.isEmpty(device.getP2pId())) {
            String[] p2pList = device.getP2pId().split(",");
            if (p2pList != null && p2pList.length > 0) {
                p2p = p2pList[0];
            }
        }
        TGLog.i("CameraHub", "createCamera: p2pId = " + p2p);
        TGLog.i("CameraHub", "createCamera: device.tg_relay = " + device.getRelay());
        TGLog.i("CameraHub", "createCamera: userID = " + userId);
        // The relay and Cs2 paths return null when this holds.
        boolean noP2pIdNorRelay = TextUtils.isEmpty(p2p) && StringUtils.isEmpty(device.getRelay());
        boolean isCs2Device = !TextUtils.isEmpty(device.getP2pPlatform()) && device.getP2pPlatform().startsWith("ppcs");
        // supportDowngrade counts here as well, so a device marked both webrtc and ppcs is tried
        // over WebRTC first.
        boolean isWebrtc = DeviceTypeHelper.isWebrtc(device.getAttributes()) || supportDowngrade(device);
        boolean canConnectWebrtc = isWebrtc && userId != 0 && device.getIceServers() != null && device.getIceServers().size() > 0;
        // WebRTC needs setUserId called earlier with a non-zero id and at least one ICE server;
        // the servers are passed on as a JSON string.
        if (canConnectWebrtc) {
            camera = new WebrtcCamera(String.valueOf(userId),
                    device.getUuid(),
                    device.getName(),
                    device.getPassword(),
                    JSON.toJSONString(device.getIceServers()));
        } else if (DeviceTypeHelper.isRelay(device.getAttributes())) {
            if (noP2pIdNorRelay) {
                TGLog.i("CameraHub", "createCamera: p2pId empty and tg_relay empty");
                return null;
            }
            TGLog.i("CameraHub", "createCamera: create Rcclt2Camera");
            camera = new Rcclt2Camera(device.getUuid(), p2p, device.getName(),
                    device.getPassword(), device.getRelay());
        } else if (DeviceTypeHelper.isPPCS(device.getAttributes()) || isCs2Device || enableLocalApConnect || !canConnectWebrtc) {
            if (noP2pIdNorRelay) {
                TGLog.i("CameraHub", "createCamera: p2pId empty and tg_relay empty");
                return null;
            }
            TGLog.i("CameraHub", "createCamera: create Cs2Camera");
            Cs2Camera cs2Camera = new Cs2Camera(device.getUuid(), device.getP2pId(), device.getName(),
                    device.getPassword());
            cs2Camera.setP2pStateServer(device.getP2pStateServer());
            camera = cs2Camera;
        }

        camera.deviceId = device.getId();
        camera.preConnect = device.getPreConnect();
        camera.device_type = device.getProductType();
        camera.is_online = device.isOnlineValue();
        camera.deviceAttrs = device.getAttributes();
        camera.setLowPowerDevice(DeviceTypeHelper.isBattery(device.getAttributes()));
        // LAN-search mode skips the sharing, key and platform fields.
        if (enableLocalApConnect) {
            camera.enableLanSearch();
        } else {
            camera.isShared = device.ownByShare();
            camera.desKey = device.getDecryptKey();
            camera.p2pPlatform = device.getP2pPlatform();
        }
        addCamera(camera);
        TGLog.i("CameraHub", "createCamera: final instance = " + camera);
        return camera;
    }


    /**
     * Starts the Cs2 and WebRTC libraries; only the WebRTC one takes the Context.
     */
    public void initSDK(Context context) {
        Cs2Camera.initIOTC();
        WebrtcCamera.initSDk(context);
    }

    public boolean isEnableLocalApConnect() {
        return enableLocalApConnect;
    }

    /**
     * Disconnects every entry but, unlike removeCamera(Camera), does not clear their listeners.
     */
    public void removeAll() {
        for (Camera camera : cameraList) {
            if (camera != null) {
                camera.disconnect();
            }
        }
        cameraList.clear();
    }

    public void removeCamera(String uuid) {
        // An empty uuid is ignored; an unknown one resolves to null, which removeCamera(Camera)
        // ignores.
        if (!StringUtils.isEmpty(uuid)) {
            removeCamera(getCamera(uuid));
        }
    }

    public void setEnableLocalApConnect(boolean enableLocalApConnect) {
        this.enableLocalApConnect = enableLocalApConnect;
    }

    public void setUserId(int userId) {
        TGLog.i("CameraHub", "[setUserId] " + userId);
        this.userId = userId;
    }

    /**
     * True only when the attributes mark both webrtc and ppcs, a p2p id is present and the
     * platform starts with "ppcs".
     */
    public boolean supportDowngrade(Device device) {
        boolean isWebrtc = DeviceTypeHelper.isWebrtc(device.getAttributes());
        boolean isCs2Device = DeviceTypeHelper.isPPCS(device.getAttributes()) && !TextUtils.isEmpty(device.getP2pId()) && !TextUtils.isEmpty(device.getP2pPlatform()) && device.getP2pPlatform().startsWith("ppcs");
        return isWebrtc && isCs2Device;
    }

    /**
     * Changes only a camera that is already cached; an unknown uuid does nothing and builds
     * nothing.
     */
    public void updateCamera(Device device) {
        if (device != null) {
            Camera camera = getCamera(device.getUuid());
            if (camera == null) {
                return;
            }
            // Only the first id is taken. If it is empty or absent, the camera keeps its previous p2pid.
            if (!TextUtils.isEmpty(device.getP2pId())) {
                String[] p2pList = device.getP2pId().split(",");
                String p2pId = p2pList[0];
                if (!TextUtils.isEmpty(p2pId)) {
                    camera.p2pid = p2pId;
                }
            }
            camera.deviceId = device.getId();
            camera.preConnect = device.getPreConnect();
            camera.deviceName = device.getName();
            camera.checkPwd = device.getPassword();
            camera.device_type = device.getProductType();
            camera.deviceAttrs = device.getAttributes();
            camera.is_online = device.isOnlineValue();
            camera.setLowPowerDevice(DeviceTypeHelper.isBattery(device.getAttributes()));
            if (enableLocalApConnect) {
                camera.enableLanSearch();
            } else {
                camera.isShared = device.ownByShare();
                camera.desKey = device.getDecryptKey();
                camera.p2pPlatform = device.getP2pPlatform();
                // An offline device drops a live connection; LAN-search mode skips this check.
                if (!device.online()) {
                    if (camera.isConnected()) {
                        camera.disconnect();
                    }
                }
            }
        }
    }

    public void removeCamera(Camera camera) {
        if (camera != null) {
            // Clears listeners first, then disconnects, then drops the entry from the cache.
            camera.clearListener();
            camera.disconnect();
            cameraList.remove(camera);
        }
    }

    /**
     * Linear scan that returns the first camera whose uid equals uuid; a null or empty uuid always
     * gives null.
     */
    public Camera getCamera(String uuid) {
        for (Camera camera : cameraList) {
            if (camera != null &&
                    !StringUtils.isEmpty(uuid) &&
                    uuid.equals(camera.uid)) {
                return camera;
            }
        }
        return null;
    }


    /**
     * The holder class loads on the first getInstance call, which creates the shared instance
     * lazily; the public constructor still allows separate instances.
     */
    private final static class Holder {
        private final static CameraHub INSTANCE = new CameraHub();
    }
}
