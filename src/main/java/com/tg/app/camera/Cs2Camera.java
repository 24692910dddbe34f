/*
 * Drives one camera over the PPCS peer-to-peer SDK. It initialises the SDK once per process and
 * picks a connect mode byte from device attributes. For a low-power device it sends a wake command
 * through the server, sometimes while listening on TCP state servers for the reply, then opens a
 * session whose result is kept in sessionID. Reads go through readPPCS, which loops until the
 * requested byte count arrives and turns read errors into connection-state updates. findAVFrames
 * splits channel data into 16-byte-headed frames and hands them to the AV listener, while writes
 * first check how much data is pending on the channel. Any negative sessionID means no open
 * session, and failed connects leave their error code there.
 */
package com.tg.app.camera;

import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.p2p.pppp_api.PPCS_APIs;
import com.p2p.pppp_api.st_PPCS_NetInfo;
import com.p2p.pppp_api.st_PPCS_Session;
import com.brirolin.core.camera.base.tookit.ConsoleEvents;
import com.brirolin.core.camera.base.tookit.PeerServerLogging;
import com.brirolin.core.camera.base.tookit.PpcsStatusMapping;
import com.tg.app.util.BizLogWrapper;
import com.tg.appcommon.android.Packet;
import com.tg.appcommon.android.TGLog;
import com.tg.data.helper.DeviceTypeHelper;
import com.tg.data.http.entity.AVFrames;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.nio.channels.spi.SelectorProvider;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.json.JSONException;

/**
 * Extends P2pCamera and works on its sessionID, connectionState, p2pid, p2pPlatform and listener
 * fields, replacing its transport hooks with PPCS SDK calls.
 */
public class Cs2Camera extends P2pCamera{

    /**
     * Each startConnect creates a new one when p2pStateServer is set, stopping the previous one
     * first. It is stopped again on a successful connect and in disconnectInternal.
     */
    public PeerServerLogging peerServerLogging;

    // 是否初始化p2pSdk
    public static boolean initOK                        = false;

    /**
     * Passed to the SDK as MaxNumSess in the initialisation JSON built by initIOTC.
     */
    static final         int      DEFAULT_MAXNUMSESS   = 128;

    /**
     * Passed as SessAliveSec in the same initialisation JSON.
     */
    static final int DEFAULT_SESSALIVESEC = 8;

    /**
     * readPPCS sets this when the session is closed by the remote side while connectionState is 1.
     * While it is true, startConnect begins mode selection from reconnectConnectMode instead of
     * the default.
     */
    public boolean sessionTimeoutFlag = false;

    /**
     * Comma-separated list of server addresses with ports. It feeds PeerServerLogging and gives
     * the TCP targets for listenOnLowPowerSimDeviceWakeUp.
     */
    public String p2pStateServer;

    /**
     * Starting mode byte for startConnect; the later rules there override it, and enableLanSearch
     * overrides all of them.
     */
    public final byte defaultConnectMode                      = 0x7b;

    //局域网搜索的连接模式
    public final byte lanSearchConnectMode                    = 0x3f;

    //重连的模式
    public final byte reconnectConnectMode                    = 0x5e;

    //电池门铃的连接模式(val = 0x7c)
    public final byte doorbellConnectMode                     = 0x7c;

    //电池4G版本 的连接模式(val = 0x5e)
    public final byte battery4GConnectMode                    = 0x5e;

    //电池wifi版本 的连接模式(val = 0x7e)
    public final byte batteryWifiConnectMode                  = 0x7e;

    /**
     * Mode byte 127, used in this class only for the PPCS_ConnectByServer wake command and the
     * probe after a -3 failure, not for opening the data session.
     */
    public final byte serverWakeChannel = 127;

    /**
     * Both constructors call init, so the SDK is initialised before any connect on the new
     * instance.
     */
    public Cs2Camera(String uid) {
        super(uid, "YOUR_VENDOR_CODE", "YOUR_INSTANCE_ID", "YOUR_ID_PASSWORD");
        init();
    }

    public Cs2Camera(String uid, String p2pid, String deviceName, String checkPwd){
        super(uid, p2pid, deviceName, checkPwd);
        init();
    }

    /**
     * Skips initIOTC once any earlier instance has set the static initOK.
     */
    private void init(){
        if(!initOK){
            initIOTC();
        }
    }


    /*	关闭SDK，释放所有资源	*/
    public static void uninitIOTC() {
        // initOK keeps its value here, so later constructors do not call initIOTC again.
        PPCS_APIs.PPCS_DeInitialize();
    }


    /**
     * Runs the wake-up listen, with a 7000 ms budget, and the server wake command in parallel on a
     * two-thread pool, and returns when either task completes. The listen result is not returned.
     * shutdown does not interrupt the task still running, so it finishes in the background.
     */
    public final void wakeLowPowerDevice() {
        ExecutorService executor = Executors.newFixedThreadPool(2);

        // 提交两个任务：监听唤醒结果、通过服务器发送唤醒指令
        Future<?> wakeListen = executor.submit(() -> {
            TGLog.d("CameraLog#Cs2","[lowPowerSimSolarDeviceWakeUp]  futureWakeup");
            listenOnLowPowerSimDeviceWakeUp(7000);
            TGLog.d("CameraLog#Cs2","[lowPowerSimSolarDeviceWakeUp] futureWakeup end");
        });

        Future<?> wakeCommand = executor.submit(() -> {
            // p2pPlatform is stored with a "ppcs:" prefix; the SDK call takes the server string
            // with the prefix removed.
            String mP2pPlatform = p2pPlatform.replace("ppcs:", "");
            TGLog.d("CameraLog#Cs2","[lowPowerSimSolarDeviceWakeUp] ppcs start");
            int ret = PPCS_APIs.PPCS_ConnectByServer(p2pid, serverWakeChannel, 0, mP2pPlatform);
            TGLog.d("CameraLog#Cs2","[lowPowerSimSolarDeviceWakeUp] ppcs end ret:" + ret);

        });

        // 等待任一任务完成
        while (!wakeListen.isDone() && !wakeCommand.isDone()) {
            // do nothing
        }

        // 关闭线程池
        executor.shutdown();
    }



