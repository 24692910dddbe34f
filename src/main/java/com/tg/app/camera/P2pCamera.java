/*
 * Abstract Camera over a P2P session that ties each stream to a fixed channel number and starts
 * receive tasks on handler threads: live video on 2, live audio on 1, mini video on 6, playback
 * video on 3, playback audio on 4 and outgoing talk audio on 5. Subclasses supply readP2PData,
 * which the receive tasks call, and may override clearBuffer. lastDataTime, p2pTimedOut and
 * lagStartTime are shared between the timeout checks and the lag helpers. The playback calls set
 * avIndex_P to 3 before delegating to Camera.
 */
package com.tg.app.camera;

import com.brirolin.base.toolkit.DateUtil;
import com.brirolin.base.toolkit.TGThreadPool;
import com.tg.app.util.BizLogWrapper;
import com.tg.appcommon.android.TGLog;

import java.nio.ByteBuffer;
import java.util.HashMap;

public abstract class P2pCamera extends Camera {

    public boolean p2pTimedOut = false;
    protected boolean isLPReconnect = false;
    /**
     * A value of -1 or 0 means no timing window is open; the next checkP2pSessionTimeOut call
     * opens one at the current time.
     */
    public long lastDataTime = -1;
    /**
     * A value of 0 means no lag is being timed; setLagStartPts and checkP2pVideoTimeOut write it
     * only while it is 0, so the earliest start is kept.
     */
    public long lagStartTime = 0;


    public P2pCamera(final String uid, String p2pid, String deviceName,
                     String checkPwd)
    {
        super(uid, p2pid, deviceName, checkPwd);
    }

    // 记录视频卡顿开始时间（仅在尚未记录时）
    public static void setLagStartPts(P2pCamera camera) {
        if (camera.lagStartTime == 0) {
            TGLog.i("CameraLog", "[video_lag ]  setLagStartPts");
            camera.lagStartTime = System.currentTimeMillis();
        }
    }

    // 上报视频播放时长及卡顿统计
    public static void uploadVideoLagEvent(P2pCamera camera, long startTime, long lagDurationTotal, int jankCount) {
        HashMap<String, String> map = new HashMap<>();
        map.put("video_start", DateUtil.generateTime(startTime));
        map.put("uuid", camera.uid);
        long duration = System.currentTimeMillis() - startTime;
        // A duration of 65,432 ms gives formatTimeHHmmss(65) followed by .432; %03d keeps leading
        // zeros, so 5 ms becomes .005.
        map.put("video_duration",
                String.format("%s.%03d", DateUtil.formatTimeHHmmss((int) (duration / 1000L)), duration % 1000L));
        map.put("video_duration_ms", String.format("%dms", duration));
        map.put("video_lag_duration_total", String.format("%dms", lagDurationTotal));
        map.put("video_jank_count", String.valueOf(jankCount));
        // The average is added only when jankCount is positive, which avoids dividing by zero; 900
        // ms over 3 janks gives 300ms.
        if (jankCount > 0) {
            map.put("video_lag_duration_average", String.format("%dms", lagDurationTotal / jankCount));
        }
        TGLog.i("CameraLog", "[video_lag] " + map.toString());
        BizLogWrapper.uploadEventEnd("p2p_video", map);
    }

    /*
     * 设备音频输出采用G711 a格式封包
     * @param buf g711a数据
     * @param length g711a数据长度
     * @param offset 数据偏移
     */
    public byte[] audioPacketG711aFrame(byte[] buf, int length, int offset)
    {
        // put(buf) writes all of buf, so buf.length must not exceed length or ByteBuffer throws
        // BufferOverflowException; a shorter buf leaves zeros at the end. offset is not applied to
        // buf and only goes into the header.
        byte[] header = audioPacketG711aHeader(length, offset);
        ByteBuffer byteBuffer =
                ByteBuffer.allocate(header.length + length);
        byteBuffer.put(header);
        byteBuffer.put(buf);
        return byteBuffer.array();
    }

    public byte[] audioPacketG711aHeader(int length, int offset)
    {
        int currentTime = audioTimestamp();
        // Codec id 138, offset and chIndexForSendAudio are narrowed to fit the header fields; the
        // channel is 5 once startSpeaking has run.
        return AVIOCTRLDEFs.SFrameInfo.parseContent((short) 138, (byte) offset, (byte) chIndexForSendAudio, (byte) 0,
                length, currentTime);
    }

