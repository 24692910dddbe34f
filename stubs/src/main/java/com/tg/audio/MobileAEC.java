package com.tg.audio;

/**
 * Stand-in for the native WebRTC echo canceller with noise suppression and gain control (com.tg.audio.MobileAEC and
 * its libwebrtc library), which no registry serves: a plain Java class that lets its caller run, passing audio through.
 */
public class MobileAEC {

    public enum SamplingFrequency {
        FS_8000Hz(8000), FS_16000Hz(16000);

        private final long fs;

        SamplingFrequency(long fs) {
            this.fs = fs;
        }

        public long getFS() {
            return fs;
        }
    }

    /**
     * The rate is not kept here; the native canceller is set up for it.
     */
    public MobileAEC(SamplingFrequency sampleRate) {
    }

    public void prepare() {
    }

    /** Noise suppression: the samples of in, unchanged, into out. */
    public void nsxProcess(short[] in, short[] out) {
        System.arraycopy(in, 0, out, 0, Math.min(in.length, out.length));
    }

    /** Gain control: the samples unchanged. */
    public short[] agcProcess(short[] in) {
        return in.clone();
    }

    public void close() {
    }
}