    //监听低功耗设备唤醒
    public boolean listenOnLowPowerSimDeviceWakeUp(int timeOut) {

        // Returns true once any state server sends back at least one byte after getting the wake
        // command. It returns false on timeout, on an exception, or when p2pStateServer has no ':'
        // or p2pid is empty; in that last case no console events are queued.
        boolean rv = false;
        long start = SystemClock.uptimeMillis();
        // Remaining budget in ms, reduced after every select by the wall time that select took.
        // With 7000 and a select that waits 1200 ms, the next select gets 5800.
        int iTimeOut = timeOut;
        TGLog.i("CameraLog#Cs2","lowPowerDeviceWakeUp p2p_state_server: "+p2pStateServer);
        if (!TextUtils.isEmpty(p2pStateServer) && p2pStateServer.contains(":") && !TextUtils.isEmpty(p2pid)) {
            String remoteAddress = "";
            String[] servers = p2pStateServer.split(",");
            ConsoleEvents.enqueue(ConsoleEvents.Level.INFO, uid, "wake-by-server-and-listen", p2pStateServer);

            // Kept so the finally block can close every channel already opened, even when a later
            // server entry throws.
            SocketChannel[] channelArray = new SocketChannel[servers.length];
            try (Selector selector = SelectorProvider.provider().openSelector()) {

                for (int i = 0; i < servers.length; i++) {
                    String server = servers[i];
                    // Each comma-separated entry is parsed as a URI, and only its host and port
                    // are used.
                    Uri serverUri = Uri.parse(server);
                    SocketChannel socketChannel = SocketChannel.open();
                    channelArray[i] = socketChannel;
                    // Non-blocking connects to all servers start together and are completed
                    // through the selector, so the first server to reply decides the result.
                    socketChannel.configureBlocking(false);
                    socketChannel.connect(new InetSocketAddress(serverUri.getHost(), serverUri.getPort()));
                    socketChannel.register(selector, SelectionKey.OP_CONNECT);
                }

                // Only the first comma-separated part of p2pid is sent, followed by a newline. A
                // p2pid of "A1,B2" gives "A1\n".
                String wakeCmd = "" + p2pid + "\n";
                String[] uidArray = p2pid.split(",");

                if (uidArray != null && uidArray.length > 0) {
                    // This local uid shadows the field only inside this block; the console events
                    // after the block use the field.
                    String uid = uidArray[0];
                    wakeCmd = "" + uid + "\n";
                }

                TGLog.i("CameraLog#Cs2","lowPowerDeviceWakeUp " + wakeCmd);


                while (iTimeOut > 0) {
                    long start2 = System.currentTimeMillis();
                    // select returns 0 when its budget passes with no event, and the loop then
                    // ends because the budget drops to 0 or below.
                    if (selector.select(iTimeOut) > 0) {

                        Iterator<SelectionKey> it = selector.selectedKeys().iterator();
                        while (it.hasNext()) {
                            SelectionKey key = it.next();
                            SocketChannel socketChannel = (SocketChannel) key.channel();

                            int interestOps = key.interestOps();

                            // 等待建立连接
                            if ((interestOps & SelectionKey.OP_CONNECT) != 0) {

                                // When finishConnect returns false, the key keeps OP_CONNECT and
                                // is handled again on a later select. Once connected, the wake
                                // command is written and the key switches to OP_READ, so the next
                                // event on this channel goes to the read branch.
                                if (socketChannel.finishConnect()) {
                                    ByteBuffer buffer2 = ByteBuffer.wrap(wakeCmd.getBytes());
                                    socketChannel.write(buffer2);
                                    // 注册读操作
                                    socketChannel.register(selector, SelectionKey.OP_READ);

                                }
                            }
                            // 接收数据
                            else {

                                // Any reply of one byte or more counts as the wake-up signal, and
                                // its text is only logged. A read of 0 or -1 leaves rv false.
                                ByteBuffer buffer = ByteBuffer.allocate(1024);
                                int len = socketChannel.read(buffer);
                                if (len > 0) {
                                    String response = new String(buffer.array(), 0, len);
                                    remoteAddress = socketChannel.getRemoteAddress().toString();
                                    TGLog.i("CameraLog#Cs2","[listenOnLowPowerSimDeviceWakeUp][Receive-Response]  " + remoteAddress);
                                    TGLog.i("CameraLog#Cs2","[listenOnLowPowerSimDeviceWakeUp][Receive-Response]     ｜______ " + response);
                                    rv = true;
                                    // Leaves only the key loop; the rv check after the budget
                                    // update ends the outer loop.
                                    break;
                                }
                            }
                        }
                    }

                    long end2 = System.currentTimeMillis();
                    long t2 = end2 - start2;
                    iTimeOut = (int) (iTimeOut - t2);


                    if (rv) {
                        break;
                    }
                }

            } catch (Exception e) {
                // A failure ends the listen with rv unchanged, so the result is false unless a
                // reply had already arrived.
                TGLog.e("CameraLog#Cs2","lowPowerDeviceWakeUp " + e);
                e.printStackTrace();
            } finally {
                // loop finished or failed, 收尾工作: every channel opened is closed
                for (int i = 0; i < channelArray.length; i++) {
                    try {
                        if (channelArray[i] != null) {
                            channelArray[i].close();
                        }
                    } catch (IOException e) {
                        TGLog.e("CameraLog#Cs2","lowPowerDeviceWakeUp " + e);
                    }
                }
            }

            // The total time is measured with uptime, while the per-select budget above uses
            // wall-clock time.
            long end = SystemClock.uptimeMillis();
            long t = end - start;
            TGLog.i("CameraLog#Cs2","[listenOnLowPowerSimDeviceWakeUp][Result] success="+rv+" time="+t);
            // Reports success or timeout with the elapsed ms and the address of the server that
            // replied, which stays empty on timeout.
            ConsoleEvents.enqueue(ConsoleEvents.Level.INFO, uid, rv?"wake-by-server-command-success":"wake-by-server-command-timeout", String.valueOf(t) + "毫秒 " + remoteAddress);

        }


        return rv;
    }


