/*
 * Plays a local MP4 by pairing Mp4FileReader with a video decoder and an audio decoder. The reader
 * pushes frames into onVideoData and onAudioData, and the decoders play them. The video decoder's
 * timestamps drive both the reported position and audio sync. Calls must come in this order: init
 * picks the decoders, setTextureView wires surface callbacks that start and stop them,
 * setDataSource points the reader at the file and reads its duration, and play starts reading.
 * OnMjpegPlayerListener hears when playback starts and, one second after it stops, that it has
 * ended.
 */
package com.tg.data.media.mp4;

import android.graphics.SurfaceTexture;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.text.TextUtils;
import android.util.Log;
import android.view.TextureView;
import android.view.View;

import com.brirolin.base.toolkit.TGThreadPool;
import com.tg.data.http.entity.AVFrames;
import com.tg.data.media.AudioDecoder;
import com.tg.data.media.DefaultVideoDecoder;
import com.tg.data.media.MjpegVideoDecoder;
import com.tg.data.media.OnMediaPlayListener;
import com.tg.data.media.VideoDecoder;

public class Mp4Player implements Mp4PlayerListener, Mp4FileReader.OnMp4FileReaderListener {
    private static final String TAG = "Mp4PlayerView";

    /**
     * Holds the last timestamp reported by the video decoder, or the target of the latest seekTo.
     */
    private long mCurrentPosition;

    private VideoDecoder videoDecoder;
    private TextureView mTextureView;
    private Mp4FileReader mp4FileReader;
    private AudioDecoder audioDecoder;
    private long mDuration = 0;

    /**
     * Passed to the video decoder's initMediaSync once the surface exists, so it must be set
     * before the TextureView becomes available.
     */
    private int mCodec;

    private long getDuration(String filePath) {
        // Any failure while probing the file returns 0, and the finally block still releases the
        // extractor.
        MediaExtractor extractor = null;
        try {
            extractor = new MediaExtractor();
            extractor.setDataSource(filePath);
            // Prefers the first video track and falls back to the first audio track; a file with
            // neither reports a duration of 0.
            int trackIndex = selectVideoTrack(extractor);
            if (trackIndex == -1) {
                trackIndex = selectAudioTrack(extractor);
                if (trackIndex == -1) {
                    return 0;
                }
            }
            // get the desired track's format
            MediaFormat format = extractor.getTrackFormat(trackIndex);
            long duration = 0;
            if (format.containsKey(MediaFormat.KEY_DURATION)) {
                // KEY_DURATION is in microseconds, so dividing by 1000 gives ms; for example,
                // 12,345,678 us becomes 12,345 ms.
                duration = format.getLong(MediaFormat.KEY_DURATION) / 1000;
            }
            return duration;
        } catch (Exception e) {
            // ignore
        } finally {
            if (extractor != null) {
                extractor.release();
            }
        }
        return 0;
    }

    /**
     * Returns the index of the first track whose MIME type begins with "audio/", or -1 when no
     * track matches.
     */
    private int selectAudioTrack(MediaExtractor extractor) {
        int trackNum = extractor.getTrackCount();
        for (int i = 0; i < trackNum; i++) {
            MediaFormat format = extractor.getTrackFormat(i);
            String mime = format.getString(MediaFormat.KEY_MIME);
            if (mime.startsWith("audio/")) {
                Log.d(TAG, "Extractor selected track format: " + mime);
                return i;
            }
        }
        return -1;
    }

    private int selectVideoTrack(MediaExtractor extractor) {
        int trackNum = extractor.getTrackCount();
        for (int i = 0; i < trackNum; i++) {
            MediaFormat format = extractor.getTrackFormat(i);
            String mime = format.getString(MediaFormat.KEY_MIME);
            if (mime.startsWith("video/")) {
                Log.d(TAG, "Extractor selected video track format: " + mime);
                return i;
            }
        }
        return -1;
    }

    @Override
    public long getCurrentPosition() {
        return mCurrentPosition;
    }

    public Mp4Player() {
        // The reader's thread is created here, so seek and start calls on it work from
        // construction onward.
        mp4FileReader = new Mp4FileReader();
        mp4FileReader.init();
        mp4FileReader.setListener(this);
    }

