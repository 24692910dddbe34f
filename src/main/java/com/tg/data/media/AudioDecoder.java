/*
 * Plays incoming audio frames in step with a video position supplied from outside. addAudio feeds
 * audioQueue, sending AAC frames through AacDecoder first and queuing G.711a frames directly.
 * start() runs the audioSyncThread loop on its own HandlerThread. For each frame the loop waits
 * for initial buffering and a nonzero videoSyncPts, then sleeps or drops the frame according to
 * its lead or lag against videoSyncPts. It decodes the frame to PCM and passes the samples through
 * optional noise processing. writePcm hands the result to the recorders, and the work is then
 * posted to the track thread for AVPlayerUtils playback. pause, resume, clear and stop end or
 * repost that loop and reset the shared queue and timestamps, and stop also releases the audio
 * resources.
 */
package com.tg.data.media;

import android.content.Context;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;

import androidx.core.util.Consumer;

import com.brirolin.base.toolkit.DateUtil;
import com.brirolin.base.toolkit.GlobalApplicationContext;
import com.brirolin.core.camera.base.tookit.ConsoleEvents;
import com.brirolin.core.camera.base.tookit.MediaCaptureAssistant;
import com.tg.appcommon.android.TGLog;
import com.tg.audio.MobileAEC;
import com.tg.data.http.entity.AVFrames;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;

/**
 * 视频音频同步
 */
public class AudioDecoder {
    private static final String TAG = "AudioDecoder";
    /**
     * Public buffer length in milliseconds; no method in this class reads it.
     */
    public static final int BUFFER_DURATION_MS = 150;
    /**
     * Minimum span in milliseconds between the head frame's timestamp and the first recorded one
     * before playback may begin when isUseCache is set.
     */
    private static final int CACHE_AUDIO_TIME = 1000;

    private static boolean ENABLE_AUDIO_WAITING = true;     // 是否启用等待视频
    private static boolean ENABLE_MEDIA_SYNC = true;        // 是否开启音视频同步

    public static boolean ENABLE_AUDIO_NOISE_REDUCTION = false;

    /**
     * Shared between the producer side (addAudio and the AAC decoder callback) and the sync loop,
     * which takes frames with a timed poll; the blocking deque lets the two threads use it without
     * extra locking.
     */
    private final LinkedBlockingDeque<AVFrames> audioQueue = new LinkedBlockingDeque<>();
    private HandlerThread audioThread;
    private Handler audioHandler;
    /**
     * 音频播放线程
     */
    private HandlerThread audioTrackThread;
    private Handler trackHandler;
    private int sampleRate;

    /**
     * Volatile because the sync loop reads it on the audio thread while start and stop change it
     * from the caller's thread.
     */
    private volatile boolean isStart = false;
    private boolean isSpeed = false;

    /**
     * Latest video position set through setVideoSyncPts; 0 means no video position yet, and the
     * loop idles until it becomes nonzero.
     */
    private long videoSyncPts = 0;
    /**
     * When true the sync loop exits; pause sets it and resume clears it before reposting the loop.
     */
    private boolean isVideoPause = false;

    private boolean isReset = false;
    private ArrayList<Long> timeList = new ArrayList<>();
    private int TIME_COUNT_MAX = 9;
    private long frameControlMiddTime = 20;
    /**
     * Set by audioClear so that late AAC decoder callbacks do not refill the cleared queue; the
     * next addAudio resets it.
     */
    private boolean isAudioClear = false;
    private boolean supportTalkBack;
    private int playSpeed = 1;

    // AEC
    // mobileAEC
    private MobileAEC mobileAEC;
    // 音频AEC回调
    private OnAudioAecmListener listener;

    private AvSyncController avSyncController;

    public interface OnAudioAecmListener {
        void onAecm(short[] perbuff);
    }

    private boolean audioPlayInCommunicationMode = false;
    //true is close  false is open audio AGC.
    private boolean audioAgcDisable = true;

