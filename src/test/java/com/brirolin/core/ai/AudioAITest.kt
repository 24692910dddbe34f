package com.brirolin.core.ai

import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AudioAITest {

    @Test
    fun passesAudioThroughUntilTheModelIsLoaded() {
        // loading the class loads its native library; without initAi the model is not used
        val pcm = ShortArray(160) { it.toShort() }
        assertSame(pcm, AudioAI.chunkAudio(pcm))
    }
}
