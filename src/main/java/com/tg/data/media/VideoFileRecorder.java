/*
 * Keeps one shared recording session that turns incoming audio and video frames into an MP4 file
 * and, when recording really started, moves the file to the DCIM album. The caller sets the frame
 * size and scaling options, then calls init with a frame type, which builds a file name, picks a
 * recorder listener and opens it. After start, writeVideo and writeAudio pass frames to that
 * listener, and end closes the file and either keeps or deletes it. Listener writes and the
 * listener's end share one lock, and a nonzero recordIndex marks an open session. Audio arriving
 * before the first video frame has been written is dropped.
 */
package com.tg.data.media;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.brirolin.base.toolkit.FileUtil;
import com.brirolin.base.toolkit.GlobalApplicationContext;
import com.brirolin.core.video.Mp4Core;
import com.tg.appcommon.android.TGLog;
import com.tg.data.http.entity.AVFrames;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 录制最外层接口
 */
public class VideoFileRecorder {

    private static final String TAG = "VideoFileRecorder";
    /**
     * Created lazily by getInstance.
     */
    private static VideoFileRecorder recorder;
    /**
     * Held around every listener write and around listener.end in both end and init.
     */
    private Lock lock = new ReentrantLock();
    /**
     * Codec code that videoType derives from the frame type and passes to listener.begin.
     */
    private int fmt;
    private VideoFileRecorderListener listener;
    /**
     * Handle returned by listener.begin; zero means no open file, and both write methods return
     * early while it is zero.
     */
    private long recordIndex;
    private String saveFile;
    private String sdpath;
    /**
     * Set by start and cleared by init and end; frames are written only while it is true, and end
     * keeps the file only if it was true.
     */
    private boolean mRecordStarted;
    //视频录制的起始时间
    private long recordStartTimestamp = 0;
    //视频录制时间
    private long recordDuration = 0;
    //音频类型
    private int audioType = 0;
    /**
     * Source frame size. setWidth and setHeight accept a value only while the field is zero, and
     * end resets both, so the first size given after end is the one the next init uses.
     */
    private int width;
    private int height;
    /**
     * Target size handed to the scaled recorders instead of width and height when isScaleVideo is
     * set.
     */
    private int scaleWitdh;
    private int scaleHeight;
    //是否是缩放帧
    private boolean isScaleVideo = false;
    /**
     * Set true once an audio frame has been passed to the listener; init clears it.
     */
    private boolean isWriteEmptyAudio = false;
    private VideoFileRecorder() {
    }