    public void setAudioPlayInCommunicationMode(boolean enableTalkback) {
        this.audioPlayInCommunicationMode = enableTalkback;
    }

    public void setAudioAgcDisable(boolean audioAgcDisable) {
    }

    /**
     * Body of the sync loop, posted to audioHandler. It runs until stop clears isStart or pause
     * sets isVideoPause, and lastPtsMs and lastSystemClockMs are local, so every repost starts
     * them again from zero.
     */
    private final Runnable audioSyncThread = () -> {
        AVFrames audioFrames;
        TGLog.d(TAG, "[audioSyncThread] start.");

        long lastPtsMs = 0;
        long lastSystemClockMs = 0;
        long durationMs;
        while (isStart && !isVideoPause) {
            try {
                // 初始缓存音频帧
                if (!isCacheChecked()) {
                    continue;
                }

                // 等待视频
                if (videoSyncPts == 0) {
                    TGLog.d(TAG, "[audioSyncThread] wait for videoSyncPts");
                    continue;
                }

                while (this.paused) {}

                // 当前系统时间
                long currSystemClockMs = System.currentTimeMillis();

                // 等待视频
                if (shouldWaitForVideo()) {
                    continue;
                }
                // poll() waits up to 100 ms for a frame, so this loop re-checks isStart and
                // isVideoPause at least that often; a null result means no frame came.
                audioFrames = audioQueue.poll(100, TimeUnit.MILLISECONDS);
                if (audioFrames == null) {
                    continue;
                }

                long currPtsMs = audioFrames.getTimestamp();
                // The first frame of a run has no predecessor, so its pacing duration is 0.
                if (lastPtsMs != 0) {
                    durationMs = currPtsMs - lastPtsMs;
                } else {
                    durationMs = 0;
                }

                long timeDiffMs = 0;
                // Example: audio time 1250 against video 1000 gives a lead of 250, so the loop
                // sleeps 150 ms; audio 980 gives -20 and the frame is dropped. Leads above 500 are
                // normally held back earlier by shouldWaitForVideo.
                if (ENABLE_MEDIA_SYNC && videoSyncPts != 0) {
                    timeDiffMs = audioFrames.getTimes() - videoSyncPts;
                    // For a negative audio time the absolute value is used, so such a frame always
                    // counts as a lead and is never dropped as late.
                    if (audioFrames.getTimes() < 0) {
                        timeDiffMs = Math.abs(timeDiffMs);
                    }
                    // 音频领先根据时间差补足放慢速度
                    if (timeDiffMs > 100) {
                        long needToWait = timeDiffMs - 100;
                        if (needToWait > 500) {
                            needToWait = 500;
                        }
                        SystemClock.sleep(needToWait);
                    }
                    // 音频落后直接丢包
                    else if (timeDiffMs < 0) {
                        TGLog.d(TAG, "[audioSyncThreadxx] DROP-Frame at " + audioFrames.getTimes() + " , timeDiffMs = " + timeDiffMs);
                        ConsoleEvents.broadcast(ConsoleEvents.Level.NOTICE, "", "audio_data_dropped", "音频时间早于视频" + (audioFrames.getTimes() - videoSyncPts) + "ms");
                        continue;
                    }
                }

                // Frames taken while playSpeed is not 1 are consumed from the queue but not
                // decoded, played or recorded.
                if (playSpeed == 1) {
                    if (audioFrames.isAudioAac()) {
                        audioAac(audioFrames);
                    } else {
                        audioG711a(audioFrames);
                    }
                }

                // 未开启音视频同步时按帧间隔控制播放节奏
                if (!ENABLE_MEDIA_SYNC) {
                    durationMs = durationMs - (System.currentTimeMillis() - currSystemClockMs) / 1000 - 4;

                    // 缓冲未满且非正常倍速时不等待
                    if (this.avPlayerUtils != null
                            && !this.avPlayerUtils.isAudioMinBufferFulled() && playSpeed != 1) {
                        durationMs = 0;
                    }

                    // 反馈给video播放线程
                    if (avSyncController != null) {
                        avSyncController.setHasAudioSync(true);
                        avSyncController.setAudioSyncTimeMs(lastPtsMs);
                    }

                    if (durationMs < 0) {
                        durationMs = 0;
                    }

                    lastSystemClockMs = System.currentTimeMillis();
                    if (durationMs > 0) {
                        durationMs = Math.min(durationMs, 120);
                        SystemClock.sleep(durationMs / playSpeed);
                    }
                } else {
                    durationMs = 0;
                }

                TGLog.d(TAG, "[audioG711a] getAudioSyncTimeUs audoSyncThread size: " + audioQueue.size()
                        + " AvSyncControl durationMs:" + durationMs
                        + " ts:" + currPtsMs + " lastPtsMs:" + lastPtsMs
                        + " lastSystemClockMs:" + DateUtil.generateTime(lastSystemClockMs));

                lastPtsMs = currPtsMs;
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }
        // 初始有缓存，暂停后清除状态
        playWhenReady = false;
        TGLog.d(TAG, "[audioSyncThread] finish.");
    };

    /**
     * Creates the AAC decoder lazily on first use. Its callback pushes decoded frames into
     * audioQueue, so AAC data reaches the sync loop only after decoding, and audioAac later treats
     * those frames as little-endian PCM.
     */
    private void addAacAudio(AVFrames avFrames) {
        if (aacDecoder == null) {
            aacDecoder = new AacDecoder();
            aacDecoder.setOnAacDecoderListener(avFrame -> {
                TGLog.d(TAG, "[addAacAudio] audioSyncThread onDecoder " + avFrame.getData().length);
                if (isAudioClear) {
                    return;
                }
                audioQueue.add(avFrame);
            });
        }
        // Checked on every frame so the decoder is started again if it is not ready, for example
        // after stop has stopped it.
        if (aacDecoder != null && !aacDecoder.isDecoderReady()) {
            aacDecoder.start();
        }
        if (avFrames != null && avFrames.getData() != null) {
            aacDecoder.decode(avFrames);
        }
    }

    private void audioAac(AVFrames avFrames) {

        byte[] data = avFrames.getData();
        short[] pcm;

        // A short view over n bytes holds n/2 shorts, so filling an n-element array underflows for
        // any non-empty frame. The catch then builds the n/2-sample array that is actually played,
        // for example 2048 bytes giving 1024 samples.
        pcm = new short[data.length];
        try {
            ByteBuffer.wrap(avFrames.getData()).order(ByteOrder.LITTLE_ENDIAN)
                    .asShortBuffer().get(pcm);
        } catch (BufferUnderflowException e) {
            pcm = new short[data.length / 2];
            ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN)
                    .asShortBuffer().get(pcm);
        }
        playAudioTrack(pcm, avFrames);
        TGLog.d(TAG, " [audioAac] audoSyncThread size:" + audioQueue.size() + " ts:" + avFrames.getTimestamp());

    }

