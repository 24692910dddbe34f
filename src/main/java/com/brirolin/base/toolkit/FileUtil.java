/*
 * Deletes the file at a path; it returns false for a null path or a failed delete.
 */
package com.brirolin.base.toolkit;

import java.io.File;

/**
 * File helpers.
 */
public class FileUtil {

    public static boolean delete(String path) {
        return path != null && new File(path).delete();
    }
}
