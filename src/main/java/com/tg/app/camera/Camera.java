/*
 * Holds per-device state that the receive threads and the callers share. The reader loops poll the
 * volatile run flags and sessionID, and quitThread clears all of the flags together. Each command
 * body is built little-endian through le() and handed to the abstract sendIOCtrl. Replies come
 * back through recvIOCtrlFromDeviceContentHandle, which turns the password reply into state 2 or 5
 * and sends the rest to internalCameraListener first, then to each outside listener. Handler
 * threads are made on the first show and end only when quitThread(true) runs, as it does on
 * disconnect.
 */
package com.tg.app.camera;

import com.brirolin.base.toolkit.TGThreadPool;
import com.brirolin.core.camera.base.tookit.ConsoleEvents;
import com.brirolin.core.camera.base.tookit.PpcsStatusMapping;
import com.tg.app.util.BizLogWrapper;
import com.tg.appcommon.android.Packet;
import com.tg.appcommon.android.TGLog;
import com.tg.data.media.OnICameraAVListener;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The base of the device cameras: identity, connection state, listeners, receive flags and handler threads, and the
 * IOCTRL commands (password check, live video and audio, talk, SD-card playback) that a transport carries. A transport
 * (Cs2Camera over PPCS) supplies startConnect, sendIOCtrl and the channel reads.
 * Connect with doStartThread() (ConnectRunnable on a worker thread); states and IOCTRL replies reach
 * internalCameraListener and cameraListeners. States: 1 connecting, 2 connected (password passed), 3 disconnected,
 * 5 wrong password, 8 connect failed, 13 session closed (a low-power device may reconnect), 14 too many sessions,
 * 15 closed by the device; and the events 1025 no data for 8 s, 1030 data again.
 */
public abstract class Camera {
    /**
     * isConnected is true only for this state. In this class it is set only by a passed password
     * reply.
     */
    public static final int CONNECTION_STATE_CONNECTED = 2;
    public static final int CONNECTION_STATE_WRONG_PASSWORD = 5;

    public String uid;
    public String p2pid;
    public String deviceName;
    public String checkPwd;
    public String p2pPlatform;
    public String device_type;
    public String deviceAttrs;
    public String desKey;
    public long deviceId;
    public int preConnect;
    public int is_online;
    public boolean isShared;

    /**
     * -1 means there is no session. sessionClose and sessionForceClose reset it, and
     * VideoReceiveTask stops once it is negative.
     */
    public volatile int sessionID = -1;
    /**
     * Volatile because startConnect and the reply handling write it while other threads read it
     * through isConnected.
     */
    public volatile int connectionState;
    public boolean lowPowerDevice;
    public boolean enableLanSearch;
    /** The connect mode of the last connect. */
    public byte connectMode;
    public String myWanIP;
    public String remoteIp;
    public int remotePort;
    public String mode;
    public int timeout_ms = 1000;

    public OnICameraAVListener cameraAVListener;
    public final Map<Integer, OnICameraAVListener> onICameraAVListenerMap = new ConcurrentHashMap<>();
    public OnICameraListener internalCameraListener;
    /** Listeners from outside the device layer. */
    public final List<OnICameraListener> cameraListeners = new CopyOnWriteArrayList<>();

    public volatile boolean iFrameFirst;
    public volatile boolean isPlayAudio;
    public volatile boolean isPlaybackPause;
    /**
     * The loop in createIOCtrlThread polls this flag. quitThread clears it, which ends that loop
     * after the current read.
     */
    public volatile boolean isRunningRecvIOCtrlThread;
    public volatile boolean isRunningRecvAudioThread;
    public volatile boolean isRunningRecvAudioThread_P;
    public volatile boolean isRunningRecvVideoThread;
    public volatile boolean isRunningRecvVideoThread_P;
    public volatile boolean isRunningRecvVideoMiniThread;

    /**
     * These are the channel numbers put into the SPEAKERSTART, AUDIOSTART and START bodies. They
     * are public, so they can be changed before a show starts.
     */
    public int chIndexForSendAudio = 5;
    public int chIndexForRecvAudio = 1;
    public int avChannel = 2;
    public int avChannelMini = 6;
    public int avIndex_P = -1;

