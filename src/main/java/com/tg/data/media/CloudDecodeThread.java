/*
 * Runs as a consumer loop that takes byte chunks queued by addData, splits each into frames made
 * of a 16-byte big-endian header plus a payload, DES-decrypts payloads flagged as encrypted, and
 * passes them on as AVFrames to the listener according to media type. The caller sets the key and
 * listeners, runs this Runnable on a thread, and ends it with stop(), which clears the running
 * flag and interrupts the blocked take(). The pause and forceStopped flags only cut short the
 * chunk currently being parsed. The UTC start time taken from timestamp frames is carried over to
 * later frames and later chunks.
 */
package com.tg.data.media;

import android.annotation.SuppressLint;

import com.appbase.custom.base.InfoHelper;
import com.brirolin.base.toolkit.DESDecrypt;
import com.tg.appcommon.android.Packet;
import com.tg.appcommon.android.TGLog;
import com.tg.data.http.entity.AVFrames;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.concurrent.LinkedBlockingQueue;

public class CloudDecodeThread implements Runnable {

    private static final String TAG = "CloudDecodeThreadTAG";

    /**
     * Unbounded queue filled by addData from other threads and drained one chunk at a time by
     * run().
     */
    protected final LinkedBlockingQueue<byte[]> dataQueue = new LinkedBlockingQueue<>();
    protected int firstAVFramesTimeStamp = 0;
    /**
     * Checked before each frame, it ends only the current chunk; the outer loop keeps taking
     * chunks until stop() is called.
     */
    public volatile boolean forceStopped = false;
    protected String desKey;
    protected OnCloudDecodeListener listener;
    protected OnCloudDecodeEmptyListener emptyListener;
    /**
     * When set, parsing of the current chunk ends at the next frame, its remaining frames are not
     * delivered, and onCloudDecodeFileStart is skipped for that chunk.
     */
    protected volatile boolean isPause = false;
    protected volatile boolean isPlayThreadRunning = true;
    /**
     * Media-type values compared with header byte 1; type 12 is matched by a literal in the
     * switch.
     */
    protected static final int MEDIATYPE_VIDEO_TIMESTAMP = 0x00000000;    //视频包时间戳编码类型
    protected static final int MEDIATYPE_VIDEO_H264 = 0x00000001;    //视频编码类型
    protected static final int MEDIATYPE_AUDIO_G711A = 0x00000002;    //音频编码类型
    protected static final int TCMEDIA_VIDEO_IJPG = 0x0000000a;
    protected static final int MEDIATYPE_VIDEO_H265 = 0x0000000d;    //视频编码类型
    private boolean isWifiDevice = false;
    /**
     * Milliseconds since the epoch from the last positive timestamp frame, or -1 before any has
     * been seen; it is stamped on every frame that follows.
     */
    private long lastStartUtcTimestamp = -1;
    /**
     * Volatile so that stop() on another thread sees the thread recorded by run().
     */
    private volatile Thread playThread;

    public void addData(byte[] data) {
        dataQueue.offer(data);
    }

    public void clearData() {
        dataQueue.clear();
    }

    /**
     * The beginTime argument is not used here, and the header timestamp is given both to the
     * constructor and to setTimes.
     */
    public AVFrames createAVFrames(int keyFrame, byte[] data, long timestamp, long beginTime) {
        AVFrames avFrame = new AVFrames(keyFrame, data, timestamp);
        avFrame.setTimes(timestamp);
        return avFrame;
    }

    /**
     * Returns 0 in this implementation; run() calls it once per chunk and forwards the value to
     * createAVFrames.
     */
    public long getFirstFramesBeginTime() {
        return 0;
    }

    public void pause() {
        isPause = true;
    }

    public void resume() {
        isPause = false;
    }