    public void checkP2pSessionTimeOut() {
        long currentTime = System.currentTimeMillis();
        // lastDataTime is not refreshed while it is positive, so the 8000 ms window runs from the
        // first check after it was last reset to -1. A window opened at 10,000 ms times out on a
        // check at 18,001 ms; resetting to -1 then means 1025 is reported once per window.
        if(lastDataTime>0 && (currentTime-lastDataTime)>8000) {
            TGLog.i("CameraLog", getTag() + " [readPPCS][data-timeout] NOTIFY ERROR_PPCS_TIME_OUT");
            receiveUpdateConnectStates(1025);
            p2pTimedOut = true;
            lastDataTime = -1;
        } else {
            if(lastDataTime <= 0 ) {
                lastDataTime = System.currentTimeMillis();
            }
        }
    }

    public void checkP2pVideoTimeOut(int channel) {
        long currentTime = System.currentTimeMillis();
        // Only live video channel 2 is checked, against a 1500 ms gap, and the lag start is
        // backdated to lastDataTime rather than set to now.
        if(channel == 2
                && lastDataTime>0
                && (currentTime-lastDataTime)>1500
                && lagStartTime == 0) {
            TGLog.i("CameraLog", "[video_lag] [checkP2pVideoTimeOut] ");
            lagStartTime = lastDataTime;
        }
    }

    @Override
    public void disconnectInternal()
    {
        TGLog.d("CameraLog", "disconnect connect ppcsConnect bEnableLanSearch");
        TGLog.trace( getTag() +
                " peerConnection close>>");
        // Teardown runs on the pool, so this method returns before the threads stop; quitThread
        // runs before sessionForceClose.
        TGThreadPool.execute(() -> {
            quitThread(true);
            sessionForceClose();
        });
    }

    @Override
    public synchronized void doStartThread()
    {
        super.doStartThread();
    }

    public boolean isReadChannelRuning(int channel) {
        // A channel that is showing counts as running whatever its thread flag says; a channel
        // with no flag here, such as 5, gives false.
        if(isChannelShowing(channel)) {
            return true;
        }
        if(channel == 0) {
            return isRunningRecvIOCtrlThread;
        } else if(channel == 1)
            return isRunningRecvAudioThread;
        else if(channel == 4)
            return isRunningRecvAudioThread_P;
        else if(channel == 3)
            return isRunningRecvVideoThread_P;
        else if(channel == 2)
            return isRunningRecvVideoThread;
        else if(channel == 6)
            return isRunningRecvVideoMiniThread;

        return false;
    }

    @Override
    public void live_clearBuffer() {
        super.live_clearBuffer();

        clearBuffer(2);
        clearBuffer(1);
    }

    @Override
    public synchronized void playBackRecvThread() {

        if(playbackVideoHandler == null) {
            playbackVideoThread = new CameraHandlerThread("P2pVideo-Playback-thread");
            playbackVideoThread.start();
            playbackVideoHandler = new CameraHandler(playbackVideoThread.getLooper());
        }

        if(playbackAudioHandler == null) {
            playbackAudioThread = new CameraHandlerThread("P2pAudio-Playback-thread");
            playbackAudioThread.start();
            playbackAudioHandler = new CameraHandler(playbackAudioThread.getLooper());
        }

        // Pending messages are cleared first, so tasks queued by an earlier call do not run ahead
        // of the new pair.
        playbackVideoHandler.removeCallbacksAndMessages(null);
        playbackAudioHandler.removeCallbacksAndMessages(null);

        playbackVideoHandler.post(new VideoReceiveTask(this,3));
        playbackAudioHandler.post(new AudioReceiveTask(this,4));
    }

    @Override
    public void playbackControl(int ioType, byte[] data) {
        TGLog.d("CameraLog", "recvTOCtrlThread avIndex_P "+avIndex_P+" isRunningRecvVideoThread_P: "+ isRunningRecvVideoThread_P +", ioCtrlType = "+ioType);
        // When playback video receiving is not running and avIndex_P is 3, the data is not
        // forwarded; playback_startShow is called instead.
        if(!isRunningRecvVideoThread_P && avIndex_P == 3) {
            playback_startShow();
        }else if(internalCameraListener!=null) {
            internalCameraListener.receiveIOCtrlData(ioType, data);
        }
    }

