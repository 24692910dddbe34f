/*
 * Wraps Android's AudioRecord as a single shared recorder that captures 16-bit PCM, by default at
 * 8000 Hz mono, and hands each full buffer to a listener on a dedicated thread. Callers set the
 * channel count and sample rate first, then call createDefaultAudio to build the AudioRecord, and
 * may attach an acoustic echo canceler with the voice-communication source when talk-back is
 * requested. startRecord then starts capture and spawns the reader thread, while pauseRecord or
 * release end it. The volatile status is shared between the caller and the reader thread, and it
 * is what stops the read loop.
 */
package com.tg.data.media;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.media.audiofx.AcousticEchoCanceler;
import android.os.Process;
import android.os.SystemClock;

import com.brirolin.base.toolkit.GlobalApplicationContext;
import com.brirolin.base.toolkit.PreferenceUtil;
import com.tg.appcommon.android.TGLog;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;

public class AudioRecorder {

    private static final String TAG = "AudioRecorder";
    private int mAudioChannel;
    private int mAudioSampleRate;
    public static boolean FORCE_MODE_IN_COMMUNICATION = false;

    /**
     * 录音状态
     */
    public enum Status {
        // 未开始
        STATUS_NO_READY,
        // 预备
        STATUS_READY,
        // 录音
        STATUS_START,
        // 暂停
        STATUS_PAUSE,
        // 停止
        STATUS_STOP
    }

    /**
     * Default rate copied into mAudioSampleRate by the constructor; setAudioSampleRate can
     * override it before createDefaultAudio builds the record.
     */
    private static final int AUDIO_SAMPLE_RATE = 8000;
    private static final int AUDIO_ENCODING = AudioFormat.ENCODING_PCM_16BIT;
    // 默认内置麦克风作为音频采集源，开启回声消除时改为通话音源
    private static int AUDIO_INPUT = MediaRecorder.AudioSource.MIC;
    private AudioRecord audioRecord;
    private AcousticEchoCanceler echoCanceler;
    /**
     * Set from AudioRecord.getMinBufferSize in createDefaultAudio; it is both the AudioRecord
     * buffer size and the exact chunk size the reader thread delivers.
     */
    private int bufferSizeInBytes = 0;
    /**
     * Volatile because the reader thread polls it in its loop while caller threads change it
     * through pauseRecord and release.
     */
    private volatile Status status = Status.STATUS_NO_READY;

    /**
     * Reads the bytes as little-endian 16-bit samples and checks only every 60th sample, returning
     * the largest value seen. For example, 240 bytes give 120 samples, and only indexes 0 and 60
     * are compared. Negative samples never raise the result, so empty or all-negative input
     * returns 0, and an odd trailing byte is ignored.
     */
    public static short calculateVolume(byte[] audioData) {

        ByteBuffer byteBuffer = ByteBuffer.wrap(audioData);
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
        ShortBuffer shortBuffer = byteBuffer.asShortBuffer();
        short[] audioShortArray = new short[audioData.length / 2];
        shortBuffer.get(audioShortArray);
        int step = 60;
        short volume = 0;
        for (int i = 0; i < audioShortArray.length; i += step) {
            if (volume < audioShortArray[i]) {
                volume = audioShortArray[i];
            }
        }
        return volume;
    }

    /**
     * Holder idiom: the single instance is built when this class is first initialized, which
     * happens on the first getInstance call, and the JVM makes that class initialization
     * thread-safe.
     */
    public static class AudioRecorderHolder {
        private static AudioRecorder instance = new AudioRecorder();

        private AudioRecorderHolder() {
        }
    }

    public static AudioRecorder getInstance() {
        TGLog.d("AudioRecorder ===getInstance===");
        return AudioRecorderHolder.instance;
    }

    private AudioRecorder() {
        mAudioSampleRate = AUDIO_SAMPLE_RATE;
        mAudioChannel = AudioFormat.CHANNEL_IN_MONO;
    }

