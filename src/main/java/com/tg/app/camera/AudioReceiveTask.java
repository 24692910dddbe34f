/*
 * Reads audio frames from one P2P channel of a P2pCamera in a loop and hands them to listeners.
 * Each pass reads a 16-byte header, takes the payload from the same read or from a second read,
 * feeds audioMonitor, and then gives the frame to the listeners in onICameraAVListenerMap and,
 * when the play conditions hold, to cameraAVListener. Channel 4 follows the playback run flag and
 * any other channel follows the live flag, so clearing that flag on the camera ends the task.
 */
package com.tg.app.camera;

import com.brirolin.core.buffering.MediaReceivingSyncStatistic;
import com.brirolin.core.camera.base.tookit.AudioReceiveMonitor;
import com.brirolin.core.camera.base.tookit.ConsoleEvents;
import com.tg.appcommon.android.Packet;
import com.tg.appcommon.android.TGLog;
import com.tg.data.http.entity.AVFrames;
import com.tg.data.media.OnICameraAVListener;

import java.util.Map;

// 接收音频数据线程
public final class AudioReceiveTask implements Runnable {

    public final P2pCamera camera;
    public final int channel;
    /**
     * Time of the last audio_data_error event; starting at 0 lets the first bad header be reported
     * at once.
     */
    public long lastErrorLogTime;

    public final AudioReceiveMonitor audioMonitor;

    public AudioReceiveTask(P2pCamera camera, int channel) {
        this.camera = camera;

        lastErrorLogTime = 0;
        audioMonitor = new AudioReceiveMonitor(camera.uid);
        this.channel = channel;
    }

    @Override
    public final void run() {

        TGLog.d("CameraLog", "" + camera.getTag() + " Audio (%s) Start ..... channel:%d  %s", camera.deviceName, channel, Thread.currentThread().getName());
        if (camera.sessionID >= 0) {
            audioMonitor.launch();

            // Channel 4 loops on isRunningRecvAudioThread_P and any other channel on
            // isRunningRecvAudioThread; a null header read just tries again.
            while (channel == 4?
                    camera.isRunningRecvAudioThread_P:camera.isRunningRecvAudioThread) {
                byte[] headBuf = camera.readP2PData((byte) channel, 16);
                if (headBuf != null) {
                    // As read here, the header holds the codec id in bytes 0-1, flags in byte 2,
                    // payload length in bytes 8-11 and the timestamp in bytes 12-15, with the
                    // multi-byte fields little-endian.
                    int flag = headBuf[2]&0xff;

                    short nCodecId = Packet.byteArrayToShort_Little(headBuf, 0);
                    int nRecvLenth = Packet.byteArrayToInt_Little(headBuf, 8);
                    int nTimestamp = Packet.byteArrayToInt_Little(headBuf, 12);
                    MediaReceivingSyncStatistic.setLastReceivedAudioFrameTimestamp(nTimestamp);
                    TGLog.d("CameraLog", "received-audio nCodecId:%d  recvSize:%d timestamp:%d %s",
                            nCodecId, nRecvLenth, nTimestamp, Thread.currentThread().getName());
                    // A frame is taken only if its codec id is 138 or 134 and its payload is 0 to
                    // 1024 bytes; anything else falls to the throttled error branch.
                    if ((nCodecId == 138
                            || nCodecId == 134)
                            && 0 <= nRecvLenth && nRecvLenth <= 1024) {
                        byte[] headFrameBuf;
                        // readP2PData may return header and payload together: when the array is
                        // exactly 16 + nRecvLenth bytes the payload is copied out from offset 16,
                        // otherwise it is read separately. A null payload read skips the frame.
                        if (headBuf.length == 16 + nRecvLenth) {
                            headFrameBuf = new byte[nRecvLenth];
                            System.arraycopy(headBuf, 16, headFrameBuf, 0, nRecvLenth);
                        } else {
                            headFrameBuf = camera.readP2PData((byte) channel, nRecvLenth);
                        }

                        if (headFrameBuf != null) {

                            audioMonitor.update(nCodecId,nTimestamp,nRecvLenth);

                            // Every map listener receives the same AVFrames instance, which is
                            // built only when the map is non-empty.
                            if (camera.onICameraAVListenerMap.size()>0) {
                                AVFrames avFrames = new AVFrames(0, headFrameBuf, nTimestamp);

                                avFrames.setMediaCodec(nCodecId);
                                avFrames.setFlags(flag);

                                for (Map.Entry<Integer,OnICameraAVListener> entry : camera.onICameraAVListenerMap.entrySet()) {
                                    entry.getValue().receiveAudioData(avFrames);
                                }
                            }
                            // cameraAVListener gets its own AVFrames only while audio play is on,
                            // iFrameFirst is set and playback is not paused; anything it throws is
                            // swallowed so the loop keeps reading.
                            if (camera.cameraAVListener!=null && camera.isPlayAudio && camera.iFrameFirst
                                    && !camera.isPlaybackPause) {

                                AVFrames avFrames = new AVFrames(0, headFrameBuf, nTimestamp);

                                avFrames.setMediaCodec(nCodecId);
                                avFrames.setFlags(flag);
                                try {
                                    if (camera.cameraAVListener != null)
                                        camera.cameraAVListener.receiveAudioData(avFrames);
                                } catch (Throwable e) {
                                }
                            }
                        }
                    } else {
                        // Errors are reported at most once per 1000 ms. Later checks overwrite
                        // reason, so a header with codec 99 and length 2000 is reported as 数据过大.
                        if(System.currentTimeMillis()-lastErrorLogTime>=1000) {
                            String reason = "";
                            if (!(nCodecId == 138
                                    || nCodecId == 134))
                                reason = "未知格式: " + nCodecId;
                            if (0 > nRecvLenth) {
                                reason = "空数据";
                            }
                            if (nRecvLenth > 1024) {
                                reason = "数据过大";
                            }

                            ConsoleEvents.enqueue(ConsoleEvents.Level.NOTICE, "", "audio_data_error", reason);
                            lastErrorLogTime = System.currentTimeMillis();
                        }
                    }

                }
            }
        }
        // cancel runs on both paths, including when sessionID was negative and launch was never
        // called.
        audioMonitor.cancel();
        TGLog.d("CameraLog", "" + camera.getTag() + " Audio (%s) Exit ..... %s", camera.deviceName,
                Thread.currentThread().getName());
    }


}
