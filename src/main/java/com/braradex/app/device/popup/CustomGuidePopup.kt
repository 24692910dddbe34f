/*
 * Shows a bottom sheet with a fixed three-step guide, drawn as a numbered timeline list, and a
 * close button that dismisses it. Each step is a pair of string resource ids for a title and
 * content, where a content id of 0 means the step has no summary line. CustomGuideAdapter binds
 * each pair into a view holder built from LayoutGuideItemBinding.
 */
package com.braradex.app.device.popup

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.github.vipulasri.timelineview.TimelineView
import com.braradex.app.device.R
import com.braradex.app.device.databinding.LayoutGuideItemBinding
import com.lxj.xpopup.core.BottomPopupView

class CustomGuidePopup(context: Context) : BottomPopupView(context) {

    override fun getImplLayoutId(): Int = R.layout.layout_guide_dialog

    override fun onCreate() {
        super.onCreate()
        val recyclerView: RecyclerView = findViewById(android.R.id.list)

        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        val adapter = CustomGuideAdapter()
        adapter.addAll(listOf(
            Pair(R.string.qr_code_tips_one_title, R.string.qr_code_tips_one_content),
            Pair(R.string.qr_code_tips_two_title, R.string.qr_code_tips_two_content),
            Pair(R.string.qr_code_tips_three_title, 0)
        ))

        recyclerView.adapter = adapter

        findViewById<View>(android.R.id.closeButton).setOnClickListener { this.dismiss() }
    }

    class CustomGuideAdapter: BaseQuickAdapter<Pair<Int, Int>, CustomGuideAdapter.VH>() {
        override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): VH {
            return VH(parent)
        }

        override fun onBindViewHolder(holder: VH, position: Int, item: Pair<Int, Int>?) {
            item ?: return
            holder.binding.title.setText(item.first)
            // Visibility is set on every bind, so a recycled row does not keep the summary state
            // of the previous item.
            if (item.second != 0) {
                holder.binding.summary.setText(item.second)
            }
            holder.binding.summary.visibility = if (item.second != 0) View.VISIBLE else View.GONE
            // Step numbers are 1-based: position 0 shows "1".
            holder.binding.position.text = (position + 1).toString()
            // The line shape comes from the position and the item count; with three items,
            // position 0 gets the start shape, 1 the middle shape and 2 the end shape.
            holder.binding.timeLine.initLine(TimelineView.getTimeLineViewType(position, itemCount))
        }

        /**
         * By default the binding is inflated from the parent's context without being attached, and
         * its root becomes the holder's itemView.
         */
        class VH(parent: ViewGroup, internal val binding: LayoutGuideItemBinding
                        = LayoutGuideItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))
            : RecyclerView.ViewHolder(binding.root)
    }
}
