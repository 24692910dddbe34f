package com.brirolin.core.ai;

import android.content.Context;
import android.content.res.AssetManager;

import com.google.common.io.ByteStreams;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Returns a directory path the native model loader can open: the asset folder copied into the
 * cache, whether its files are stored compressed or not, since assets lie inside the APK, which
 * has no such path.
 */
public class AssetsUtil {
    public static String copyAssetFolderToCache(Context context, String path) throws IOException {
        File cacheFile = new File(context.getCacheDir(), path);
        // Files are rewritten on every call, replacing any earlier copy.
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
