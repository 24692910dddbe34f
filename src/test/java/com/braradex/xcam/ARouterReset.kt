package com.braradex.xcam

import com.alibaba.android.arouter.launcher.ARouter
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin

/**
 * ARouter keeps its state (initialised, context, routes, providers) in statics, and Robolectric runs every test's
 * application in one reused class loader; on Android each start is a new process. Before each test's application
 * is made, this forgets that state, so the application's ARouter.init starts it afresh as in a new process.
 */
class ARouterReset : TestEnvironmentLifecyclePlugin {
    override fun onSetupApplicationState() {
        // Both classes keep their own hasInit. Leaving either one true would keep the next
        // ARouter.init from starting afresh.
        for (owner in listOf(ARouter::class.java, Class.forName("com.alibaba.android.arouter.launcher._ARouter"))) {
            owner.getDeclaredField("hasInit").apply { isAccessible = true }.setBoolean(null, false)
        }
        // Drops the routes and providers held from the previous test's application.
        Class.forName("com.alibaba.android.arouter.core.Warehouse").getDeclaredMethod("clear")
            .apply { isAccessible = true }.invoke(null)
    }
}