    @Override
    public void clearBuffer(int channelIndex) {
        // Drains pending bytes on the channel in 5 KiB reads, each with a 50 ms timeout. It stops
        // on any negative result or on a read shorter than the buffer, meaning nothing more was
        // queued at that moment. It does nothing while no session is open.
        if (sessionID > 0) {
            while (true) {
                byte[] data = new byte[1024 * 5];
                int[] size = {data.length};
                int ret = PPCS_APIs.PPCS_Read(sessionID, (byte) channelIndex, data, size, 50);
                TGLog.d("CameraLog#Cs2","ThreadCS2Video channel:%d clearBuffer  ret :%d %d", channelIndex, ret, size[0]);
                if (ret < 0) {
                    break;
                }
                TGLog.d("CameraLog#Cs2","ThreadCS2Video channel:%d clearBuffer :%d", channelIndex, size[0]);
                if (size[0] < data.length) {
                    break;
                }
            }
        }
    }

    @Override
    public void disconnectInternal() {
        // The parent's disconnect work runs first, then peer server logging is stopped.
        super.disconnectInternal();
        if(peerServerLogging != null) {
            peerServerLogging.stop();
        }
    }


    @Override
    public void findAVFrames(int channelIndex) {

        // Takes a 256-byte block through readPPCS and gives up if that read returns null. Each
        // frame on the channel is a 16-byte header followed by a payload whose length sits in
        // header bytes 8 to 11.
        byte[] avHead = readPPCS((byte) channelIndex, 256); // -- 读取256个字节的数据
        if (avHead == null) {
            return;
        }

        AVFrames avFrames = null;
        int remain = 0;
        // Where the current frame's payload starts in avHead.
        int dataStart = 0;

        // -- 找到前缀为0001的数据, 其前16个字节为包头, 若前面存在脏数据直接忽略
        int preSize = 0;
        // Scans for the first 00 00 00 01 start code that has at least 16 bytes before it. Those
        // 16 bytes are the header, and any bytes in front of them are skipped and counted in
        // preSize. A start code at index 15 or lower has no room for a header and is passed over.
        for (int index = 0; index < avHead.length; index++) {
            if (index < avHead.length - 3) {
                if (avHead[index] == 0 && avHead[index + 1] == 0 && avHead[index + 2] == 0 && avHead[index + 3] == 1) {
                    if (index > 15) {
                        byte[] header = new byte[16];
                        System.arraycopy(avHead, index - 16, header, 0, header.length);
                        preSize = index - 16;


                        avFrames = parseAvFrame(header);
                        if (channelIndex == 3) {
                            // -- 回放视频的数据帧
                            avFrames.setPlayback(true);
                        }

                        // -- 数据区域的大小
                        int size = Packet.byteArrayToInt_Little(header, 8);
                        TGLog.d("CameraLog#Cs2","ThreadCS2Video2 sessionID:%d  channel:%d ,nCodecId:%x ,  recvSize :%d timestamp :%s  frameType：%d  %s", sessionID, channelIndex, avFrames.getMediaCodec(), size, avFrames.getTimestamp(), avFrames.getFlags(), Thread.currentThread().getName());
                        // A header that is not video, or a size outside 0 to 1 MiB, clears
                        // iFrameFirst. Because there is no break here, the scan carries on to the
                        // next start code; if none is valid, remain stays 0 and nothing is
                        // delivered.
                        if (!avFrames.isVideoMediaFormat() || size < 0 || size > 1024 * 1024) {
                            iFrameFirst = false;
                        } else {
                            // remain is the number of bytes left in the 256-byte read after this
                            // frame. With preSize 4 and size 200, remain is 256-4-16-200 = 36, so
                            // another header starts inside the buffer. With size 1000, remain is
                            // -764, and 764 more bytes must be read later. A frame that fits is
                            // handed on at once.
                            remain = avHead.length - preSize - 16 - size;
                            // The payload is taken from the start code itself, so the start code
                            // counts in size.
                            dataStart = index;
                            if (remain >= 0) {
                                onVideoFrame(channelIndex, avFrames, Arrays.copyOfRange(avHead, index, index + size));
                            }
                            // The scan takes only the first valid header. Later frames in the same
                            // block are reached through remain in the loop below.
                            break;
                        }
                    }
                }
            }
        }

        // -- 剩余包大小大于0,表示还没有读取完整包
        while (remain > 0) {
            // Each pass handles the header that begins remain bytes before the end of the block.
            byte[] header = new byte[16];
            // A header cut off by the end of the block is completed with a channel read of 16 -
            // remain bytes. With remain 10, bytes 246 to 255 are copied and 6 more are read.
            if (remain < 16) {
                // -- 不够16个字节, 剩余的包头需要继续读取
                System.arraycopy(avHead, avHead.length - remain, header, 0, remain);
                int less = 16 - remain;
                byte[] remains = readPPCS((byte) channelIndex, less);
                if (remains == null) {
                    return;
                }
                System.arraycopy(remains, 0, header, remain, remains.length);
            } else {
                // -- 够16个字节, 直接进行复制即可
                System.arraycopy(avHead, avHead.length - remain, header, 0, header.length);
            }

            avFrames = parseAvFrame(header);
            if (channelIndex == 3) {
                // -- 回放视频的数据帧
                avFrames.setPlayback(true);
            }
            // -- 数据区域的大小

            int size = Packet.byteArrayToInt_Little(header, 8);
            TGLog.d("CameraLog#Cs2","ThreadCS2Video3 sessionID:%d  channel:%d ,nCodecId:%x ,  recvSize :%d timestamp :%s  frameType：%d  %s", sessionID, channelIndex, avFrames.getMediaCodec(), size, avFrames.getTimestamp(), avFrames.getFlags(), Thread.currentThread().getName());
            // On a bad header only its 16 bytes are skipped, and the next pass treats the bytes
            // after it as another header.
            if (!avFrames.isVideoMediaFormat() || size < 0 || size > 1024 * 1024) {
                iFrameFirst = false;
                remain -= 16;
                avFrames = null;
                continue;
            }

            // A header completed from the channel means the block is used up, so the whole payload
            // is read from the channel and the loop ends.
            if (remain < 16) {
                onVideoFrame(channelIndex, avFrames, readPPCS((byte) channelIndex, size));
                remain = 0;
            } else {
                // A result of 0 or more means the frame lies wholly in the buffer and is handed on;
                // a positive one means yet another header follows. A negative result falls through
                // to the tail read below.
                dataStart = avHead.length - remain + 16;
                remain = remain - size - 16;
                if (remain >= 0) {
                    onVideoFrame(channelIndex, avFrames, Arrays.copyOfRange(avHead, dataStart, dataStart + size));
                }
            }
        }
        // A negative remain is the count of payload bytes of the current frame still on the
        // channel; they follow the part from dataStart to the end of the buffer.
        if (remain < 0) {
            // -- 剩余包大小小于0时, 当前帧数据还未读完, 需要读取剩余的数据
            int less = Math.abs(remain);
            // A frame at index 20 with size 1000 has 236 bytes in the block from dataStart. The
            // other 764 are read and joined into a 1000-byte payload. If that read returns null,
            // the frame is handed on with null data.
            byte[] frameData = readPPCS((byte) channelIndex, less);
            if (frameData != null) {
                frameData = ByteBuffer.allocate(avHead.length - dataStart + less)
                        .put(avHead, dataStart, avHead.length - dataStart).put(frameData).array();
            }
            onVideoFrame(channelIndex, avFrames, frameData);
        }


    }

