package testing

import android.os.Looper
import java.time.Duration
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf

/**
 * Waits up to timeoutMs for what other threads hand to the main looper: each turn runs the looper (idle, or with its
 * clock moved on by step where delays must pass), then asks result, whose null means not yet. Inline, so that result
 * may suspend where the caller can.
 */
inline fun <T> await(what: String = "the result", timeoutMs: Long = 10_000, step: Duration? = null, result: () -> T?): T {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        // idleFor moves the looper's clock on, so delayed messages come due, while idle runs only
        // those already due.
        shadowOf(Looper.getMainLooper()).apply { if (step == null) idle() else idleFor(step) }
        result()?.let { return it }
        if (System.currentTimeMillis() > end) fail("timed out waiting for $what")
        // This gives the other threads time to post.
        Thread.sleep(10)
    }
}

inline fun awaitTrue(what: String = "the condition", timeoutMs: Long = 10_000, step: Duration? = null, condition: () -> Boolean) {
    // takeIf turns false into null, which await reads as not yet.
    await(what, timeoutMs, step) { condition().takeIf { it } }
}

/** Waits up to 10 s for a condition that another thread makes true, without the main looper. */
fun waitFor(what: String = "the condition", condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!condition()) {
        if (System.currentTimeMillis() > end) fail("timed out waiting for $what")
        Thread.sleep(10)
    }
}