    @Override
    public void run() {
        byte[] data = new byte[0];

        // Built once when run() starts, so setDesKey has to be called before the thread runs;
        // later key changes are not picked up.
        DESDecrypt desDecrypt = new DESDecrypt(this.desKey);
        int offset;
        playThread = Thread.currentThread();
        while (isPlayThreadRunning) {
            try {
                TGLog.d(TAG, "GetCloudFileThread CloudDecodeThread  start");
                // Lets the owner know the queue is drained before take() blocks waiting for the
                // next chunk.
                if (dataQueue.size() == 0 && emptyListener != null) {
                    emptyListener.onCloudDecodeEmpty();
                }

                data = dataQueue.take();

                // Reset for each chunk, so it holds the first header timestamp of the current
                // chunk only.
                firstAVFramesTimeStamp = 0;
                long beginTime = getFirstFramesBeginTime();
                TGLog.d(TAG, "timestamp beginTime = " + beginTime);
                long maxLength = data.length;

                offset = 0;
                InfoHelper.McFrameHeader header = new InfoHelper.McFrameHeader();
                while (offset < maxLength) {
                    if(forceStopped){
                        TGLog.i(TAG, "[_MediaSource_Cloud_] decode-force-stopped.");
                       break;
                    }
                    // A header cut off at the end of the chunk ends parsing, and those trailing
                    // bytes are dropped.
                    if (offset + 16 > maxLength) {
                        break;
                    }
                    byte headData[] = new byte[16];
                    System.arraycopy(data, offset, headData, 0, headData.length);

                    // 16字节帧头全为0表示填充字节
                    boolean isAllZero = true;
                    for(int i=0;i<headData.length;i++){
                        if(headData[i] != 0){
                            isAllZero = false;
                            break;
                        }
                    }
                    // An all-zero header marks padding, so the rest of the chunk is skipped.
                    if(isAllZero){
                        TGLog.e(TAG, "run: 帧头数据为全0，表示是填充字节，退出解析");
                        break;
                    }

                    header.mediaType = headData[1] & 0xff;
                    header.keyFrame = Packet.byteArrayToShort_Big(headData, 0x02);
                    int flags = headData[3] & 0xff;

                    // subType comes from the first two header bytes shifted right by 8, and flags
                    // is byte 3, the low byte of the same field that supplies keyFrame.
                    int subType = Packet.byteArrayToShort_Big(headData, 0x00) >> 8;
                    header.length = Packet.byteArrayToInt_Big(headData, 0x04);
                    header.timestamp = Packet.byteArrayToInt_Big(headData, 0x08);
                    //12-15字节为加密标识（1：des加密）
                    header.encodeType = Packet.byteArrayToInt_Big(headData, 0x0C);
                    TGLog.d(TAG, "timestamp = " + header.timestamp);
                    if (firstAVFramesTimeStamp == 0) {
                        firstAVFramesTimeStamp = header.timestamp;
                    }
                    //yyyy/MM/dd/HH/mm-ss.data
                    @SuppressLint("SimpleDateFormat") SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd/HH/mm-ss");
                    // Used only in the log line that follows.
                    String objectKey = String.format("%s.data", simpleDateFormat.format(header.timestamp));
                    TGLog.d(TAG, "objectKey = " + objectKey);


                    byte[] frameData = new byte[0];
                    if (isPause) {
                        break;
                    }
                    // A zero or negative length cannot be stepped over, so the file error is
                    // reported and the rest of the chunk is abandoned.
                    if (header.length <= 0) {
                        if (listener != null) {
                            listener.onCloudDecodeFileError();
                        }
                        break;
                    } else {
                        // The 16L operand makes the sum long arithmetic, so a large header length
                        // cannot overflow int and slip past this bounds check.
                        if (offset + 16L + header.length > maxLength) {
                            break;
                        }
                        frameData = new byte[header.length];
                        System.arraycopy(data, offset + 16, frameData, 0, frameData.length);
                    }
                    if(header.encodeType == 1) {
                        // 帧数据经过DES加密，需先解密
                            try {
                                frameData = desDecrypt.decrypt(frameData);
                            } catch (Exception exception) {
                                TGLog.e(TAG, "解密失败  %s ", exception.toString());
                                // A payload that fails to decrypt ends the whole chunk rather than
                                // skipping just one frame.
                                break;
                            }

                    }


                    if (frameData != null) {
                        if (listener != null) {
                            TGLog.d(TAG, String.format("CloudDecodeThread GetCloudFileThread mediaType:%d ,keyFrame:%d length:%d timestamp:%d ,encodeType:%d subType:%d",
                                    header.mediaType,
                                    header.keyFrame,
                                    header.length,
                                    header.timestamp,
                                    header.encodeType,
                                    subType)
                            );
                            AVFrames avFrames = createAVFrames(header.keyFrame, frameData, header.timestamp, beginTime);

                            avFrames.setPlayback(true);
                            avFrames.setSubType(subType);
                            avFrames.starterUtcTimestamp = lastStartUtcTimestamp;
                            switch (header.mediaType) {

                                case MEDIATYPE_AUDIO_G711A:
                                    avFrames.setFlags(flags);
                                    if (listener != null) {
                                        listener.onCloudDecodeAudioData(avFrames);
                                    }
                                    break;
                                case MEDIATYPE_VIDEO_H264:
                                case MEDIATYPE_VIDEO_TIMESTAMP:
                                case MEDIATYPE_VIDEO_H265:
                                    if (header.mediaType == MEDIATYPE_VIDEO_H264) {
                                        avFrames.setMediaCodec(78);
                                    }else if (header.mediaType == MEDIATYPE_VIDEO_H265) {
                                        avFrames.setMediaCodec(80);
                                    } else if (header.mediaType == MEDIATYPE_VIDEO_TIMESTAMP) {
                                        avFrames.setMediaCodec(0);
                                        int utcTime = Packet.byteArrayToInt_Little(avFrames.getData());
                                        if (utcTime > 0) {
                                            lastStartUtcTimestamp = utcTime * 1000L;
                                            avFrames.starterUtcTimestamp = lastStartUtcTimestamp;
                                        }
                                    }
                                    if (listener != null) {
                                        listener.onCloudDecodeVideoData(avFrames);
                                    }
                                    break;
                                case 12:
                                    avFrames.setMediaCodec(12);
                                    if (listener != null) {
                                        listener.onCloudDecodeVideoData(avFrames);
                                    }
                                    break;
                                case TCMEDIA_VIDEO_IJPG:
                                    avFrames.setMediaCodec(10);
                                    if (listener != null) {
                                        listener.onCloudDecodeVideoData(avFrames);
                                    }
                                    break;
                                default:
                                    TGLog.i(TAG, "[run] Unkown-Media " + header.mediaType);
                                    break;
                            }
                        }

                    }


                    // Moves to the next header. For example, offset 0 with length 100 moves to
                    // 116.
                    offset += 16 + header.length;

                }
                // Called after every chunk unless paused, including chunks that ended early on an
                // error.
                if (!isPause && listener != null) {
                    listener.onCloudDecodeFileStart();
                }

                TGLog.d(TAG, "GetCloudFileThread CloudDecodeThread  end");

            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }
    }

    public void setDesKey(String desKey) {
        this.desKey = desKey;
    }


    public void setEmptyListener(OnCloudDecodeEmptyListener emptyListener) {
        this.emptyListener = emptyListener;
    }

    public void setListener(OnCloudDecodeListener listener) {
        this.listener = new WeakReference<OnCloudDecodeListener>(listener).get();
    }


    public void setWifiDevice(boolean wifiDevice) {
        isWifiDevice = wifiDevice;
    }

    public void start() {
    }

    public void stop() {
        this.isPlayThreadRunning = false;
        // wakes the thread that waits in take() for the next chunk
        if (playThread != null) {
            // Needed because clearing the flag alone cannot wake a thread already blocked in
            // take().
            playThread.interrupt();
        }
    }
}
