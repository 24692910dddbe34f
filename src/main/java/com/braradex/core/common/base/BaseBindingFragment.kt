package com.braradex.core.common.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBinding
import com.airbnb.mvrx.MavericksView
import com.braradex.core.common.platform.LatteViewEvents
import com.braradex.core.common.platform.LatteViewModel
import com.chad.library.adapter.base.BaseQuickAdapter
import com.lxj.xpopup.XPopup
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * A Mavericks fragment showing the view binding [createViewBinding] makes; once its view is created it calls
 * [initView], [initClicks] and [initData] in that order.
 */
abstract class BaseBindingFragment<VB : ViewBinding> : Fragment(), MavericksView {

    /**
     * Set in onCreateView and never cleared.
     */
    private var _binding: VB? = null

    /** The binding of the last view created; it stays readable after the view is destroyed. */
    val binding: VB get() = _binding!!

    /**
     * Needs an attached activity on first use; the dialog is then kept for the fragment's life.
     */
    private val loading by lazy { requireActivity().loadingDialog() }

    abstract fun createViewBinding(inflater: LayoutInflater, container: ViewGroup?): VB

    abstract fun initView()

    abstract fun initData()

    open fun initClicks() {
    }

    /**
     * The binding is stored before the root is returned, so it is readable in onViewCreated.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        createViewBinding(inflater, container).also { _binding = it }.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initClicks()
        initData()
    }

    /** A new popup builder on the host activity. */
    fun getXPopup(): XPopup.Builder = XPopup.Builder(requireActivity())

    fun showLoading() {
        // Throws when the fragment is not attached.
        requireActivity().runOnUiThread { loading.show() }
    }

    fun hideLoading() {
        // Does nothing when the fragment is detached, unlike showLoading.
        activity?.runOnUiThread { loading.dismiss() }
    }

    fun View.debouncedClicks(action: () -> Unit) = setDebouncedClicks(action)

    /**
     * One 500 ms window is shared by all positions.
     */
    fun <T> BaseQuickAdapter<T, *>.debouncedItemClicks(action: (position: Int) -> Unit) =
        setDebouncedItemClicks(action)

    /** Runs action on the main thread for each value of flow, until the view is destroyed. */
    fun <T> observeOnEach(flow: Flow<T>, action: suspend (T) -> Unit) {
        // Tied to the view lifecycle, so collection stops at onDestroyView; call it only while a
        // view exists, else viewLifecycleOwner throws.
        flow.onEach(action).launchIn(viewLifecycleOwner.lifecycleScope)
    }

    /**
     * Renamed on the JVM because it would have the same signature as observeOnEach(flow, action).
     */
    @JvmName("observeEach")
    fun <T> Flow<T>.observeOnEach(action: suspend (T) -> Unit) = observeOnEach(this, action)

    /** Hands each event the view model posts to observer. */
    fun <VE : LatteViewEvents> observeViewEvents(vm: LatteViewModel<*, *, VE>, observer: (VE) -> Unit) =
        observeOnEach(vm.viewEvents) { observer(it) }
}