    @Override
    public void playback_GetRecordList(String time) {
        // avIndex_P is set before the call to Camera so that the request there sees channel 3.
        avIndex_P = 3;
        super.playback_GetRecordList(time);
    }

    @Override
    public void playback_Pause() {
        avIndex_P = 3;
        super.playback_Pause();
    }

    @Override
    public void playback_PlayRecord(long time) {

        TGLog.d("CameraLog", "playback_PlayRecord time: %s ", DateUtil.generateTime(time));
        avIndex_P = 3;
        super.playback_PlayRecord(time);
    }

    @Override
    public void playback_PlayRecord(long time, boolean isFeeType) {
        TGLog.d("CameraLog", "playback_PlayRecord time: %s ", DateUtil.generateTime(time));
        avIndex_P = 3;
        super.playback_PlayRecord(time,isFeeType);
    }

    @Override
    public void playback_clearBuffer() {
        super.playback_clearBuffer();

        clearBuffer(3);
        clearBuffer(4);
    }


    @Override
    public void playback_stopShow() {
        super.playback_stopShow();
        avIndex_P = -1;
    }

    @Override
    public synchronized void quitThread(boolean isShutdown) {
        super.quitThread(isShutdown);
        TGLog.trace("CameraLog_"+uid);
        isLPReconnect = false;

        TGLog.i("CameraLog", "quitThread "+sessionID);
        // State 3 is reported only on a change, so repeated quits do not notify again.
        if (connectionState != 3) {
            connectionState = 3;
            receiveUpdateConnectStates(3);
        }
    }

    public void sessionTimeOutFixed() {
        // 1030 is reported only after a 1025 timeout; lastDataTime is reset in either case.
        if(p2pTimedOut) {
            TGLog.i("CameraLog", getTag() + " [readPPCS] receive non-timeout result!");
            receiveUpdateConnectStates(1030);
            p2pTimedOut = false;
        }
        lastDataTime = -1;
    }
    @Override
    public void startLiveShow(int channel, int streamCodec) {
        // The audio channel is set to 1 before buffers are cleared and Camera starts the show. The
        // video task is posted only if videoHandlerMap holds a handler for this channel.
        chIndexForRecvAudio = 1;
        live_clearBuffer();
        super.startLiveShow(channel, streamCodec);
        CameraHandler handler = videoHandlerMap.get(channel);
        if(handler!=null)
            handler.post(new VideoReceiveTask(this, channel));

        if(recvAudioHandler!=null) {
            recvAudioHandler.post(new AudioReceiveTask(this, chIndexForRecvAudio));
        }
    }

    @Override
    public void startShow() {
        avChannel = 2;
        chIndexForRecvAudio = 1;
        live_clearBuffer();
        super.startShow();
        recvVideoHandler.post(new VideoReceiveTask(this, avChannel));
        recvAudioHandler.post(new AudioReceiveTask(this, chIndexForRecvAudio));
    }

    @Override
    public void startShowMini() {
        // Returning early keeps a second mini-video task from being posted while one runs; the
        // handler thread is created only once.
        if(isRunningRecvVideoMiniThread) {
            return;
        }
        avChannelMini = 6;
        clearBuffer(avChannelMini);
        super.startShowMini();
        if(recvVideoMiniThread==null) {
            recvVideoMiniThread = new CameraHandlerThread("P2pVideoMini-thread");
            recvVideoMiniThread.start();
            recvVideoMiniHandler = new CameraHandler(recvVideoMiniThread.getLooper());
        }
        recvVideoMiniHandler.post(new VideoReceiveTask(this, avChannelMini));
    }

    @Override
    public void startSpeaking() {
        // Set before Camera starts speaking, so the headers built by audioPacketG711aHeader carry
        // channel 5.
        chIndexForSendAudio = 5;
        super.startSpeaking();
        TGLog.i("CameraLog","Speaking start");
    }
    public void findAVFrames(int channel) {

    }

    /**
     * A null result means nothing was read. AudioReceiveTask also accepts an array that holds the
     * header and the payload together.
     */
    public abstract byte[] readP2PData(byte channelIndex, int size);

    /**
     * Does nothing here; live_clearBuffer and playback_clearBuffer call it for each of their
     * channels.
     */
    public void clearBuffer(int channel) {

    }

    @Override
    public int recvIOCtrlFromDeviceHandle() {
        return 0;
    }

}