    /**
     * Clears every queue and pending post. It zeroes videoSyncPts so the sync loop waits for a
     * fresh video position, and zeroes lastAudioFrameTimestamp so the interval check skips the
     * next frame.
     */
    private void audioClear() {
        TGLog.i(TAG, "[audioClear] ");
        videoSyncPts = 0;
        lastAudioFrameTimestamp = 0;
        isAudioClear = true;
        audioQueue.clear();
        avPlayerUtils.clear();
        if (audioHandler != null) {
            audioHandler.removeCallbacksAndMessages(null);
        }
        if (trackHandler != null) {
            trackHandler.removeCallbacksAndMessages(null);
        }
        if (audioDenoiseQueue != null) {
            audioDenoiseQueue.clear();
        }
    }

    /**
     * G.711a carries one byte per sample, so the PCM array has exactly one short per input byte.
     */
    private void audioG711a(AVFrames avFrames) {
        byte[] data = avFrames.getData();

        int rawLength = data.length;
        short[] pcm = new short[rawLength];
        // G.711a to pcm
        G711Code.G711aDecoder(pcm, data, rawLength);
        // 是否使用aec
        boolean useAec = ((rawLength % 80 == 0));

        if (mobileAEC != null && useAec) {
            //Echo Cancellation
            short[] out = new short[rawLength];
            short[] aec = null;
            short[] aecm = null;
            mobileAEC.nsxProcess(pcm, out);
            if (!audioAgcDisable){
                aec = mobileAEC.agcProcess(out);
                TGLog.d(TAG, "[playAudioTrack] mobileAEC  agcProcess");
            }

            // agcProcess output is used when present; otherwise the noise-suppressed samples are
            // played.
            if (aec != null) {
                aecm = aec;
            } else {
                aecm = out;
            }
            TGLog.d(TAG, "[playAudioTrack] mobileAEC  ");
            playAudioTrack(aecm, avFrames);
        } else {
            playAudioTrack(pcm, avFrames);
        }
    }

