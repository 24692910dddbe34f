package com.braradex.core.common.base

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.ColorRes
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBinding
import com.gyf.immersionbar.ImmersionBar
import com.lxj.xpopup.XPopup
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * An activity showing the view binding [getBinding] makes: onCreate sets it as the content, then colours the status
 * bar ([initStatusBar]) and calls [initView].
 */
abstract class BaseBindingActivity<VB : ViewBinding> : AppCompatActivity() {

    /**
     * Inflated on first read, which onCreate makes; the same instance serves the whole activity.
     */
    val binding: VB by lazy { getBinding(layoutInflater) }

    /** A new popup builder on this activity. */
    val xPopup: XPopup.Builder get() = XPopup.Builder(this)

    /**
     * One dialog per activity, built on its first show or hide.
     */
    private val loading by lazy { loadingDialog() }

    abstract fun getBinding(inflater: LayoutInflater): VB

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The content is set before initStatusBar and initView, so both see the inflated views.
        setContentView(binding.root)
        initStatusBar()
        initView()
    }

    open fun initView() {
    }

    /**
     * Must return a colour resource id, not a colour value; override it for a bar other than
     * transparent.
     */
    @ColorRes
    open fun getStatusColor(): Int = android.R.color.transparent

    open fun initStatusBar() {
        ImmersionBar.with(this).statusBarColor(getStatusColor()).init()
    }

    fun showLoading() {
        // May be called from any thread; the show runs on the main thread.
        runOnUiThread { loading.show() }
    }

    /** Posted even on the main thread: a show that another thread has posted (showLoading) comes first. */
    fun hideLoading() {
        Handler(mainLooper).post { loading.dismiss() }
    }

    /**
     * Clicks within 500 ms of the last accepted one are dropped.
     */
    fun View.debouncedClicks(action: () -> Unit) = setDebouncedClicks(action)

    /** Runs action on the main thread for each value of flow, until this activity is destroyed. */
    fun <T> observeOnEach(flow: Flow<T>, action: suspend (T) -> Unit) {
        flow.onEach(action).launchIn(lifecycleScope)
    }

    /**
     * Renamed on the JVM because it would have the same signature as observeOnEach(flow, action).
     */
    @JvmName("observeEach")
    fun <T> Flow<T>.observeOnEach(action: suspend (T) -> Unit) = observeOnEach(this, action)
}
