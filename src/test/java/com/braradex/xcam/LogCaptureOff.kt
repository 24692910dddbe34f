package com.braradex.xcam

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin
import org.robolectric.shadows.ShadowLog

/**
 * A phone's logcat is a ring buffer; Robolectric keeps every log line in memory, and few tests read them (those turn it
 * back on). The audio decoder logs on each turn of its loop while it waits for the first video frame, so a test
 * without video filled the heap. Before each test's application is made, this turns that capture off.
 */
class LogCaptureOff : TestEnvironmentLifecyclePlugin {
    override fun onSetupApplicationState() {
        // Off for every test; a test that reads log lines turns capture back on itself.
        ShadowLog.setCaptureLogsEnabled(false)
    }
}