    /**
     * Passes false, so only the stored "talk_back_2_way" preference can turn on the
     * echo-cancelling path.
     */
    public void createDefaultAudio() {
        createDefaultAudio(false);
    }

    /**
     * 创建默认的录音对象
     *
     * @param enableTalkBack 开启语音对讲
     */
    public void createDefaultAudio(boolean enableTalkBack) {
        // 获得缓冲区字节大小
        bufferSizeInBytes = AudioRecord
                .getMinBufferSize(mAudioSampleRate, mAudioChannel,
                        AUDIO_ENCODING);

        // Read on every call, so a preference change takes effect the next time the record is
        // rebuilt.
        boolean supportTalkBack = PreferenceUtil.getBoolean(GlobalApplicationContext.application(),
                "talk_back_2_way", false);
        // 创建AudioRecord对象
        boolean isTalkBackOpen = AcousticEchoCanceler.isAvailable() && (supportTalkBack || enableTalkBack);
        // The communication source is used only when the platform reports an echo canceler and
        // either flag asks for talk-back; in every other case the plain microphone is used.
        if (isTalkBackOpen) {
            AUDIO_INPUT = MediaRecorder.AudioSource.VOICE_COMMUNICATION;
        } else {
            AUDIO_INPUT = MediaRecorder.AudioSource.MIC;
        }
        TGLog.d(TAG, "[createDefaultAudio] AcousticEchoCanceler.isAvailable() "
                + AcousticEchoCanceler.isAvailable() + " enableTalkBack：" + enableTalkBack
                + " supportTalkBack:" + supportTalkBack);
        TGLog.d(TAG, "[createDefaultAudio] " + AUDIO_INPUT + " mAudioSampleRate：" + mAudioSampleRate);
        audioRecord = new AudioRecord(AUDIO_INPUT,
                mAudioSampleRate, mAudioChannel, AUDIO_ENCODING,
                bufferSizeInBytes);

        // On failure the status is left unchanged, so after a release it stays STATUS_NO_READY and
        // startRecord will refuse to start.
        if (audioRecord.getState() == AudioRecord.STATE_UNINITIALIZED) {
            TGLog.d(TAG, "[createDefaultAudio]  录音尚未初始化,请检查是否禁止了录音权限~");
        } else {
            status = Status.STATUS_READY;
        }

        if (isTalkBackOpen) {
            // The canceler is tied to this record's audio session, and release() frees it together
            // with the record.
            echoCanceler = AcousticEchoCanceler.create(audioRecord.getAudioSessionId());
            if (echoCanceler != null) {
                echoCanceler.setEnabled(true);
                TGLog.i(TAG, "[createDefaultAudio] enableTalkBack is OPEN , echoCanceler setEnabled");
            } else {
                TGLog.i(TAG, "[createDefaultAudio] AcousticEchoCanceler.create failed");
            }
        }
    }

    /**
     * 获得录音对象状态
     *
     * @return 录音对象状态
     */
    public Status getStatus() {
        return status;
    }

    public int getAudioSampleRate() {
        return mAudioSampleRate;
    }

    /**
     * 开始录音
     *
     * @param listener 音频流监听
     */
    public void startRecord(final OnICameraRecordListener listener) {
        TGLog.d(TAG, "startRecord");
        // The precondition is a successful createDefaultAudio; a repeat call while recording is
        // ignored rather than starting a second reader thread.
        if (status == Status.STATUS_NO_READY) {
            TGLog.d(TAG,
                    "AudioRecorder 录音尚未初始化,请检查是否禁止了录音权限~");
            return;
        }
        if (status == Status.STATUS_START) {
            TGLog.d(TAG, "AudioRecorder 正在录音");
            return;
        }
        TGLog.d(TAG, "AudioRecorder ===startRecord===" + audioRecord.getState());
        if (audioRecord != null && audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
            audioRecord.startRecording();
            int recordingState = audioRecord.getRecordingState();
            // After the first start, up to 4 more stop/sleep/start attempts follow, so there are
            // at most 5 start calls and about 400 ms of sleep. If it is still not recording, no
            // thread starts and the status is left as it was.
            int retry = 4;
            while (recordingState != AudioRecord.RECORDSTATE_RECORDING && retry > 0) {
                audioRecord.stop();
                SystemClock.sleep(100);
                audioRecord.startRecording();
                recordingState = audioRecord.getRecordingState();
                retry--;
            }

            if (recordingState == AudioRecord.RECORDSTATE_RECORDING) {
                // Set before the thread starts so the read loop's condition already holds on
                // entry.
                status = Status.STATUS_START;
                Thread audioRecord_thd = new Thread(() -> {
                            Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
                            readAudioData(listener);
                        }
                );
                audioRecord_thd.setName("Audio_Record_thread");
                audioRecord_thd.start();
            }
        } else {
            // Reached when the record is null or uninitialized; release resets the status so a new
            // createDefaultAudio is needed.
            release();
        }
    }

