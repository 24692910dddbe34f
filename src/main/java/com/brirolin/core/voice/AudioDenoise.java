/*
 * Wraps a native noise reducer loaded from the "denoise" library: build it with a block size, pass
 * 16-bit sample arrays through process, then call destroy once at the end.
 */
package com.brirolin.core.voice;

public class AudioDenoise {

    static {
        System.loadLibrary("denoise");
    }

    private long nativeInstance;

    public AudioDenoise(int blockSize) {
        nativeInstance = nativeCreate(blockSize);
    }

    public void process(short[] inputs, short[] outputs) {
        nativeProcess(nativeInstance, inputs, outputs);
    }

    public void destroy() {
        nativeDestroy(nativeInstance);
        // Zeroing the handle marks the native instance as released.
        nativeInstance = 0L;
    }

    private native long nativeCreate(int block_size);

    private native void nativeProcess(long denoise_ptr, short[] inputs, short[] outputs);

    private native void nativeDestroy(long denoise_ptr);

}
