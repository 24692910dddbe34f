package com.brirolin.module.media.play.util

import android.graphics.Bitmap
import java.io.File
import java.io.FileOutputStream

object BitmapUtil {
    /** Writes bitmap to file (its folder made if missing) in format, at full quality; whether it was written. */
    @JvmStatic
    fun saveBitmapToFile(file: File, bitmap: Bitmap, format: Bitmap.CompressFormat): Boolean {
        // The result of mkdirs is ignored. If the folder can't be made, opening the stream throws
        // FileNotFoundException.
        file.parentFile?.mkdirs()
        // use closes the stream even when compress throws.
        return FileOutputStream(file).use { bitmap.compress(format, 100, it) }
    }
}