    /**
     * Delivers only while the channel's reader is running. Sub type 0 goes to the main video
     * callback, 1 to the sub stream callback, and any other sub type is dropped. Data and
     * iFrameFirst are updated before the listener check, so they change even when no listener is
     * set.
     */
    private void onVideoFrame(int channelIndex, AVFrames avFrames, byte[] frameData) {
        if (avFrames != null && isReadChannelRuning(channelIndex)) {
            // -- 封装数据后, 写入到指定通道
            avFrames.setData(frameData);
            if (avFrames.getFlags() == 1) {
                // -- 标识为I帧数据
                iFrameFirst = true;
            }
            if (cameraAVListener != null) {
                if (avFrames.getSubType() == 0) {
                    // -- 高清数据通道
                    cameraAVListener.receiveVideoData(avFrames);
                } else if (avFrames.getSubType() == 1) {
                    cameraAVListener.receiveSubVideoData(avFrames);
                }
            }
        }
    }

    /**
     * Runs the SDK network probe and prints reachability, server resolution, server hello, NAT
     * type and both IPs to standard output. Nothing is returned or stored.
     */
    public void networkDetect() {
        st_PPCS_NetInfo netInfo = new st_PPCS_NetInfo();
        System.out.println("--------------------------NetInfo----------------------------------");
        PPCS_APIs.PPCS_NetworkDetect(netInfo, 0);
        String info = String.format("Internet Reachable      : %s\n", netInfo.getbFlagInternet() == 1 ? "YES" : "NO");
        System.out.println(info);
        info = String.format("P2P Server IP resolved : %s\n", netInfo.getbFlagHostResolved() == 1 ? "YES" : "NO");
        System.out.println(info);
        info = String.format("P2P Server Hello Ack    : %s\n", netInfo.getbFlagServerHello() == 1 ? "YES" : "NO");
        System.out.println(info);
        // 未知的NAT类型时沿用上一行内容
        switch (netInfo.getNAT_Type()) {
            case 0:
                info = "Local NAT Type            : UnKnow";
                break;
            case 1:
                info = "Local NAT Type  : IP-Restricted Cone";
                break;
            case 2:
                info = "Local NAT Type  : Port-Restricted Cone";
                break;
            case 3:
                info = "Local NAT Type            : Symmetric";
                break;
        }
        System.out.println(info);
        System.out.println(netInfo.getMyWanIP());
        System.out.println(netInfo.getMyLanIP());
        System.out.println("--------------------------------------------------------------");
    }

    @Override
    public synchronized void quitThread(boolean force) {
        // The parent's work runs first. Then isLPReconnect is cleared, so a later -6 from a
        // low-power device takes the special path again. State 3 is reported only if it is not
        // already set, so repeated calls send a single update.
        super.quitThread(force);
        TGLog.trace("CameraLog#Cs2");
        isLPReconnect = false;
        TGLog.i("CameraLog#Cs2", "quitThread " + sessionID);
        if (connectionState != 3) {
            connectionState = 3;
            receiveUpdateConnectStates(3);
        }
    }