    /**
     * Must be called before setTextureView's surface callbacks run or play is called, because
     * those use videoDecoder and audioDecoder without null checks.
     */
    public void init(boolean isMjpeg) {
        if (isMjpeg) {
            videoDecoder = new MjpegVideoDecoder();
        } else {
            videoDecoder = new DefaultVideoDecoder();
        }
        audioDecoder = new AudioDecoder();
        videoDecoder.setPlayListener(new OnMediaPlayListener() {
            @Override
            public void onMediaCloudPlayUpdated(long timeStamp) {

            }

            @Override
            public void onMediaPlayChanged(boolean isPlaying) {
                if (onMjpegPlayerListener != null) {
                    if (isPlaying) {
                        TGThreadPool.executeOnUiThread(() -> onMjpegPlayerListener.onPlaying());
                    } else {
                        // The end notice is sent 1000 ms after the decoder reports that playback
                        // stopped.
                        TGThreadPool.executeOnUiThreadDelayed(() -> onMjpegPlayerListener.onPlayEnd(),
                                1000);
                    }
                }
            }

            @Override
            public void onMediaPlayUpdated(long timestamp) {
                // Each rendered video timestamp becomes both the player position and the audio
                // decoder's sync point, so audio follows video.
                mCurrentPosition = timestamp;
                audioDecoder.setVideoSyncPts(timestamp);
            }

            @Override
            public void onMediaPlayFirstTimestamp(long timestamp) {

            }
        });
    }


    @Override
    public void onAudioData(AVFrames frames) {
        if (audioDecoder != null) {
            audioDecoder.addAudio(frames);
        }
    }

    @Override
    public void onVideoData(AVFrames frames) {
        // If the TextureView is hidden, it is made visible on the UI thread when video frames
        // arrive. The frame is queued right away either way.
        if (mTextureView.getVisibility() != View.VISIBLE) {
            TGThreadPool.executeOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mTextureView.setVisibility(View.VISIBLE);
                }
            });
        }
        if (videoDecoder != null) {
            videoDecoder.addVideo(frames);
        }
    }

    @Override
    public void pause() {
        if (videoDecoder != null) {
            videoDecoder.pause();
        }
        if (audioDecoder != null) {
            audioDecoder.pause();
        }
    }

    @Override
    public void play() {
        // A paused video decoder means playback was paused, so both decoders resume and the reader
        // is left alone. Otherwise reading starts, and the video decoder is started only if the
        // view is already visible.
        if (videoDecoder != null && videoDecoder.isVideoPause()) {
            videoDecoder.resume();
            audioDecoder.resume();
        } else {
            if (mp4FileReader != null) {
                mp4FileReader.start();
            }
            if (mTextureView.getVisibility() == View.VISIBLE) {
                videoDecoder.start();
            }
        }

    }

    @Override
    public void release() {

    }

    @Override
    public void seekTo(int positionMs) {
        if (mp4FileReader != null) {
            // The reader only stores the target, which takes effect at its next start. Meanwhile
            // the position updates at once and both decoders are cleared of queued frames.
            mp4FileReader.seek(positionMs);
            mCurrentPosition = positionMs;
        }

        if (videoDecoder != null) {
            videoDecoder.clear();
        }
        if (audioDecoder != null) {
            audioDecoder.clear();
        }
    }

    public void setCodec(int codec)
    {
        mCodec = codec;
    }

    public void setDataSource(String filePath) {
        if(TextUtils.isEmpty(filePath)){
            return;
        }
        mp4FileReader.setDataSource(filePath);
        mDuration = getDuration(filePath);
    }

    public long getDuration() {
        return mDuration;
    }

    public void setTextureView(TextureView textureView) {
        this.mTextureView = textureView;
        mTextureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                // Decoders start only once a surface exists, and they stop when it is destroyed.
                videoDecoder.initMediaSync(mTextureView,mCodec);
                audioDecoder.start();
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                videoDecoder.stop();
                audioDecoder.stop();
                return false;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {

            }
        });
    }

    public interface OnMjpegPlayerListener {
        void onPlaying();

        void onPlayEnd();
    }

    private OnMjpegPlayerListener onMjpegPlayerListener;

    public void setOnMjpegPlayerListener(OnMjpegPlayerListener onMjpegPlayerListener) {
        this.onMjpegPlayerListener = onMjpegPlayerListener;
    }
}