    public CameraHandlerThread playbackVideoThread;
    public CameraHandlerThread playbackAudioThread;
    public CameraHandlerThread recvVideoMiniThread;
    public CameraHandler playbackVideoHandler;
    public CameraHandler playbackAudioHandler;
    public CameraHandler recvVideoMiniHandler;
    public CameraHandler recvVideoHandler;
    public CameraHandler recvAudioHandler;
    /**
     * Holds one handler per channel started by startLiveShow. Entries are removed only when
     * quitThread shuts down.
     */
    public final Map<Integer, CameraHandler> videoHandlerMap = new ConcurrentHashMap<>();
    /**
     * Filled by startLiveShow. quitThread empties it on any stop, so isChannelShowing turns false
     * even without a shutdown.
     */
    private final Set<Integer> showingChannels = ConcurrentHashMap.newKeySet();
    /**
     * Set by startSpeaking, and audioTimestamp counts from it.
     */
    private long talkStartTime;

    public Camera(String uid, String p2pid, String deviceName, String checkPwd) {
        this.uid = uid;
        this.p2pid = p2pid;
        this.deviceName = deviceName;
        this.checkPwd = checkPwd;
    }

    public abstract void startConnect();

    /**
     * None of the callers in this class read the result. The relay and WebRTC cameras return -1
     * for every command.
     */
    public abstract int sendIOCtrl(IOCtrlMsg msg);

    public String getTag() {
        return "CameraLog";
    }

    /** Connects on a worker thread. */
    public void doStartThread() {
        TGThreadPool.execute(new ConnectRunnable(this));
    }

    public void disconnect() {
        disconnectInternal();
    }

    public void disconnectInternal() {
        // The flags drop and the loopers quit before sessionID is reset to -1, so reader loops
        // that check either one exit.
        quitThread(true);
        sessionForceClose();
    }

    public void sessionClose() {
        sessionID = -1;
    }

    public void sessionForceClose() {
        sessionID = -1;
    }

    public boolean isConnected() {
        return connectionState == CONNECTION_STATE_CONNECTED;
    }

    public void setLowPowerDevice(boolean lowPowerDevice) {
        this.lowPowerDevice = lowPowerDevice;
    }

    public void enableLanSearch() {
        enableLanSearch = true;
    }

    public void setConnectMode(byte connectMode) {
        this.connectMode = connectMode;
    }

    public boolean hasOutSideListener() {
        return !cameraListeners.isEmpty();
    }

    public void clearListener() {
        cameraListeners.clear();
        cameraAVListener = null;
        onICameraAVListenerMap.clear();
    }

    public void receiveUpdateConnectStates(int state) {
        TGLog.i(getTag(), "[receiveUpdateConnectStates] uid:%s state:%d", uid, state);
        // Only states 1, 2, 3 and 8 get their own event name. Any other state, such as 5 for a
        // wrong password, is logged as connect-status-other with its number.
        String name = state == 1 ? "connect-status-ing" : state == 2 ? "connect-status-success"
                : state == 3 ? "connect-status-disconnected" : state == 8 ? "connect-status-failed" : "connect-status-other";
        ConsoleEvents.enqueue(ConsoleEvents.Level.INFO, uid, name, String.valueOf(state));
        // The internal listener is always told before the outside ones.
        if (internalCameraListener != null) {
            internalCameraListener.receiveUpdateConnectStates(state);
        }
        // cameraListeners is copy-on-write, so this loop runs over a snapshot. A listener may add
        // or remove listeners during it without a ConcurrentModificationException.
        for (OnICameraListener listener : cameraListeners) {
            listener.receiveUpdateConnectStates(state);
        }
    }

    public String getP2pStatus(int code) {
        return PpcsStatusMapping.readable(code);
    }

    public void uploadP2pFailed(String node, HashMap<String, String> tags) {
        // This changes the caller's map: uuid and p2pid overwrite any entries already under those
        // keys.
        tags.put("uuid", uid);
        tags.put("p2pid", p2pid);
        BizLogWrapper.uploadEventEnd(node, tags);
    }

    public void uploadP2pConnected(HashMap<String, String> tags) {
        tags.put("uuid", uid);
        tags.put("mode", mode);
        BizLogWrapper.uploadEventEnd("p2p_connect", tags);
    }