    @Override
    public byte[] readP2PData(byte channel, int readSize) {
        return readPPCS(channel, readSize);
    }

    /**
     * Collects exactly readSize bytes by looping over PPCS_Read, each call asking for what is
     * still missing and waiting up to timeout_ms. Returns null on a read error or on
     * OutOfMemoryError. If the channel stops running first, the array comes back with its unfilled
     * tail left as zeros.
     */
    public byte[] readPPCS(byte channel, int readSize) {

        try {
            byte[] result = new byte[readSize];
            byte[] buff = null;
            int[] size = new int[1];
            int write_pos = 0;
            int ret = 0;
            while (readSize > 0 && isReadChannelRuning(channel)) {
                size[0] = readSize;
                buff = new byte[readSize];
                ret = PPCS_APIs.PPCS_Read(sessionID, channel, buff, size, timeout_ms);
                // -3 does not end the read: it triggers the session and video timeout checks and
                // the loop tries again. Every other negative result ends the read with null.
                if (ret < 0 && ret != -3) {
                    TGLog.d("CameraLog#Cs2","readPPCS channel:%d  ret = %d  %s", channel, ret, Thread.currentThread().getName());


                    // -12 and -13 end the session: state 13 is reported, the parent threads stop,
                    // and without an outside listener the session is closed; -12 also reports
                    // state 15 first. A drop while the state is 1 sets sessionTimeoutFlag, so the
                    // next startConnect begins from reconnect mode.
                    boolean isForceDisconnect = ret == -12 || ret == -13;
                    if (isForceDisconnect) {
                        if (ret == -12) {
                            // 远端关闭会话
                            receiveUpdateConnectStates(15);
                        }

                        if(connectionState == 1){
                            sessionTimeoutFlag = true;
                            BizLogWrapper.uploadLogN("p2p_transport", String.format("PPCS_SESSION_CLOSED_TIMEOUT：SID[%d] p2p:%s uuid:%s",sessionID,p2pid,uid, mode));
                        }

                        connectionState = 13;
                        receiveUpdateConnectStates(13);
                        super.quitThread(false);
                        if (!hasOutSideListener()) {
                            sessionClose();
                        }

                    } else {
                        // Any other error reports state 3 and leaves the session as it is.
                        connectionState = 3;
                        receiveUpdateConnectStates(3);
                    }

                    return null;
                } else {
                    if (ret == -3) {
                        checkP2pSessionTimeOut();
                        checkP2pVideoTimeOut(channel);
                    }

                    if (ret != -3) {
                        sessionTimeOutFixed();
                    }

                    // A read that delivered no bytes loops again without moving write_pos.
                    if (size[0] == 0) {
                        continue;
                    }

                    readSize -= size[0];
                    if (size[0] > 0) {
                        System.arraycopy(buff, 0, result, write_pos, size[0]);
                    }
                    write_pos += size[0];
                }

            }
            return result;
        }catch (OutOfMemoryError error){
            TGLog.i("CameraLog#Cs2","readPPCS: outOfMemoryError = " + error);
            return null;
        }
    }

    @Override
    public int recvIOCtrlFromDeviceHandle() {
        // Reads an 8-byte header on channel 0 holding a command type and a body length. Returns -1
        // only when the receive thread was stopped during the read; otherwise it returns 0, even
        // when the header read returned null.
        byte[] head = readPPCS((byte) 0, 8);
        if (!isRunningRecvIOCtrlThread) {
            return -1;
        }
        if (head != null) {
            // -- 读取接收推送信息
            int type = Packet.byteArrayToInt_Little(head, 0);
            int size = Packet.byteArrayToInt_Little(head, 4);
            TGLog.d("CameraLog#Cs2",getTag() + " recvIOCtrlFromDeviceThread ioctrlType: %s [%x] size:%d ", getCmdInfo(type), type, size);
            // A length outside 1 to 1 MiB drops the header and leaves any body bytes unread on the
            // channel.
            if (size <= 0 || size > 1024 * 1024) {
                return 0;
            }
            // The body may be null if the read fails, and it is passed on as it is.
            byte[] result = readPPCS((byte) 0, size);
            recvIOCtrlFromDeviceContentHandle(type, result);
        }
        return 0;
    }

    @Override
    public void sendVideoFrame(byte[] media) {
        // Checks how many bytes are pending on the audio send channel and drops the frame above
        // 307200 bytes (300 KiB), so data does not keep queuing on a backed-up channel.
        int chIndex = chIndexForSendAudio;
        int[] wr = new int[1];
        PPCS_APIs.PPCS_Check_Buffer(sessionID, (byte) (chIndex), wr, null);
        if (wr[0] > 307200) {
            TGLog.i("CameraLog#Cs2",String.format("[sendVideoFrame] CHANNEL BUSY， drop package: %d", media.length));
        } else {
            /*	发送数据    */
            PPCS_APIs.PPCS_Write(sessionID, (byte) (chIndexForSendAudio), media, media.length);
        }
    }

    @Override
    public synchronized void sessionClose() {
        // The close runs on its own thread using a copy of the ID, so this synchronized method
        // returns without waiting and can set sessionID to -1 at once. A later startConnect then
        // sees no open session.
        TGLog.d("CameraLog#Cs2","sessionClose sessionID = " + sessionID);

        if (sessionID >= 0) {
            int temp_session = sessionID;
            new Thread(() -> {
                TGLog.d("CameraLog#Cs2","sessionClose sessionID = " + temp_session);
                PPCS_APIs.PPCS_Close(temp_session);
            }).start();

        }
        sessionID = -1;

        TGLog.d("CameraLog#Cs2","sessionClose sessionID end = " + sessionID);
    }