    private long lastAdjustAudioTimestamp = 0;
    private long lastAudioFrameTimestamp = 0;
    private long lastAudioFrameNo = 0;
    /**
     * This tracks consecutive audio frames and reports gaps over 200 ms
     * or non-increasing timestamps. The first frame after audioClear is not checked.
     */
    private void frameIntervalObserver(AVFrames avFrames) {
        if (lastAudioFrameTimestamp != 0) {
            long deltaTime = avFrames.getTimestamp() - lastAudioFrameTimestamp;
            TGLog.i(TAG, "[audio-frame-interval-observer][normal] "+ avFrames.getTimestamp());
            // 音频帧间隔是否大于200ms
            if (deltaTime > 200 || deltaTime <= 0) {
                String msg = " 差值=" + deltaTime + (deltaTime > 200 ? "毫秒（相差过大）" : (deltaTime <= 0 ? "毫秒（后比前小）" : ""))
                        + ",前帧序号:" + lastAudioFrameNo + ",当前序号:" + avFrames.getSortNo();
                TGLog.i(TAG, "[audio-frame-interval-observer][error] " + msg);
                ConsoleEvents.enqueue(ConsoleEvents.Level.NOTICE, "", "audio-frame-interval-error" ,msg);
            }
        }
        lastAudioFrameTimestamp = avFrames.getTimestamp();
        lastAudioFrameNo = avFrames.getSortNo();
    }

    /**
     * Quits any existing track thread before creating a new one, so only one track thread is live.
     * Work still queued on the old looper is allowed to finish.
     */
    private void initTrack() {
        if (audioTrackThread != null) {
            audioTrackThread.quitSafely();
            audioTrackThread = null;
        }
        audioTrackThread = new HandlerThread("media_audio_track_thread");
        audioTrackThread.start();
        trackHandler = new Handler(audioTrackThread.getLooper());
    }

    private long cacheAudioTimestamp = 0;
    private boolean playWhenReady = false;
    /**
     * Gates the start of playback. It returns false until the queue holds at least minQueueSize
     * frames and, with isUseCache, until the head frame's timestamp is more than CACHE_AUDIO_TIME
     * past the one recorded on the first check. After the first success it latches through
     * playWhenReady.
     */
    private boolean isCacheChecked() {
        if (playWhenReady) {
            return true;
        }
        if (audioQueue.size() == 0) {
            return false;
        }

        boolean cachedLongEnough = true;

        AVFrames avFrame = audioQueue.peek();
        if (avFrame == null) {
            return false;
        }

        // The frame count is the buffer length reported by AVPlayerUtils for this sample rate
        // divided by the size of the head frame in bytes, so larger frames need fewer frames
        // queued.
        int minQueueSize = AVPlayerUtils.bufferDurationLength(sampleRate) / avFrame.getData().length;
        if (isUseCache) {
            if (cacheAudioTimestamp == 0) {
                cacheAudioTimestamp = avFrame.getTimestamp();
                cachedLongEnough = false;
            } else {
                cachedLongEnough = avFrame.getTimestamp() - cacheAudioTimestamp > CACHE_AUDIO_TIME;
            }
        }

        if (audioQueue.size() < minQueueSize || !cachedLongEnough) {
            return false;
        }

        playWhenReady = true;
        return true;
    }

