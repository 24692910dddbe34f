package com.brirolin.core.ai;

import android.content.Context;
import android.content.res.AssetManager;

import com.google.common.io.ByteStreams;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Returns a directory path the native model loader can open, copying the asset folder into the
 * cache when the assets cannot be opened directly.
 */
public class AssetsUtil {
    public static String getAssetFileDescriptorOrCached(Context context, String path) throws IOException {
        // Copy the assets to the cache directory when they cannot be opened
        // as a file descriptor.
        try {
            String[] files = context.getAssets().list(path);
            // openFd only succeeds for assets stored uncompressed, so the first file serves as a
            // probe for the whole folder.
            context.getAssets().openFd(path + "/" + files[0]);
            return new File(context.getCacheDir(), path).toString();
        } catch (FileNotFoundException notFound) {
            // Fall back to copying the assets into the cache directory.
        }

        File cacheFile = new File(context.getCacheDir(), path);
        // Files are rewritten on every fallback call, replacing any earlier copy.
        cacheFile.mkdirs();
        String[] files = context.getAssets().list(path);
        for(String file : files) {
            try (InputStream is = context.getAssets().open(path + "/" + file, AssetManager.ACCESS_BUFFER);
                 FileOutputStream os =
                         new FileOutputStream(cacheFile + "/" + file, /*append=*/false)) {
                ByteStreams.copy(is, os);
            }
        }
        return cacheFile.toString();
    }
}
