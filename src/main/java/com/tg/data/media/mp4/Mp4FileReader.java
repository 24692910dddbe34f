/*
 * Reads audio and video frames out of an MP4 file through the native Mp4Writer reader and hands
 * them to a listener on a dedicated HandlerThread. init must run first to create the thread and
 * its handler. start then applies the data source and any pending seek, opens a read handle and
 * posts the read loop. The loop keeps reading while isStart is set and a handle is open. stop
 * clears the flag, after which the loop ends its handle on the reader thread; onDestroy also drops
 * pending posts and quits the thread.
 */
package com.tg.data.media.mp4;

import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.ecomer.mp4.Mp4Writer;
import com.tg.appcommon.android.TGLog;
import com.tg.data.http.entity.AVFrames;

public class Mp4FileReader {

    private HandlerThread thread;
    private Handler handler;
    private Mp4FileReaderThread readerRunnable;

    /**
     * Pending seek target in ms. The next start applies it once and then resets it to 0.
     */
    private int positionMs = 0;

    public interface OnMp4FileReaderListener {
        void onAudioData(AVFrames frames);

        void onVideoData(AVFrames frames);
    }


    private OnMp4FileReaderListener listener;
    private String fileName;
    /**
     * Native read handle. A value of 0 or below ends the loop and makes readEnd do nothing.
     */
    private long handleID;
    private boolean isStart;

    public class Mp4FileReaderThread implements Runnable {

        @Override
        public void run() {

            while (isStart && handleID > 0) {

                // A scratch buffer of 10,240,000 bytes is allocated on every pass. len carries
                // that capacity into readData, and afterwards it holds the frame length the code
                // uses.
                int[] len = new int[]{10240 * 1000};
                byte[] data = new byte[10240 * 1000];
                int[] mediaType = new int[]{0};
                int[] timestamp = new int[]{0};
                int[] flag = new int[]{0};

                long ret = Mp4Writer.readData(handleID, mediaType, data, len, timestamp, flag);

                byte[] frame = data;
                int dataLen = len[0];
                TGLog.d(String.format("Mp4FileReaderThread ret:%d mediaType:%d  data_len:%d,len:%d ", ret, mediaType[0], data.length, len[0]));
                if (ret == -1104) {
                    // buffer too small: read again with the reported length
                    frame = new byte[dataLen];
                    ret = Mp4Writer.readData(handleID, mediaType, frame, len, timestamp, flag);
                }
                if (ret < 0) {
                    // reading finished (-1105), or the file could not be read
                    stop();
                    continue;
                }
                // dataLen comes from the first read, so a 4,000-byte frame becomes a 4,000-byte
                // array instead of the whole scratch buffer being passed on.
                byte[] realFrame = new byte[dataLen];

                System.arraycopy(frame, 0, realFrame, 0, dataLen);

                int localMediaType = mediaType[0];

                AVFrames frames;
                TGLog.d(String.format("Mp4FileReaderThread mediaType:%d , timestamp:%d,len:%d ", localMediaType, timestamp[0], realFrame.length));
                frames = new AVFrames(flag[0], realFrame, timestamp[0]);

                frames.setMediaCodec(localMediaType);
                // A media type other than the five cases below gets no callback, and its frame is
                // dropped. Every listener call runs on the reader thread.
                switch (localMediaType) {
                    case 2:
                        if (listener != null) {
                            listener.onAudioData(frames);
                        }
                        break;
                    case 12:
                        frames.setMediaCodec(79);
                        if (listener != null) {
                            listener.onVideoData(frames);
                        }
                        break;
                    case 13:
                        frames.setMediaCodec(80);
                        if (listener != null) {
                            listener.onVideoData(frames);
                        }
                        break;
                    case 1:
                        frames.setMediaCodec(78);
                        if (listener != null) {
                            listener.onVideoData(frames);
                        }
                        break;
                    case 59:
                        if (listener != null) {
                            listener.onAudioData(frames);
                        }
                }
            }
            // Runs after the loop exits, so the current handle is ended on the reader thread once
            // the last read is done.
            readEnd();
        }
    }

    private void initThread() {
        readerRunnable = new Mp4FileReaderThread();
        thread = new HandlerThread("mp4_file_read_thread");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    private void readEnd() {
        if (handleID <= 0) {
            return;
        }
        Mp4Writer.readEnd(handleID);
        handleID = 0;
    }

    public void init() {
        initThread();
        isStart = false;
    }

    public void onDestroy() {
        // 先停止线程
        stop();
        // 再清除消息
        handler.removeCallbacksAndMessages(null);
        if (thread != null) {
            thread.quitSafely();
            thread = null;
        }

    }

    public void seek(int ms) {
        positionMs = ms;
    }

    public void setDataSource(String path) {
        fileName = path;
    }

    public void setListener(OnMp4FileReaderListener listener) {
        this.listener = listener;
    }

    public void start() {

        if (TextUtils.isEmpty(fileName)) {
            return;
        }
        // A handle of 0 or below makes start return with no read posted, and any earlier handle is
        // kept.
        long handle = Mp4Writer.readBegin(fileName);
        if (handle <= 0) {
            return;
        }
        long running = handleID;
        handleID = handle;
        isStart = true;
        // The seek happens before anything is posted, so the first read starts from the key frame
        // the native seek picks for positionMs.
        if (positionMs > 0) {
            Mp4Writer.seekKeyFrame(handleID, positionMs);
            positionMs = 0;
        }
        // A read still running goes on with the new handle, so no second loop is posted: the old
        // handle is ended on the reader thread once that loop is done.
        handler.post(running > 0 ? () -> Mp4Writer.readEnd(running) : readerRunnable);
    }

    public void stop() {
        // The loop only sees the cleared flag at its next check, so a frame that is already being
        // read is still delivered.
        isStart = false;

    }


}