    /**
     * Uses the app's external files directory when external storage is mounted or not removable,
     * otherwise the internal files directory; nothing is created on disk. For filePath "rec/a.mp4"
     * the result is that directory plus "/rec/a.mp4".
     */
    public static File getDiskFileDir(Context context, String filePath) {
        String cache;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
            cache = context.getExternalFilesDir(null).getPath();
        } else {
            cache = context.getFilesDir().getPath();
        }
        return new File(cache + File.separator + filePath);
    }

    /**
     * Double-checked lazy creation; the class lock is taken only while the instance is still null.
     */
    public static VideoFileRecorder getInstance() {
        if (recorder == null) {
            synchronized (VideoFileRecorder.class) {
                if (recorder == null) recorder = new VideoFileRecorder();
            }
        }
        return recorder;
    }

    /**
     * Halves the byte count: output byte i is input byte 2i when i is even and 2i+1 when i is odd.
     * An 8-byte input keeps bytes 0, 3, 4 and 7; a trailing odd byte is dropped because size
     * rounds down.
     */
    private byte[] G711Resample16kTo8k(byte[] buffer){
        int size = buffer.length / 2;
        byte[] g711 = new byte[size];
        for(int i = 0; i<size; i++){
            g711[i]= (byte) (((i%2)==0)?buffer[i*2]:buffer[(i*2)+1]);
        }
        return  g711;
    }

    private void initRecorder(int type) {
        // A scaled recorder is used when both width and height are known or scaling is requested;
        // it gets the scale size only when isScaleVideo is set.
        if (isScale()) {
            VideoFileBaseRecorder fileBaseRecorder = null;
            if (type == 80 || type == 78) {
                //H264 H265
                fileBaseRecorder = new VideoFileScaleRecorder();
            } else {
                //MJPEG
                fileBaseRecorder = new VideoFileScaleJpgRecorder();
            }
            if (isScaleVideo) {
                fileBaseRecorder.setHeight(scaleHeight);
                fileBaseRecorder.setWidth(scaleWitdh);
            } else {
                fileBaseRecorder.setHeight(height);
                fileBaseRecorder.setWidth(width);
            }
            if (!isScaleVideo) {
                TGLog.i(TAG, "[initRecorder]  ScaleRecorder witdh:" + width + " height:" + height);
            } else {
                TGLog.i(TAG, "[initRecorder] ScaleJpgRecorder scaleWitdh:" + scaleWitdh + " scaleHeight:" + scaleHeight);
            }
            listener = fileBaseRecorder;

        } else {

            // With no known frame size and no scaling, frames go to the MP4 writer recorder.
            if (width == 0 || height == 0) {
                listener = new VideoFileMp4WriterRecorder();
                TGLog.i(TAG, "[initRecorder]  Mp4WriterRecorder witdh:" + width + " height:" + height);
            } else {
                VideoFileBaseRecorder fileBaseRecorder = new VideoFileBaseRecorder();
                fileBaseRecorder.setHeight(height);
                fileBaseRecorder.setWidth(width);
                listener = fileBaseRecorder;
                TGLog.i(TAG, "[initRecorder]  BaseRecorder witdh:" + width + " height:" + height);
            }
        }
    }

    private boolean isScale() {
        return (width != 0 && height != 0) || isScaleVideo;
    }

    /**
     * 结束录像 如果未开始或录制时长不大于0 则放弃本次录像。否则添加到本地相册
     *
     * @param recordDuration 录制时长
     * @return 是否保存到本地媒体库 false 已丢弃本地录像 true 已经保存至本地媒体库
     */
    public boolean end(final Context context, final long recordDuration) {
        boolean isSave = false;
        // recordIndex is cleared and the listener ended under the lock, after a write in progress. Late
        // writeVideo and writeAudio calls return early, and the file is finished before it moves.
        if (!TextUtils.isEmpty(saveFile) && recordIndex != 0) {
            // The flag is read before it is cleared, so the keep-or-delete choice below still
            // knows whether start was called.
            boolean started = mRecordStarted;
            mRecordStarted = false;
            lock.lock();
            recordIndex = 0;
            listener.end();
            lock.unlock();
            // 未开始或录制时长不大于0的录像不保存至媒体库
            if (started && recordDuration > 0) {
                File file = new File(saveFile);
                VideoFileRecorderUtil.moveVideoFile2DCIM(saveFile, file.getName());
                isSave = true;
            } else {
                FileUtil.delete(saveFile);
            }
        }
        // The size is cleared even when no session was open, so the next setWidth and setHeight
        // calls take effect.
        height = 0;
        width = 0;
        return isSave;
    }

    /**
     * 获取录像保存路径
     *
     * @return 录像保存路径
     */
    public String getSaveFile() {
        return saveFile;
    }

    /**
     * 初始化录制
     *
     * @return 是否初始化成功
     */
    public boolean init(int type) {
        boolean isInit = false;

        // 生成文件路径
        String dateTime = new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date(System.currentTimeMillis()));
        // DCIM on external storage is only the fallback for when the app's external files
        // directory is unavailable.
        sdpath = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DCIM;
        File externalFilesDir = GlobalApplicationContext.application().getExternalFilesDir(null);
        if (externalFilesDir != null) {
            sdpath = externalFilesDir.getAbsolutePath();
        }
        // The name carries the time to the millisecond, so two inits within the same millisecond
        // produce the same path.
        saveFile = String.format("%s/icam365Record%s.mp4", sdpath, dateTime);
        // 上一次录像没有结束：先结束它的写入
        if (recordIndex != 0) {
            lock.lock();
            listener.end();
            lock.unlock();
        }
        Mp4Core.init();
        // 设置录像参数
        fmt = videoType(type);
        // initRecorder must come before begin, because the scaled recorders open their file with
        // the width and height set there.
        initRecorder(type);
        // begin returns zero when the file could not be opened; the flags below are reset either
        // way, and init then returns false.
        recordIndex = listener.begin(saveFile, fmt);
        TGLog.i(TAG, "name:" + listener.getName() + " recordIndex:" + recordIndex + " saveFile:" + saveFile);

        // Nothing is written until start is called, and the start timestamp is taken again from
        // the next video frame.
        mRecordStarted = false;
        isWriteEmptyAudio = false;
        recordStartTimestamp = 0L;
        // 检测初始化是否成功
        if (recordIndex != 0) {
            lock.lock();
            recordDuration = 0L;
            lock.unlock();
            isInit = true;
        }

        return isInit;
    }

    /**
     * Ignored once a height is set; only end sets it back to zero.
     */
    public void setHeight(int height) {
        if (this.height != 0) {
            return;
        }
        this.height = height;
    }

    public void setScaleHeight(int scaleHeight) {
        this.scaleHeight = scaleHeight;
    }

    public void setScaleVideo(boolean scaleVideo) {
        isScaleVideo = scaleVideo;
    }

    public void setScaleWitdh(int scaleWitdh) {
        this.scaleWitdh = scaleWitdh;
    }

    /**
     * Same first-value-wins rule as setHeight.
     */
    public void setWidth(int width) {
        if (this.width != 0) {
            return;
        }
        this.width = width;
    }

    /**
     * 开始录像 这里才真的开始录像
     */
    public void start() {
        mRecordStarted = true;
    }

    /**
     * 写入音频数据
     *
     * @param frames 音频数据
     */
    public void writeAudio(AVFrames frames) {
        if (frames == null) {
            return;
        }
        if (recordIndex == 0 || !mRecordStarted) {
            return;
        }

        // Audio is dropped until writeVideo has recorded a start timestamp, so the file begins
        // with video.
        if (recordStartTimestamp == 0) {
            return;
        }

        audioType = frames.getFlags();
        byte[] buf = frames.getData();

        // Frames flagged 16K are halved by G711Resample16kTo8k, and the result is stored back into
        // frames, so the caller's frame object holds the shorter data afterwards.
        if(audioType == AVFrames.AUDIO_FLAGS_16K) {
            buf = G711Resample16kTo8k(buf);
            frames.setData(buf);
        }
        // 保存音频数据
        lock.lock();
        try {
            TGLog.d(TAG, listener.getName() + " writeVideo mp4core getTimestamp:" + frames.getTimestamp() + " size :" + frames.getData().length + " Flags " + frames.getFlags());
            listener.writeAudio(frames);
            isWriteEmptyAudio  =true;
        } finally {
            lock.unlock();
        }
    }

    /**
     * 写入视频数据
     *
     * @param data 视频数据
     */
    public void writeVideo(AVFrames data) {
        int mediatype = data.getMediaCodec();
        // Frames whose media codec is 0 are skipped.
        if (recordIndex == 0 || mediatype == 0) {
            return;
        }
        if (!mRecordStarted) {
            return;
        }
        lock.lock();
        try {
            // The first video frame written after init fixes recordStartTimestamp, which lets
            // writeAudio start passing audio.
            if (recordStartTimestamp == 0) {
                recordStartTimestamp = data.getTimestamp();
            }
            TGLog.d(TAG, listener.getName() + " writeVideo mp4core getTimestamp:" + data.getTimestamp() + " size :" + data.getData().length + " Flags " + data.getFlags());
            listener.writeVideo(data);
        } finally {
            lock.unlock();
        }
    }

    // 帧类型转换为录像编码类型
    private int videoType(int type) {
        // Maps frame types to the codec codes passed to listener.begin: 80 gives 13, 78 gives 1,
        // 79 gives 12, and 10 or any other value passes through unchanged. YuvDecoder treats 13 as
        // HEVC and any other code as AVC.
        if (type == 80) {
            return 13;
        } else if (type == 78) {
            return 1;
        } else if (type == 79) {
            return 12;
        } else if (type == 10) {
            return 10;
        }
        return type;
    }
}