    @Override
    public void sessionForceClose() {
        // Closes on the calling thread and falls back to PPCS_ForceClose when the normal close
        // returns a non-zero result.
        if (sessionID >= 0) {
            TGLog.i("CameraLog#Cs2",String.format("uuid:%s CS2 Connect P2p: %s  disconnect sessionID:%d %s connect ppcsConnect bEnableLanSearch", uid, p2pid, sessionID, Thread.currentThread().getName()));
            int close_ret = PPCS_APIs.PPCS_Close(sessionID);
            if (close_ret != 0) {
                PPCS_APIs.PPCS_ForceClose(sessionID);
            }
        }
        sessionID = -1;
    }

    public void setP2pStateServer(String p2pStateServer) {
        this.p2pStateServer = p2pStateServer;
    }

    @Override
    public void startConnect() {

        // Works in steps: restart peer server logging, pick a mode byte, wake a low-power device
        // if needed, and connect, trying a second time on -3 or -24. It then either finishes a
        // successful session or maps the failure code to a connection state.
        TGLog.i("CameraLog#Cs2",uid + " "+ "startConnect device_type " + device_type);
        TGLog.i("CameraLog#Cs2",uid + " "+ "startConnect enableLanSearch " + enableLanSearch);

        if (!TextUtils.isEmpty(p2pStateServer)) {

            if(peerServerLogging != null){
                peerServerLogging.stop();
            }

            peerServerLogging = new PeerServerLogging(uid, p2pStateServer, p2pid);
            peerServerLogging.start();

        }

        // Logging restarts before this check, so a call while a session is open only replaces the
        // logger.
        if (sessionID >= 0)
            return;


        // Mode order, lowest first: the default, reconnect after a session timeout, the device
        // attribute or device type rules, then LAN search, which overrides everything.
        byte connectModeAll = defaultConnectMode;

        {
            if (sessionTimeoutFlag) {
                connectModeAll = reconnectConnectMode;
            }
        }

        boolean lowPowerDeviceWakeUp = false;
        // A JSON deviceAttrs takes priority over device_type. Any key missing from it stays an
        // empty string.
        if ( !TextUtils.isEmpty(deviceAttrs)) {

            ConsoleEvents.enqueue(ConsoleEvents.Level.INFO,uid, "device-attrs", deviceAttrs);
            TGLog.i("CameraLog#Cs2","[startConnect]  "+"\""+"device_type\""+", user attrs:");
            TGLog.i("CameraLog#Cs2","[startConnect]     deviceAttrs = " + deviceAttrs);

            try {

                JSONObject jsonParams = JSON.parseObject(deviceAttrs);
                String wakeup = "";
                String network = "";
                String category = "";
                String power = "";

                if (jsonParams.containsKey("wakeup")) {
                    wakeup = jsonParams.getString("wakeup");
                }

                if (jsonParams.containsKey("network")) {
                    network = jsonParams.getString("network");
                }

                if (jsonParams.containsKey("category")) {
                    category = jsonParams.getString("category");
                }

                if (jsonParams.containsKey("power")) {
                    power = jsonParams.getString("power");
                }

                TGLog.i("CameraLog#Cs2","[startConnect]     wakeup = " + wakeup);
                TGLog.i("CameraLog#Cs2","[startConnect]     network = " + network);
                TGLog.i("CameraLog#Cs2","[startConnect]     category = " + category);

                boolean bLowPower4gDevice = false;
                boolean bLowPowerWifiDevice = false;
                boolean bLowPowerDoorbellDevice = false;
                boolean bLowPowerSolarDevice = false;

                if (!TextUtils.isEmpty(wakeup) && "sim".equals(network)) {
                    bLowPower4gDevice = true;
                }

                if (!TextUtils.isEmpty(wakeup) && "wifi".equals(network)) {
                    bLowPowerWifiDevice = true;
                }

                if ("doorbell".equals(category) && "wifi".equals(network)) {
                    bLowPowerDoorbellDevice = true;
                }

                if (!TextUtils.isEmpty(power) && "solar".equals(power)) {
                    bLowPowerSolarDevice = true;
                }

                // Order of choice: 4G with a wakeup value, then Wi-Fi with a wakeup value, then a
                // Wi-Fi doorbell. For example, {"wakeup":"x","network":"sim"} gives
                // battery4GConnectMode.
                if (bLowPower4gDevice) {
                    connectModeAll = battery4GConnectMode;
                } else if (bLowPowerWifiDevice) {
                    connectModeAll = batteryWifiConnectMode;
                } else if (bLowPowerDoorbellDevice) {
                    connectModeAll = doorbellConnectMode;
                }

                // Only power "solar" selects the parallel wake path. A parse error leaves this
                // false and keeps the mode chosen before it.
                lowPowerDeviceWakeUp = bLowPowerSolarDevice;

            } catch (Exception e) {
                TGLog.e("CameraLog#Cs2","[startConnect]     error = " + e);
            }


        }else{
            if (!TextUtils.isEmpty(device_type)) {
                ConsoleEvents.enqueue(ConsoleEvents.Level.INFO,uid, "device-attrs", device_type);
                if (DeviceTypeHelper.isBattery4GDevice(device_type)) {
                    connectModeAll = battery4GConnectMode;
                } else if (DeviceTypeHelper.isBatteryWifiDevice(device_type)) {
                    connectModeAll = batteryWifiConnectMode;
                }

                // The doorbell test is separate from the battery tests, so it overrides a battery
                // mode set just above.
                if (DeviceTypeHelper.isPassiveDoorBellDevice(device_type)) {
                    connectModeAll = doorbellConnectMode;
                }

            }

        }


        if (enableLanSearch) {
            connectModeAll = lanSearchConnectMode;
        }

        // -- Step 0.  低功耗设备唤醒流程
        if (lowPowerDevice) {
            // Solar devices use the parallel wake path. Other devices send one wake command and
            // listen for 5000 ms only when it returns -6. The connect below runs whatever the wake
            // outcome was.
            if (lowPowerDeviceWakeUp) {
                wakeLowPowerDevice();
            } else {
                String mP2pPlatform = p2pPlatform.replace("ppcs:", "");

                TGLog.i("CameraLog#Cs2","[lowPowerSimDeviceWakeUp]  start");
                ConsoleEvents.enqueue(ConsoleEvents.Level.INFO,uid, "wake-by-server-start");

                int ret = PPCS_APIs.PPCS_ConnectByServer(p2pid, serverWakeChannel, 0, mP2pPlatform);
                TGLog.i("CameraLog#Cs2","[lowPowerDeviceWakeUp] ret:"+ret);

                if (ret == 0) {
                    ConsoleEvents.enqueue(ConsoleEvents.Level.INFO,uid, "wake-by-server-command-sent", "Already online");
                } else if (ret == -6) {
                    ConsoleEvents.enqueue(ConsoleEvents.Level.INFO,uid, "wake-by-server-command-sent", "NOT online, wake up ...");
                } else {
                    ConsoleEvents.enqueue(ConsoleEvents.Level.INFO,uid, "wake-by-server-command-sent", "other error: " + ret);
                }

                if (ret == -6) {
                    listenOnLowPowerSimDeviceWakeUp(5000);
                }
            }
        }

        // -- 第一次连接
        connectPpcs(connectModeAll, false);

        // Only -3 and -24 lead to a second attempt, marked as a double check so that a new failure
        // is uploaded as p2p_error. LAN search retries in LAN mode, low-power devices repeat their
        // mode, and all other devices use reconnect mode.
        if (sessionID == -3 || sessionID == -24) {

            if (enableLanSearch) {
                connectPpcs(lanSearchConnectMode, true);
            } else if (lowPowerDevice) {
                connectPpcs(connectModeAll, true);
            } else {
                connectPpcs(reconnectConnectMode, true);
            }

        }


        TGLog.i("CameraLog#Cs2", "[startConnect] sessionID = " + sessionID);
        ConsoleEvents.enqueue(ConsoleEvents.Level.INFO,uid, "framework-connect-session-id", PpcsStatusMapping.readable(sessionID));


        // -- 连接成功
        if (sessionID >= 0) {
            // Success clears isLPReconnect. The session is completed only while connectionState is
            // 1; in any other state the new session is dropped through disconnect.
            isLPReconnect = false;

            if(connectionState == 1) {
                st_PPCS_Session sInfo = new st_PPCS_Session();
                // PPCS_Check fills in the local WAN IP and the remote address and mode. Mode 0 is
                // recorded as P2P, any other value as RLY.
                if (PPCS_APIs.PPCS_Check(sessionID, sInfo) == 0) {
                    myWanIP = sInfo.getMyWanIP();
                    remoteIp = sInfo.getRemoteIP();
                    remotePort = sInfo.getRemotePort();

                    if (sInfo.getMode() == 0) {
                        mode = "P2P";
                    } else {
                        mode = "RLY";
                    }

                    HashMap<String, String> tags = new HashMap();
                    // Holds the mode byte as a decimal, so 0x7b is written as 123.
                    tags.put("bEnableLanSearch", String.valueOf(connectModeAll));
                    tags.put("p2pType", "ppcs");
                    uploadP2pConnected(tags);

                    if (!isRunningRecvIOCtrlThread) {
                        // createIOCtrlThread is called only when isRunningRecvIOCtrlThread is
                        // false, so a running receive thread is reused.
                        createIOCtrlThread();
                    }


                    ConsoleEvents.enqueue(ConsoleEvents.Level.INFO,uid, "core-connect-success", mode+", PPCS");
                    if(peerServerLogging != null){
                        peerServerLogging.stop();
                    }

                    sendPwd();

                }
            }else{
                disconnect();
            }
        } else {
            // -17 reports state 14 and stops the threads. -3, -24, -12 and -13 only stop the
            // threads. Other codes report state 8, apart from the low-power case below.
            if(sessionID == -17) {
                connectionState = 14;
                receiveUpdateConnectStates(14);
                quitThread(false);

            }else if (sessionID == -3 || sessionID == -24 || sessionID == -12 || sessionID == -13) {
                quitThread(false);
            } else {
                // The first -6 for a low-power device, tracked by isLPReconnect, reports state 13
                // and stops only the parent threads. That skips this class's state 3 update and
                // the flag reset, so a second -6 before the flag is cleared reports state 8.
                if (lowPowerDevice && sessionID == -6 && !isLPReconnect) {
                    isLPReconnect = true;
                    connectionState = 13;
                    receiveUpdateConnectStates(13);
                    super.quitThread(false);
                    return;
                }
                connectionState = 8;
                receiveUpdateConnectStates(8);
            }
        }
    }

