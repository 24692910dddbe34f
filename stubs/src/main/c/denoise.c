/* Stand-in for libdenoise (the native per-block denoiser behind com.brirolin.core.voice.AudioDenoise), which no
 * registry serves: it keeps the block size it was created with and passes each block through unchanged. */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>

JNIEXPORT jlong JNICALL Java_com_brirolin_core_voice_AudioDenoise_nativeCreate(JNIEnv *env, jobject self, jint blockSize) {
    jint *denoise = malloc(sizeof(jint));
    *denoise = blockSize;
    return (jlong) (intptr_t) denoise;
}

/* One block of block-size samples from inputs to outputs; arrays shorter than a block raise
 * ArrayIndexOutOfBoundsException, as a block denoiser would fail on them. */
JNIEXPORT void JNICALL Java_com_brirolin_core_voice_AudioDenoise_nativeProcess(JNIEnv *env, jobject self, jlong ptr,
                                                                                jshortArray inputs, jshortArray outputs) {
    jint blockSize = *(jint *) (intptr_t) ptr;
    jshort *block = malloc(sizeof(jshort) * blockSize);
    (*env)->GetShortArrayRegion(env, inputs, 0, blockSize, block);
    if (!(*env)->ExceptionCheck(env)) {
        (*env)->SetShortArrayRegion(env, outputs, 0, blockSize, block);
    }
    free(block);
}

JNIEXPORT void JNICALL Java_com_brirolin_core_voice_AudioDenoise_nativeDestroy(JNIEnv *env, jobject self, jlong ptr) {
    free((void *) (intptr_t) ptr);
}