    /**
     * 暂停录音
     */
    public void pauseRecord() {
        TGLog.d("AudioRecorder ===pauseRecord===");
        if (status != Status.STATUS_START) {
            TGLog.d("AudioRecorder 没有在录音");
        } else {
            // Stops capture without releasing, and the status change ends the reader loop. A later
            // startRecord is allowed from STATUS_PAUSE and spawns a fresh reader thread.
            audioRecord.stop();
            status = Status.STATUS_PAUSE;
        }
    }

    /**
     * 停止录音
     */
    private void stopRecord() {
        TGLog.d("AudioRecorder ===stopRecord===");
        if (status == Status.STATUS_NO_READY || status == Status.STATUS_READY) {
            TGLog.d("AudioRecorder 录音尚未开始");
        } else {
            audioRecord.stop();
            status = Status.STATUS_STOP;
            release();
        }
    }

    /**
     * 立刻释放资源
     */
    public void release() {
        TGLog.d("AudioRecorder ===release===");
        // The native record is released only if it initialized, but the reference is cleared
        // either way and the status returns to STATUS_NO_READY, which also ends any running read
        // loop.
        if (audioRecord != null && audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
            TGLog.d("===release=== ok");
            audioRecord.release();
        }
        audioRecord = null;
        if (echoCanceler != null) {
            echoCanceler.release();
            echoCanceler = null;
        }
        status = Status.STATUS_NO_READY;
    }

    /**
     * 循环读取录音数据并回调给监听
     */
    private void readAudioData(OnICameraRecordListener listener) {
        byte[] audiodata; // 字节数组，用来存入录音缓冲数据
        int readSize;// 读取录音实际大小

        while (status == Status.STATUS_START) {
            // Copied to a local so that a concurrent release nulling the field cannot break the
            // read between the null check and the call.
            AudioRecord record = audioRecord;
            if (null != record) {

                // A new array each pass because the listener receives the array itself and may
                // keep it.
                audiodata = new byte[bufferSizeInBytes];
                readSize = record.read(audiodata, 0, audiodata.length);
                // Short reads and negative error codes are dropped, so only full buffers are
                // delivered, and the status is checked again so nothing is delivered after a pause
                // or release.
                if (bufferSizeInBytes == readSize) {
                    if (listener != null && status == Status.STATUS_START) {
                        listener.onRecordData(audiodata);
                    }
                }

            } else {
                break;
            }

        }
    }

    public void setAudioChannel(int channels) {
        // Only 2 selects stereo, and every other value falls back to mono. Like the sample rate,
        // it applies at the next createDefaultAudio.
        if(channels == 2){
            mAudioChannel = AudioFormat.CHANNEL_IN_STEREO;
        }else{
            mAudioChannel = AudioFormat.CHANNEL_IN_MONO;
        }
    }

    public void setAudioSampleRate(int mAudioSampleRate) {
        // Negative rates are ignored, but zero is stored as given.
        if (mAudioSampleRate < 0) {
            return;
        }
        this.mAudioSampleRate = mAudioSampleRate;
    }

}