    public static void initIOTC() {
        // Combines the init string with the keep-alive and session limit into a JSON object. If
        // building the JSON fails, the bare string is passed instead.
        String initString = "EEGDFHBIKAJNGBJNEMGNFPECHPNFHGNMGCFEBOCGAAJHLNKJDJAPCEPMGHLGJBLNAJMOKCDKONMDBJCCJHMD" ;
        org.json.JSONObject paramInfo = new org.json.JSONObject();
        try {
            paramInfo.put("InitString", initString);
            paramInfo.put("SessAliveSec", DEFAULT_SESSALIVESEC);
            paramInfo.put("MaxNumSess", DEFAULT_MAXNUMSESS);
            initString = paramInfo.toString().trim();
        } catch (JSONException e) {

        }

        int ret = PPCS_APIs.PPCS_Initialize(initString.getBytes());
        // -2 counts as success as well as 0; any other result leaves initOK false, so the next
        // constructor tries again.
        if (ret == 0 || -2 == ret) {
            initOK = true;
        }
    }

    @Override
    public void sendAudioData(byte[] data, int offset, int length) {
        // Writes the frame built by audioPacketG711aFrame from data, length and offset only while
        // less than 256 KiB is pending on the audio channel. Otherwise the data is dropped with no
        // log.
        int[] wr = new int[1];
        PPCS_APIs.PPCS_Check_Buffer(sessionID, (byte) (chIndexForSendAudio), wr, null);
        if (wr[0] < 256 * 1024) {
            byte[] audioPacketG711aFrame = audioPacketG711aFrame(data, length, offset);
            /*	发送数据	*/
            PPCS_APIs.PPCS_Write(sessionID, (byte) (chIndexForSendAudio), audioPacketG711aFrame, audioPacketG711aFrame.length);
        }

    }


