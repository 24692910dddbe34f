package com.brirolin.core.ai

import java.io.File
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AudioAITest {

    @Test
    fun processesAudioInWholeBlocksOnceTheModelIsLoaded() {
        // The model must be loaded before chunkAudio returns any blocks.
        AudioAI.initAi() // the app's models asset folder
        val pcm = ShortArray(100) { (it * 300).toShort() }
        // at 16 kHz a block of 256 bytes holds 64 of these 8 kHz samples; the rest waits for the next call
        assertArrayEquals(pcm.copyOf(64), AudioAI.chunkAudio(pcm))
        // The 36 samples held back plus the new 100 make 136. Two blocks take 128, and the other 8
        // wait for the next call.
        assertArrayEquals(pcm.copyOfRange(64, 100) + pcm.copyOf(92), AudioAI.chunkAudio(pcm))
    }

    @Test
    fun anUncompressedAssetFolderIsCopiedIntoTheFolderReturned() {
        val app = RuntimeEnvironment.getApplication()
        // the platform's images are stored uncompressed, as model files are
        val folder = AssetsUtil.copyAssetFolderToCache(app, "images")
        // The returned folder holds exactly the names listed in the asset folder.
        assertEquals(app.assets.list("images")!!.toSet(), File(folder).list()?.toSet())
    }
}
