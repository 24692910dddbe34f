package com.tg.data.media;

import android.media.MediaScannerConnection;
import android.os.Environment;

import com.brirolin.base.toolkit.GlobalApplicationContext;
import com.tg.appcommon.android.TGLog;

import java.io.File;

/**
 * Hands finished recordings to the gallery.
 */
public class VideoFileRecorderUtil {
    private static final String TAG = "VideoFileRecorderUtil";

    /** Moves the file at path into the shared DCIM folder under name and has the media scanner add it. */
    public static void moveVideoFile2DCIM(String path, String name) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File target = new File(dir, name);
        if ((!dir.isDirectory() && !dir.mkdirs()) || !new File(path).renameTo(target)) {
            TGLog.e(TAG, "[moveVideoFile2DCIM] cannot move " + path + " to " + target);
            return;
        }
        MediaScannerConnection.scanFile(GlobalApplicationContext.application(), new String[]{target.getPath()},
                new String[]{"video/mp4"}, null);
    }
}