    @Override
    public int sendIOCtrl(IOCtrlMsg msg) {
        // IO control messages go on channel 0. A negative buffer check result is returned
        // unchanged and nothing is written; otherwise the result of PPCS_Write is returned.
        int[] pWritesize = new int[1];
        int nRet = PPCS_APIs.PPCS_Check_Buffer(sessionID, (byte) 0x00, pWritesize, null);
        if (nRet < 0) {
            return nRet;
        }

        byte[] contentBytes = sendIOCtrlPaket(msg);

        return PPCS_APIs.PPCS_Write(sessionID, (byte) 0x00, contentBytes, contentBytes.length);
    }


    /**
     * Stores the connect result in sessionID. An empty p2pPlatform uses PPCS_Connect, and a
     * "ppcs:" prefix uses PPCS_ConnectByServer with the prefix removed. Any other platform value
     * leaves sessionID unchanged. A negative result triggers a network probe and a failure upload.
     */
    public final void connectPpcs(byte connectMode, boolean bDoubleCheck) {
        TGLog.i("CameraLog#Cs2","Camera-log uuid:%s connect  ppcsConnect bEnableLanSearch:%d  %s  sessionID = %d", uid, connectMode, Thread.currentThread().getName(), sessionID);
        setConnectMode(connectMode);
        TGLog.i("CameraLog#Cs2","Camera-log p2pPlatform = " + p2pPlatform);

        String mP2pPlatform = null;
        if (TextUtils.isEmpty(p2pPlatform)) {
           sessionID = PPCS_APIs.PPCS_Connect(p2pid, connectMode, 0);
        } else {
            if(p2pPlatform.startsWith("ppcs:")){

                mP2pPlatform = p2pPlatform.replace("ppcs:", "");
                sessionID = PPCS_APIs.PPCS_ConnectByServer(p2pid, connectMode, 0, mP2pPlatform);
            }
        }

        TGLog.i("CameraLog#Cs2","Camera-log sessionID = %d", sessionID);


        if (sessionID < 0) {

            st_PPCS_NetInfo netInfo = new st_PPCS_NetInfo();
            PPCS_APIs.PPCS_NetworkDetect(netInfo, 0);

            HashMap tags = new HashMap();
            if (sessionID == -3) {
                // For -3 with a server string, a wake-channel call probes the device, and its
                // result is added to the tags as checkRet.
                if (!TextUtils.isEmpty(mP2pPlatform)) {
                    int checkRet = PPCS_APIs.PPCS_ConnectByServer(p2pid, serverWakeChannel, 0, mP2pPlatform);
                    tags.put("checkRet", String.valueOf(checkRet));
                }
            }

            tags.put("bEnableLanSearch", String.valueOf(connectMode));
            tags.put("MyWanIP", netInfo.getMyWanIP());
            tags.put("error", getP2pStatus(sessionID));

            String nodeName = "p2p_connect";
            // Second attempts are uploaded as p2p_error, first attempts as p2p_connect.
            if (bDoubleCheck) {
                nodeName = "p2p_error";
            }

            tags.put("p2pType", "ppcs");
            uploadP2pFailed(nodeName, tags);

        }
    }



    /**
     * Reads a 16-byte frame header: byte 0 is the codec, byte 1 the sub type, byte 2 the frame
     * type, and bytes 5 to 7 a 24-bit little-endian sequence number. The int at 12 is passed to
     * AVFrames as its third argument. Bytes 3 and 4 and the payload length at 8 are not read here.
     * Masking with 0xff keeps bytes above 127 positive, so bytes 01 02 00 at 5 to 7 give 0x000201,
     * which is 513.
     */
    public static AVFrames parseAvFrame(byte[] srcBytes) {
        int media_codec_type = srcBytes[0]&0xff;//0xff不能删除
        int sub_type = srcBytes[1]&0xff;//0xff不能删除
        int frame_type = srcBytes[2]&0xff;//0xff不能删除

        int content_no = srcBytes[5]&0xff;//0xff不能删除
        content_no = content_no | (srcBytes[6]&0xff) << 8;//0xff不能删除
        content_no = content_no | (srcBytes[7]&0xff) << 16;//0xff不能删除

        int file_size = Packet.byteArrayToInt_Little(srcBytes, 12);

        AVFrames frames = new AVFrames(frame_type, null, file_size);
        frames.setMediaCodec(media_codec_type);
        frames.setSortNo(content_no);
        frames.setSubType(sub_type);
        return frames;
    }

    @Override
    public String getTag() {
        // Same tag as the one passed to every log call in this class.
        return "CameraLog#Cs2";
    }


}