    private AVPlayerUtils avPlayerUtils = new AVPlayerUtils();

    /**
     * The capture assistant gets the samples from before denoising, while recording and playback
     * use the denoised result.
     */
    private void playAudioTrack(short[] pcm, AVFrames audioBuffer) {
        short[] resultPcm;
        if (ENABLE_AUDIO_NOISE_REDUCTION && (audioDenoiseQueue != null)) {
            // 对音频进行去噪处理
            resultPcm = audioDenoiseQueue.processBuffer(pcm);
        } else {
            resultPcm = pcm;
        }
        try {
            if (MediaCaptureAssistant.INSTANCE.getEnabled()) {
                MediaCaptureAssistant.INSTANCE.enqueueReceivedAudio(pcm);
            }
        } catch (Throwable ignored) {

        }
        // writePcm runs before the post below and rewrites the frame's timestamp, so the posted
        // playback reads the adjusted timestamp.
        writePcm(resultPcm, audioBuffer);
        if (avPlayerUtils != null && pcm != null) {
            if (isStart) {
                if (trackHandler == null) {
                    initTrack();
                }
                short[] finalResult = resultPcm;
                trackHandler.post(() -> {
                    // Locking on the AVPlayerUtils class serialises track writes with any other
                    // code that locks on that class.
                    synchronized (AVPlayerUtils.class) {
                        if(avPlayerUtils != null)
                            avPlayerUtils.playAudioTrack(finalResult, 0, audioBuffer.getTimestamp());
                    }
                });
            }
        }
    }

    /**
     * 音频领先视频超过500ms时等待视频
     */
    private boolean shouldWaitForVideo() {
        if (!ENABLE_AUDIO_WAITING) {
            return false;
        }
        try {
            if (audioQueue.size() > 0) {
                AVFrames avFrame = audioQueue.peek();
                if (avFrame == null) {
                    return false;
                }
                long timeDiffMs = avFrame.getTimes() - videoSyncPts;
                if (timeDiffMs > 500) {
                    TGLog.d(TAG, "[audioSyncThread] audio-wait-for-video, timeDiffMs = " + timeDiffMs);
                    return true;
                }
            }
        } catch (Throwable ignored) { }
        return false;
    }

    /**
     * Replaces the frame's data with the little-endian bytes of the processed PCM, so each short
     * takes two bytes. The frame then goes to the onRecordFile consumer and to VideoFileRecorder.
     */
    private void writePcm(short[] result, AVFrames audioBuffer) {
        if (result == null) {
            return;
        }
        int shortsLen = result.length * 2;
        byte[] byteBuffer = new byte[shortsLen];
        ByteBuffer
                .wrap(byteBuffer)
                .order(ByteOrder.LITTLE_ENDIAN)
                .asShortBuffer().put(result);


        audioBuffer.setData(byteBuffer);
        // 音频dts校正
        if (lastAdjustAudioTimestamp ==  audioBuffer.getTimestamp()) {
            lastAdjustAudioTimestamp += (shortsLen / 16);
        } else {
            lastAdjustAudioTimestamp = audioBuffer.getTimestamp();
        }
        TGLog.d(TAG, "[writePcm] mp4core getTimestamp = " + audioBuffer.getTimestamp() + " lastAdjustAudioTimestamp："+lastAdjustAudioTimestamp);
        audioBuffer.setTimestamp(lastAdjustAudioTimestamp);
        if (onRecordFile != null) {
            onRecordFile.accept(audioBuffer);
        }
        VideoFileRecorder.getInstance().writeAudio(audioBuffer);
    }

