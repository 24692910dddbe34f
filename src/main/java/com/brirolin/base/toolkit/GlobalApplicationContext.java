/*
 * Gets the running Application by reflection from ActivityThread.currentApplication, with no
 * Context needed. Any reflection failure is rethrown as an IllegalStateException.
 */
package com.brirolin.base.toolkit;

import android.app.Application;

/**
 * The running application, as the framework knows it.
 */
public class GlobalApplicationContext {

    public static Application application() {
        try {
            return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
