/* Stand-in for libBrirolinAi (the native audio model behind com.brirolin.core.ai.AudioAI), which no registry serves:
 * init accepts the model folder, chunk passes each block of audio through unchanged. */
#include <jni.h>

JNIEXPORT jint JNICALL Java_com_brirolin_core_ai_AudioAI_init(JNIEnv *env, jclass cls, jstring path) {
    return path == NULL ? -1 : 0;
}

JNIEXPORT jint JNICALL Java_com_brirolin_core_ai_AudioAI_chunk(JNIEnv *env, jclass cls, jbyteArray audioIn,
                                                               jbyteArray audioOut, jint size, jint sampleRateType) {
    jbyte *in = (*env)->GetByteArrayElements(env, audioIn, NULL);
    (*env)->SetByteArrayRegion(env, audioOut, 0, size, in);
    (*env)->ReleaseByteArrayElements(env, audioIn, in, JNI_ABORT);
    return 0;
}
