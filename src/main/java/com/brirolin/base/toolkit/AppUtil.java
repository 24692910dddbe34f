/*
 * Reads the app's own PackageInfo from the package manager on each call and returns its version
 * name, or its long version code as text.
 */
package com.brirolin.base.toolkit;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * The app's version, from its package.
 */
public class AppUtil {

    public static String getVersionName(Context context) {
        return packageInfo(context).versionName;
    }

    public static String getVersionCode(Context context) {
        return String.valueOf(packageInfo(context).getLongVersionCode());
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // The checked lookup failure is rethrown unchecked, so callers need no handler.
            throw new IllegalStateException(e);
        }
    }
}