    private AudioDenoiseQueue audioDenoiseQueue;
    public Consumer<AVFrames> onRecordFile;

    private long audioDecodeTime = 0;

    private boolean isUseCache = false;
    public void setUseCache(boolean useCache) {
        isUseCache = useCache;
    }

    public volatile boolean paused = false;
    /**
     * Frames are discarded while isSpeed is set. The frame that finds the audio track not yet
     * ready triggers initAudioTrack and is not queued, so queuing begins with the following frame.
     */
    public void addAudio(AVFrames avFrames) {
        if (isSpeed) {
            return;
        }

        if (avFrames == null) {
            return;
        }
        isAudioClear = false;

        // The sample rate is taken from every frame and passed on to AVPlayerUtils before the
        // readiness check.
        sampleRate = avFrames.getAudioSample();

        avPlayerUtils.initAudioTrackBySampeRate(sampleRate);

        // 监测建议间隔
        frameIntervalObserver(avFrames);

        if (!avPlayerUtils.isAudioReady()) {
            initAudioTrack();
        } else {
            if (avFrames.isAudioAac()) {
                addAacAudio(avFrames);
            } else {
                audioQueue.add(avFrames);
            }
        }
    }

    /**
     * Resuming after the clear reposts the sync loop if a pause had ended it.
     */
    public void clear() {
        TGLog.i(TAG, "[clear] ");
        audioClear();
        if (isVideoPause) {
            resume();
        }
        TGLog.d(TAG, " [clear] audioQueue " + audioQueue.size());
    }


    /**
     * Creates the AEC only at the 8000 Hz rate, then builds a new denoise queue for the current
     * sampleRate, which must already have been set by addAudio.
     */
    public void initAudioTrack() {
        TGLog.i(TAG, "[initAudioTrack] sampleRate = " + sampleRate);
        if (avPlayerUtils != null) {
            avPlayerUtils.initAudioTrack();
        }

        // 同步采样率初始化AEC
        if (sampleRate == MobileAEC.SamplingFrequency.FS_8000Hz.getFS()) {
            mobileAEC = new MobileAEC(MobileAEC.SamplingFrequency.FS_8000Hz);
            TGLog.i(TAG, "[initAudioTrack] 【MobileAEC 】 init");
        } else if (sampleRate == MobileAEC.SamplingFrequency.FS_16000Hz.getFS()) {
        }
        // 音频降噪
        audioDenoiseQueue = new AudioDenoiseQueue(sampleRate);
        if (mobileAEC != null) {
            mobileAEC.prepare();
        }
    }