    /** The name of an IOCTRL type in AVIOCTRLDEFs, else its number in hex. */
    public String getCmdInfo(int type) {
        // Only fields named IOTYPE_ can match. AVIOCTRL_ command values such as 0x10 are never
        // reported by name. For example, 0x0319 gives IOTYPE_USER_IPCAM_LISTEVENT_RESP, while an
        // unknown 0x1234 gives "1234".
        for (Field field : AVIOCTRLDEFs.class.getFields()) {
            try {
                if (field.getName().startsWith("IOTYPE_") && field.getInt(null) == type) {
                    return field.getName();
                }
            } catch (IllegalAccessException ignored) {
            }
        }
        return Integer.toHexString(type);
    }

    /** Reads IOCTRL replies until the thread is stopped. */
    public void createIOCtrlThread() {
        isRunningRecvIOCtrlThread = true;
        // Each pass calls recvIOCtrlFromDeviceHandle once, and the flag is checked only between
        // calls, so a read that blocks delays the exit.
        new Thread(() -> {
            while (isRunningRecvIOCtrlThread) {
                recvIOCtrlFromDeviceHandle();
            }
        }, "IOCtrl-" + uid).start();
    }

    public int recvIOCtrlFromDeviceHandle() {
        return -1;
    }

    /** The password reply sets the state (a refused one first stops the readers); a reply to a playback start goes to playbackControl; the rest to the listeners. */
    public void recvIOCtrlFromDeviceContentHandle(int type, byte[] data) {
        // A null body is dropped, even for a password reply, so connectionState stays as it was.
        if (data == null) {
            return;
        }
        if (type == AVIOCTRLDEFs.IOTYPE_USER_IPCAM_CHECK_PASSWORD_RESP) {
            // The result is the first four body bytes, little-endian. For example, 00 00 00 00
            // gives state 2 and 01 00 00 00 gives state 5. A body shorter than 4 bytes throws.
            boolean pass = Packet.byteArrayToInt_Little(data, 0) == 0;
            ConsoleEvents.enqueue(ConsoleEvents.Level.INFO, uid, pass ? "pwd-pass" : "pwd-error");
            if (!pass) {
                quitThread(false); // the session's readers end here, so that a later connect starts clean
            }
            connectionState = pass ? CONNECTION_STATE_CONNECTED : CONNECTION_STATE_WRONG_PASSWORD;
            receiveUpdateConnectStates(connectionState);
            return;
        }
        ConsoleEvents.enqueue(ConsoleEvents.Level.DEBUG, uid, "instruction-received", getCmdInfo(type));
        // Only a successful start reply goes this way: the command field is 0x10 and the result is
        // 0. Failed starts and pause or stop replies take the listener path below. The check needs
        // 4 bytes, or 8 when the command is START.
        if (type == AVIOCTRLDEFs.IOTYPE_USER_IPCAM_RECORD_PLAYCONTROL_RESP
                && Packet.byteArrayToInt_Little(data, 0) == AVIOCTRLDEFs.AVIOCTRL_RECORD_PLAY_START
                && Packet.byteArrayToInt_Little(data, 4) == 0) {
            // In this class playbackControl reaches only internalCameraListener, so outside
            // listeners never see a successful start reply.
            playbackControl(type, data);
            return;
        }
        if (internalCameraListener != null) {
            internalCameraListener.receiveIOCtrlData(type, data);
        }
        for (OnICameraListener listener : cameraListeners) {
            listener.receiveIOCtrlData(type, data);
        }
    }

    /** [type i32][size i32][body], little-endian. */
    public byte[] sendIOCtrlPaket(IOCtrlMsg msg) {
        // For example, type 0x0810 with a 3-byte body gives 11 bytes: 10 08 00 00, then 03 00 00
        // 00, then the body.
        return le(8 + msg.data.length).putInt(msg.ioCtrlType).putInt(msg.data.length).put(msg.data).array();
    }

    public void sendPwd() {
        ConsoleEvents.enqueue(ConsoleEvents.Level.INFO, uid, "pwd-sent");
        // A null password is sent as an empty body, so the device still gets a check request.
        sendIOCtrl(new IOCtrlMsg(AVIOCTRLDEFs.IOTYPE_USER_IPCAM_CHECK_PASSWORD_REQ,
                (checkPwd == null ? "" : checkPwd).getBytes(StandardCharsets.UTF_8)));
    }

    public void sendAudioData(byte[] data, int offset, int length) {
    }

    public void sendVideoFrame(byte[] media) {
    }

    public boolean isChannelShowing(int channel) {
        return showingChannels.contains(channel);
    }

    public void live_clearBuffer() {
        iFrameFirst = false;
    }

    /** Live video on avChannel and audio on chIndexForRecvAudio. */
    public void startShow() {
        ConsoleEvents.enqueue(ConsoleEvents.Level.INFO, uid, "start-show", String.valueOf(avChannel));
        // The handler is made on the first show and reused after that. quitThread(true) sets it to
        // null, so the next show makes a new one.
        if (recvVideoHandler == null) {
            recvVideoHandler = newHandler("P2pVideo-thread");
        }
        isRunningRecvVideoThread = true;
        // The body is [avChannel][codec 0]; avChannel 2 gives 02 00 00 00 00 00 00 00.
        sendIOCtrl(new IOCtrlMsg(AVIOCTRLDEFs.IOTYPE_USER_IPCAM_START, le(8).putInt(avChannel).putInt(0).array()));
        startAudio();
    }

    private void startAudio() {
        if (recvAudioHandler == null) {
            recvAudioHandler = newHandler("P2pAudio-thread");
        }
        isRunningRecvAudioThread = true;
        isPlayAudio = true;
        sendIOCtrl(new IOCtrlMsg(AVIOCTRLDEFs.IOTYPE_USER_IPCAM_AUDIOSTART, le(8).putInt(chIndexForRecvAudio).putInt(0).array()));
    }

    /** Live video on a chosen channel, read through its own handler in videoHandlerMap, and live audio. */
    public void startLiveShow(int channel, int streamCodec) {
        // The channel is marked as showing before the command goes out, so isChannelShowing is
        // true even if the send fails.
        showingChannels.add(channel);
        // Each channel gets one handler thread, which is reused on later calls for the same
        // channel.
        if (!videoHandlerMap.containsKey(channel)) {
            videoHandlerMap.put(channel, newHandler("P2pVideo-" + channel + "-thread"));
        }
        sendIOCtrl(new IOCtrlMsg(AVIOCTRLDEFs.IOTYPE_USER_IPCAM_START, le(8).putInt(channel).putInt(streamCodec).array()));
        startAudio();
    }

    public void startShowMini() {
        // Unlike startShow, this creates no handler and starts no audio. It only raises the mini
        // flag and sends START on avChannelMini.
        isRunningRecvVideoMiniThread = true;
        sendIOCtrl(new IOCtrlMsg(AVIOCTRLDEFs.IOTYPE_USER_IPCAM_START, le(8).putInt(avChannelMini).putInt(0).array()));
    }

    /** Talk: the device plays the audio that sendAudioData sends on chIndexForSendAudio. */
    public void startSpeaking() {
        // The time is stored before the command is sent, so audioTimestamp counts from the request
        // rather than from any reply.
        talkStartTime = System.currentTimeMillis();
        ConsoleEvents.enqueue(ConsoleEvents.Level.INFO, uid, "talk-back-start");
        sendIOCtrl(new IOCtrlMsg(AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SPEAKERSTART, le(8).putInt(chIndexForSendAudio).putInt(0).array()));
    }

    /** Milliseconds since talk started. */
    public int audioTimestamp() {
        // Before any startSpeaking the start time is 0, so this returns the current epoch time cut
        // to an int. After a start, the int wraps after about 24.8 days (2^31 ms).
        return (int) (System.currentTimeMillis() - talkStartTime);
    }

    public void playBackRecvThread() {
    }

    public void playbackControl(int ioType, byte[] data) {
        if (internalCameraListener != null) {
            internalCameraListener.receiveIOCtrlData(ioType, data);
        }
    }

    public void playback_startShow() {
        // The playback flags are raised and pause is cleared before playBackRecvThread runs, which
        // in this class does nothing.
        isRunningRecvVideoThread_P = true;
        isRunningRecvAudioThread_P = true;
        isPlaybackPause = false;
        playBackRecvThread();
    }