    /**
     * Setting isVideoPause ends the sync loop after its current pass. trackHandler is cleared here
     * on the assumption that it exists whenever audioHandler does, since start creates both.
     */
    public void pause() {
        TGLog.i(TAG, "[pause] ");
        isVideoPause = true;
        if (audioHandler != null) {
            audioHandler.removeCallbacksAndMessages(null);
            trackHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Pending posts are removed first so only one copy of the loop is queued on the audio thread.
     */
    public void resume() {
        TGLog.i(TAG, "[resume] ");
        isVideoPause = false;
        if (audioHandler != null) {
            audioHandler.removeCallbacksAndMessages(null);
            audioHandler.post(audioSyncThread);
        }
    }

    public void setOnAudioAecmListener(OnAudioAecmListener listener) {
        this.listener = listener;
    }

    public void setPlaySpeed(int playSpeed) {
        TGLog.i(TAG, "[setPlaySpeed] ");
        this.playSpeed = playSpeed;
    }

    public void setMuteOn(boolean muteOn) {
        if (avPlayerUtils != null) {
            avPlayerUtils.mute(muteOn);
        }
    }

    /**
     * Any speed other than 1 makes addAudio drop all frames and clears what is already buffered;
     * speed 1 only lets frames in again.
     */
    public void setSpeed(int speed) {
        if (speed == 1) {
            isSpeed = false;
        } else {
            isSpeed = true;
            clear();
        }
    }

    public void setVideoSyncPts(long videoSyncPts) {
        this.videoSyncPts = videoSyncPts;
    }

    /**
     * Does nothing if already started. When communication mode is requested and no wired or
     * Bluetooth output is connected, it switches the audio mode and routes sound to the
     * speakerphone.
     */
    public void start() {
        TGLog.i(TAG, "[start] isStart = " + isStart);
        if (isStart) {
            return;
        }
        isStart = true;
        avPlayerUtils.setEnableTalkback(audioPlayInCommunicationMode);
        TGLog.i(TAG, "[start] enableTalkback = " + audioPlayInCommunicationMode);
        AudioManager audioManager = (AudioManager) GlobalApplicationContext.application().getSystemService(Context.AUDIO_SERVICE);
        if (!checkIsWired(audioManager) && audioPlayInCommunicationMode) {
            /**
             * AudioManager.MODE_NORMAL           = 0;
             * AudioManager.MODE_RINGTONE         = 1;
             * AudioManager.MODE_IN_CALL          = 2;
             * AudioManager.MODE_IN_COMMUNICATION = 3;
             */
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            audioManager.setSpeakerphoneOn(true);
        }

        // Each start creates a new sync thread; stop() quits it safely and waits for the loop to
        // end.
        audioThread = new HandlerThread("media_sync_audio_thread_" + SystemClock.currentThreadTimeMillis());
        audioThread.start();
        audioHandler = new Handler(audioThread.getLooper());
        audioHandler.post(audioSyncThread);
        initTrack();
        TGLog.i(TAG, "[start] success");
    }

    /**
     * Returns true if any output device is a wired headset, wired headphones, or a Bluetooth A2DP
     * or SCO device.
     */
    private boolean checkIsWired(AudioManager audioManager) {
        AudioDeviceInfo[] outputDevices = audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS);
        for (AudioDeviceInfo device : outputDevices) {
            if (device.getType() == AudioDeviceInfo.TYPE_WIRED_HEADSET
                    ||device.getType() == AudioDeviceInfo.TYPE_WIRED_HEADPHONES
                    ||device.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP
                    ||device.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_SCO) {
                // 有线或蓝牙耳机
                return true;
            }
        }
        return false;
    }

    public void addRecord(byte[] bytes) {
    }

    /**
     * audioClear runs after isStart is cleared, so the loop leaves its next check. join blocks the
     * caller until the audio thread has finished any queued work.
     */
    public void stop() {
        TGLog.i(TAG, "[stop] isStart = " + isStart);
        if (!isStart) {
            return;
        }
        isStart = false;
        // Clears queues and pending posts and ends the sync loop before releasing the AEC, decoder,
        // denoiser and track, so neither the loop nor a queued task uses a released resource.
        audioClear();
        if (audioThread != null) {
            audioThread.quitSafely();
            try {
                audioThread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        if (mobileAEC != null) {
            mobileAEC.close();
            mobileAEC = null;
            TGLog.i(TAG, "[stop][mobileAEC] close");
        }
        if (aacDecoder != null) {
            aacDecoder.stop();
        }
        if (audioDenoiseQueue != null) {
            audioDenoiseQueue.destroy();
        }
        if (avPlayerUtils != null) {
            avPlayerUtils.releaseAudioTrack();
        }
        if (audioTrackThread != null) {
            audioTrackThread.quitSafely();
        }
        TGLog.i(TAG, "[stop] done");
    }

    /**
     * Created on the first AAC frame by addAacAudio and only stopped, never set back to null, by
     * stop, so a later start reuses the same instance.
     */
    private AacDecoder aacDecoder;
}