    /** The recordings of a day ("yyyy-MM-dd"). */
    public void playback_GetRecordList(String time) {
        // A null time throws before anything is sent.
        sendIOCtrl(new IOCtrlMsg(AVIOCTRLDEFs.IOTYPE_USER_IPCAM_LISTEVENT_REQ, time.getBytes(StandardCharsets.UTF_8)));
    }

    /** Pauses, or resumes when paused. */
    public void playback_Pause() {
        // The same PAUSE command, with time 0, is sent both to pause and to resume. The flag is
        // flipped locally and does not come from the reply.
        isPlaybackPause = !isPlaybackPause;
        playControl(AVIOCTRLDEFs.AVIOCTRL_RECORD_PLAY_PAUSE, 0, false);
    }

    /** Plays the SD-card recording from time (epoch ms). */
    public void playback_PlayRecord(long time) {
        playControl(AVIOCTRLDEFs.AVIOCTRL_RECORD_PLAY_START, time, false);
    }

    public void playback_PlayRecord(long time, boolean isFeeType) {
        // When isFeeType is true, the fee field is 1.
        playControl(AVIOCTRLDEFs.AVIOCTRL_RECORD_PLAY_START, time, isFeeType);
    }

    public void playback_clearBuffer() {
        iFrameFirst = false;
    }

    public void playback_stopShow() {
        // The readers stop before STOP is sent, and STOP always carries time 0 and fee 0.
        isRunningRecvVideoThread_P = false;
        isRunningRecvAudioThread_P = false;
        playControl(AVIOCTRLDEFs.AVIOCTRL_RECORD_PLAY_STOP, 0, false);
    }

    /** [channel i32][command i32][time i64][fee i32], little-endian. */
    private void playControl(int command, long time, boolean isFeeType) {
        // The channel is always 0 here. For example, START at time 1000 gives 00 00 00 00, 10 00
        // 00 00, e8 03 00 00 00 00 00 00, then the fee.
        sendIOCtrl(new IOCtrlMsg(AVIOCTRLDEFs.IOTYPE_USER_IPCAM_RECORD_PLAYCONTROL,
                le(20).putInt(0).putInt(command).putLong(time).putInt(isFeeType ? 1 : 0).array()));
    }

    /** Stops every reader; on shutdown also ends the handler threads. */
    public synchronized void quitThread(boolean isShutdown) {
        // Synchronized because disconnect and a refused password reply can both call it, and the
        // shutdown branch sets shared handler fields to null.
        isRunningRecvIOCtrlThread = false;
        isRunningRecvAudioThread = false;
        isRunningRecvAudioThread_P = false;
        isRunningRecvVideoThread = false;
        isRunningRecvVideoThread_P = false;
        isRunningRecvVideoMiniThread = false;
        showingChannels.clear();
        // Without a shutdown the handler threads stay alive for reuse; only the flags drop.
        if (isShutdown) {
            for (CameraHandler handler : new CameraHandler[]{recvVideoHandler, recvAudioHandler, playbackVideoHandler,
                    playbackAudioHandler, recvVideoMiniHandler}) {
                if (handler != null) {
                    // quitSafely lets messages that are already due run, then ends the looper, and
                    // the thread finishes after that.
                    handler.getLooper().quitSafely();
                }
            }
            for (CameraHandler handler : videoHandlerMap.values()) {
                handler.getLooper().quitSafely();
            }
            videoHandlerMap.clear();
            // Setting these to null makes the next startShow or startLiveShow build new threads
            // instead of posting to a looper that has quit.
            recvVideoHandler = recvAudioHandler = playbackVideoHandler = playbackAudioHandler = recvVideoMiniHandler = null;
            playbackVideoThread = playbackAudioThread = recvVideoMiniThread = null;
        }
    }

    private static CameraHandler newHandler(String name) {
        CameraHandlerThread thread = new CameraHandlerThread(name);
        thread.start();
        // getLooper blocks until the started thread has prepared its looper, so the handler is
        // bound before this method returns.
        return new CameraHandler(thread.getLooper());
    }

    private static ByteBuffer le(int size) {
        // ByteBuffer is big-endian by default, so the order has to be set for every body built
        // here.
        return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
    }
}
